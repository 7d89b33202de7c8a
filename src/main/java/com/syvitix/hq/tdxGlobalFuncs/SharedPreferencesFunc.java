/*
 * Stores a user setting and a record of stock keys in the app's private SharedPreferences files.
 * The integer setting goes to FILE_HQ_USERSET. The stock record is one string under "StockBZ" in
 * FILE_HQ_INFO_RECORD, made of keys in the form "setcode#code|" appended in insertion order.
 * Saving accepts only set code 44 with address ADDR_BZ, and GetStockRecordAddr returns ADDR_BZ
 * when the key is present and 0 otherwise.
 */
package com.syvitix.hq.tdxGlobalFuncs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharedPreferencesFunc{

	public static final int ADDR_BZ = 1002;
	public static final int ADDR_BZ_NEW = 2003;
	public static final String FILE_HQ_INFO_RECORD = "tdxHqInfoRecord";	
	public static final String FILE_HQ_USERSET = "tdxHqUserSet";

	public static class SearchInfo{
		public int nSetCode;
		public String mStrCode;
		public String mStrName;
		public int nADDR;
	}
	//右侧切换按钮的默认项ID
	public static void SetFstRightViewSwitchBtnID(Context c, int nId){
		SharedPreferences sp = SharedPreferencesFunc.GetSharedPreferences(c, FILE_HQ_USERSET);
		if(sp != null){
			SharedPreferences.Editor editor = sp.edit();
            editor.putInt("FstRightSwitchId", nId);
            editor.commit();
		}
	}
	/**
	 * Returns 0 both when the key was never set and when the context is null.
	 */
	public static int GetFstRightViewSwitchBtnID(Context c){
		SharedPreferences sp = SharedPreferencesFunc.GetSharedPreferences(c, FILE_HQ_USERSET);
		if(sp != null)
			return sp.getInt("FstRightSwitchId", 0);
		return 0;
	}
	
	/**
	 * Returns null for a null context or an empty file name, so every caller checks for null
	 * before use.
	 */
	public static SharedPreferences GetSharedPreferences(Context c, String SharedPrefrencesFileName)
	{
		SharedPreferences sp = null;
		if ((c != null) && (!TextUtils.isEmpty(SharedPrefrencesFileName)))
        {
            sp = c.getSharedPreferences(SharedPrefrencesFileName, Context.MODE_PRIVATE);
        }
		return sp;
	}
	//保存股票信息
	public static void SaveHqSearchInfoSpec(Context c, int nSetCode, String strStockCode, 
			String strStockName, int nADDR){
		SetHqSearchInfoBZ(c, nSetCode, strStockCode, nADDR);
	}
	
	private static void SetHqSearchInfoBZ(Context c, int nSetCode, String strStockCode, int nADDR){
		// Entries with any other set code or address are silently not recorded.
		if ((c == null) || (TextUtils.isEmpty(strStockCode))
				|| (nSetCode != 44) || (nADDR !=ADDR_BZ)){
			return;
		}
		
		int nLengMax = 512;  
		
		String strStockKey = MadeStockKey(nSetCode, strStockCode);
		if (!TextUtils.isEmpty(strStockKey)){
			String strSearchInfo = GetHqSearchInfoBZ(c);
			if (strSearchInfo == null)
				strSearchInfo = "";
			// A key already present is not appended again and nothing is written, so each stock
			// appears at most once.
			int nIdx = strSearchInfo.indexOf(strStockKey);
			if (nIdx == -1){
				strSearchInfo += strStockKey;
				int nLeng = strSearchInfo.length();//书写格式[44#000001|]	
				// Past 512 characters the oldest entry is dropped up to its first '|', for example
				// "44#000001|44#000002|" becomes "44#000002|", removing one entry per save.
				if (nLengMax < nLeng){
					int nRmIdx = strSearchInfo.indexOf("|");//采用先进先出原则
					if ((nRmIdx != -1) && (nRmIdx+1) < nLeng )//确保nRmIdx+1 < nLeng
					{
						try{
							strSearchInfo = strSearchInfo.substring(nRmIdx+1, nLeng);
						}catch(Exception e){				
						}
					}
				}
				SaveHqSearchInfoBZ(c, strSearchInfo);
			}
		}	
		return;
	}
	
	public static String MadeStockKey(int nSetCode, String strStockCode){
		
		String strStockKey = "";
		
		if (TextUtils.isEmpty(strStockCode))
			return strStockKey;
		
		// For example set code 44 and code "000001" give "44#000001|"; the trailing '|' separates
		// entries.
		strStockKey = String.format("%d#%s|", nSetCode, strStockCode);			
		
		return strStockKey;
	}
	
	/**
	 * 得到股票收藏地址
	 * @param context
	 * @param nSetCode
	 * @param strStockCode
	 * @return
	 */		
	public static int GetStockRecordAddr(Context context, int nSetCode, String strStockCode){
		
		int nRecordAddr = 0;//默认情况下返回0
		
		if (nSetCode == 44 && !TextUtils.isEmpty(strStockCode)){
			String strSearchInfo = GetHqSearchInfoBZ(context);
			String strStockKey = MadeStockKey(nSetCode, strStockCode);
			if (!TextUtils.isEmpty(strSearchInfo) && !TextUtils.isEmpty(strStockKey)){
				int nIdx = strSearchInfo.indexOf(strStockKey);
				if (nIdx != -1){
					nRecordAddr = ADDR_BZ;
				}
			}
		}
		
		return nRecordAddr;
	}
	public static void SaveHqSearchInfoBZ(Context c, String strSearchInfo){
		SharedPreferences sp = SharedPreferencesFunc.GetSharedPreferences(c, FILE_HQ_INFO_RECORD);
		if(sp != null)
		{
			SharedPreferences.Editor editor = sp.edit();
			if(strSearchInfo == null)
	        	strSearchInfo = "";	   		
            editor.putString("StockBZ", strSearchInfo);	   
            // commit writes synchronously and returns only after the write finishes.
            editor.commit();
		}
	}	
	
	public static String GetHqSearchInfoBZ(Context c)
	{
		String searchInfo = "";
		SharedPreferences sp = SharedPreferencesFunc.GetSharedPreferences(c, FILE_HQ_INFO_RECORD);
		if(sp == null){
			return searchInfo;
		}
		searchInfo = sp.getString("StockBZ", "");
		return searchInfo;
	}
}
