/*
 * Keeps a search history in Android SharedPreferences as one string of records in the form
 * ";market;code;name", with the newest record first, plus a stored record count. AddRecord formats
 * a record, and onNotify passes on a received string. Both go through ProcessRecord. It re-reads
 * the stored text and count, moves a repeated record to the front or prepends a new one, drops the
 * last record when over the limit, and commits. The constructors load the count, and
 * GetJavaViewInfo reads the count or the text straight from preferences.
 */
package com.syvitix.tdxUtil;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvitix.AndroidCore.tdxParam;
import com.syvitix.hq.tdxGlobalFuncs.SharedPreferencesFunc;

//存储用户搜索历史
public class SearchGgRecord 
{	
	
	public static final String SEARCH_RECORD = "SEARCH_RECORD"; 
	/**
	 * Keys inside the preference file: RECORD_NUM holds the record count and RECORD_TXT the joined
	 * records.
	 */
	public static final String RECORD_NUM 	 = "RECORD_NUM"; 
	public static final String RECORD_TXT 	 = "RECORD_TXT";
	
	private Context mContext = null;	
	//默认的搜索历史
	private String mRecordName ="SEARCH_RECORD";	
	//默认显示最大搜索记录条数8
	private int	    mMaxRecord = 8;
	//当前记录的条数
	private int	    mRecordnum = 0;
	
	public SearchGgRecord(Context context)
	{
		this.mContext = context;
		SharedPreferences pre;
		pre = mContext.getSharedPreferences(mRecordName,Context.MODE_PRIVATE);
		// Reads the stored count, defaulting to 0 when the file has none.
		String szNum = pre.getInt(RECORD_NUM, 0)+"";
		try
		{
			mRecordnum = Integer.parseInt(szNum);
		}
		catch(Exception e)
		{
			mRecordnum = 0;
		}
		
	}
	
	public SearchGgRecord(Context context,String szRecord)
	{
		this.mContext = context;
		mRecordName = szRecord;
		// Passing a file name keeps a separate history, with its own count and text, per name.
		mRecordnum = mContext.getSharedPreferences(mRecordName,Context.MODE_PRIVATE).getInt(RECORD_NUM, 0);
	}
	//设置一个最大记录的条数
	public void SetMaxRecordNum(int nNum)
	{
		mMaxRecord = nNum;
	}
	//获取当前记录条数
	public int GetCurRecordNum()
	{
		return mRecordnum;
	}
	
	//添加搜索记录
	//nSetCode 市场
	//szCode	代码
	//szName   名称
	public void AddRecord(int nSetCode,String szCode,String szName)
	{
		//代码为空时不记录
		if(szCode==null||szCode.isEmpty())
		{
			return;
		}		
		if(szName==null||szName.isEmpty())
		{
			// A single space keeps the name field non-empty in the stored record.
			szName = " ";//为了补充空格
		}
		
		//存储的记录
		String szRecordInfo = String.format(";%d;%s;%s",nSetCode,szCode,szName);
		// For example, market 1, code 600000 and name X give ";1;600000;X".
		ProcessRecord(szRecordInfo);		
	}
	
	//带ADDR的添加搜索记录
	public void AddRecord(int nSetCode,String szCode,String szName,int nADDR)
	{
		//新增历史记录
		AddRecord(nSetCode,szCode,szName);		
		//保存搜索信息
		SharedPreferencesFunc.SaveHqSearchInfoSpec(this.mContext, nSetCode, szCode, szName,nADDR);
		
	}
	
	//消息响应
	public void onNotify(int nMsgID,tdxParam param,int nCtrlPtr)
	{
		//接收到添加历史记录的消息
		if(nMsgID==268464161)
		{
			//01.是消息的标识ID
			if(param.getParamNum()==2
				&&param.getParamTypeByNo(0)== 3)
			{			
				// Only a message with two parameters whose first is of type 3 is handled, and that
				// text is stored as-is, so it must already be in record format.
				String szCont = param.getParamByNo(0);
				ProcessRecord(szCont);
			}
		}
	}
	
