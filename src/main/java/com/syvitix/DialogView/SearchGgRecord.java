/*
 * Keeps a recent-search history in a named SharedPreferences file as one concatenated string plus
 * a record count. onNotify adds a string that arrives in a two-parameter message, moving an
 * existing entry to the front instead of duplicating it. Once the count cap or a 512-character
 * limit is exceeded, it trims the tail. GetJavaViewInfo reads either the count or the whole string
 * back for the caller.
 */
package com.syvitix.DialogView;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvitix.AndroidCore.tdxParam;

/*
 * 查询记录处理类
 */
public class SearchGgRecord {
	public static final String SEARCH_RECORD = "SEARCH_RECORD";
	public static final String RECORD_NUM = "RECORD_NUM";
	public static final String RECORD_TXT = "RECORD_TXT";
	private Context mContext = null;
	/**
	 * Preferences file name; the two-argument constructor replaces it so separate histories stay
	 * apart.
	 */
	private String mRecordName = SEARCH_RECORD;
	/**
	 * Count cap, default 8, checked only when onNotify adds a record.
	 */
	private int mMaxRecord = 8;
	
	public SearchGgRecord(Context context) {
		mContext = context;
	}
	public SearchGgRecord(Context context, String dbName) {
		mContext = context;
		mRecordName = dbName;
	}
	
	public void SetMaxRecordNum(int nNum) {
		mMaxRecord = nNum;
	}
	
	public void onNotify(int nMsgID, tdxParam tdxparam, long longCtrlPtr) {
		switch(nMsgID) {
		   case 0x10007021:
			   // Only a two-parameter message whose first parameter has type code 3 is stored, and
			   // its text is kept as given, including any separator it carries.
			   if(tdxparam.getParamNum() == 2) {
				   if(tdxparam.getParamTypeByNo(0) == 3) {
					   String strCont = tdxparam.getParamByNo(0);
					   if(strCont != null) {
						   SharedPreferences sharedPrefs = mContext.getSharedPreferences(mRecordName, Context.MODE_PRIVATE);
						   // 最大512
						   String oldTXTArr = sharedPrefs.getString(RECORD_TXT, "");
						   int nNum = sharedPrefs.getInt(RECORD_NUM, 0);
						   int nValue = -1;
						   // A match anywhere in the stored string, even inside a longer entry,
						   // counts as already present.
						   nValue = oldTXTArr.lastIndexOf(strCont);
						   SharedPreferences.Editor editor = sharedPrefs.edit();
						   String newTXTArr;
						   // New text goes to the front and raises the count; repeated text has
						   // every occurrence removed and is put back at the front, with the count
						   // unchanged.
						   if(nValue == -1) {
							   nNum++;
							   newTXTArr = strCont + oldTXTArr;
						   } else {
							   String szTXT = oldTXTArr.replace(strCont, "");
							   newTXTArr = strCont + szTXT;
						   }
						   
						   // 超出上限时去掉末尾的记录
						   if(mMaxRecord < nNum || 512 < newTXTArr.length()) {
							   String strTemp = newTXTArr;
							   for(int i = 0; i < 3; i++) {
								   int nMark = strTemp.lastIndexOf(";");
								   if(nMark != -1) {
									   strTemp = strTemp.substring(0, nMark);
								   }
							   }
							   nNum--;
							   newTXTArr = strTemp;
						   }
						   // 记录数 
						   editor.putInt(RECORD_NUM, nNum);
						   editor.putString(RECORD_TXT, newTXTArr);
						   // commit writes synchronously, so a later GetJavaViewInfo call sees the
						   // new values.
						   editor.commit();
					   }
				   }
			   }
			   break;
		}
	}
	
	public String GetJavaViewInfo(int nInfoType) {
		String szTXT = "";
		switch(nInfoType) {
		   // 0x2409 returns the count as decimal text and 0x240A returns the raw history string;
		   // any other type yields an empty string.
		   case 0x2409:
			   SharedPreferences sharedPrefs = mContext.getSharedPreferences(mRecordName, Context.MODE_PRIVATE);
			   szTXT = "" + sharedPrefs.getInt(RECORD_NUM, 0);
			   break;
		   case 0x240A:
			   szTXT = mContext.getSharedPreferences(mRecordName, Context.MODE_PRIVATE).getString(RECORD_TXT, "");
			   break;
		}
		return szTXT;
	}
}