	//将记录更新到PREF中
	protected void ProcessRecord(String szRecord)
	{
		if(szRecord==null||szRecord.isEmpty())
		{
			return;
		}
		
		SharedPreferences pre;
		pre = mContext.getSharedPreferences(mRecordName,Context.MODE_PRIVATE);		
		//取出现有的记录
		String oldTXTArr	= pre.getString(RECORD_TXT, "");
		// The count is refreshed from preferences so that other instances sharing the same file
		// stay in step.
		mRecordnum 			= pre.getInt(RECORD_NUM,0);
				
		// A plain substring search, where -1 means the text does not yet hold this record.
		int nValue = oldTXTArr.lastIndexOf(szRecord);
		SharedPreferences.Editor editor = pre.edit();
		String  newTXTArr = "";
		//01.新的数据
		if(nValue==-1)
		{	
			//默认是递增的
			mRecordnum++;
			// Prepending keeps the text ordered newest first.
			newTXTArr	 =	 szRecord + oldTXTArr;

		}
		//02.已经有了,需要重置该项目
		else
		{
			//先删除原来的
			//当记录中同时含有括号时，需要转换下
	        String szRecordTemp  = szRecord;			
			// Parentheses in both the record and the stored text are mapped to angle brackets
			// before the literal removal, then mapped back after the record is moved to the front.
			szRecordTemp = szRecordTemp.replaceAll("\\(", "<");
			szRecordTemp = szRecordTemp.replaceAll("\\)", ">");

	        String szDelTemp  = oldTXTArr;
	        szDelTemp = szDelTemp.replaceAll("\\(", "<");
	        szDelTemp = szDelTemp.replaceAll("\\)", ">");			        
	        //删除
	        oldTXTArr =szDelTemp.replace(szRecordTemp, "");
	        
	        // A repeated record only moves to the front, so the count is not changed in this
	        // branch.
	        newTXTArr	 =	szRecordTemp + oldTXTArr;
	        
	        //还原
	        newTXTArr = newTXTArr.replaceAll("<", "\\(");
	        newTXTArr = newTXTArr.replaceAll(">", "\\)");
			
		}

		//当记录的条数超过最大值时
		//delete过多的项目
		if(mMaxRecord<mRecordnum||1024<newTXTArr.length())
		{
			//每条记录的格式是;市场;代码;名称
			//删除最后一条记录
			String strTemp = newTXTArr;
			// Cutting at the last ';' three times drops one trailing record: ";1;A;x;2;B;y"
			// becomes ";1;A;x;2;B", then ";1;A;x;2", then ";1;A;x". Only one record is removed per
			// call, whether the count passed mMaxRecord or the text passed 1024 characters.
			for(int i=0;i<3;i++)
			{
	        	int nMark = strTemp.lastIndexOf(";");
	        	if (nMark!=-1) 
		        	strTemp = strTemp.substring(0,nMark);
			}	
			//重置 
			newTXTArr = strTemp;
			mRecordnum--;
		}			
		//存储新记录
		editor.putInt(RECORD_NUM,mRecordnum);
		editor.putString(RECORD_TXT,newTXTArr);		
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	//获取对应信息
	public String GetJavaViewInfo(int nInfoType)
	{
		String szTxt = "";
		switch(nInfoType)
		{
			// 9225 returns the stored count as text and 9226 the raw record text. Any other type
			// returns an empty string.
			case 9225:	//获取当前搜索历史总数
			{
				SharedPreferences pre;
				pre = mContext.getSharedPreferences(mRecordName,Context.MODE_PRIVATE);		
				int nNum 				= pre.getInt(RECORD_NUM,0);	
				szTxt = nNum + "";
			}
				break;
			case 9226:	//获取搜索历史数据
			{
				SharedPreferences pre;
				pre = mContext.getSharedPreferences(mRecordName,Context.MODE_PRIVATE);		
				szTxt	= pre.getString(RECORD_TXT, "");
			}
				break;
		}
		return szTxt;
	}
}
