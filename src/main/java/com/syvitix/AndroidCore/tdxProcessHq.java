package com.syvitix.AndroidCore;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.syvitix.hq.tdxGlobalFuncs.SharedPreferencesFunc;

/**
 * Quote-side settings: the quote config (tdxAppFuncs.GetHqggTdxhqcfgInt) and the user's quote settings kept
 * in the preference file SharedPreferencesFunc.FILE_HQ_USERSET.
 */
public class tdxProcessHq
{
	private static final String KEY_PZXHTYPE = "HqggPzxhType";
	private static final String KEY_DSTXBARSHOW = "HqggDstxBarShow";
	/** The stock in the bundle of the stock-detail screen (OpenHqGgViewEx). */
	public static final String KEY_ZQCODE = "ZQCODE";
	public static final String KEY_ZQNAME = "ZQNAME";
	public static final String KEY_SETCODE = "SETCODE";
	public static final String KEY_EXTRA = "EXTRA";

	private static tdxProcessHq mInstance;

	public static synchronized tdxProcessHq getInstance()
	{
		if(mInstance == null)
			mInstance = new tdxProcessHq();
		return mInstance;
	}

	private SharedPreferences GetUserSet()
	{
		return SharedPreferencesFunc.GetSharedPreferences(tdxAppFuncs.getInstance().GetAppContext(),
				SharedPreferencesFunc.FILE_HQ_USERSET);
	}

	/** The movement type the user chose (1 themes, 2 sectors); 0 when never chosen. */
	public int GetHqggPzxhType()
	{
		return GetUserSet().getInt(KEY_PZXHTYPE, 0);
	}

	public void WriteHqggPzxhType(int nType)
	{
		GetUserSet().edit().putInt(KEY_PZXHTYPE, nType).apply();
	}

	/** Whether the stock-detail screen shows its tips bar (大事提醒): the user's setting, 1 (shown) when never set. */
	public int GetHqggDstxBarShowState()
	{
		return GetUserSet().getInt(KEY_DSTXBARSHOW, 1);
	}

	/**
	 * Opens the stock-detail screen on a stock: the views' page switch (UIViewManage.MSG_SWITCHVIEW) to
	 * view type UIViewManage.UIHQGGVIEW with the stock in its bundle (ZQCODE, ZQNAME, SETCODE, EXTRA).
	 */
	public void OpenHqGgViewEx(String szCode, String szName, int nSetcode, String szExtra)
	{
		Bundle bundle = new Bundle();
		bundle.putString(KEY_ZQCODE, szCode == null ? "" : szCode);
		bundle.putString(KEY_ZQNAME, szName == null ? "" : szName);
		bundle.putInt(KEY_SETCODE, nSetcode);
		bundle.putString(KEY_EXTRA, szExtra == null ? "" : szExtra);
		Handler handler = tdxAppFuncs.getInstance().GetHandler();
		Message msg = handler.obtainMessage(UIViewManage.MSG_SWITCHVIEW, UIViewManage.UIHQGGVIEW, 0);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/** How the movement list titles itself: 1 type title with settings, 2 with help, else plain. */
	public int GetDpydTitleMode()
	{
		return tdxAppFuncs.getInstance().GetHqggTdxhqcfgInt("HQGG", "DpydTitleMode", 0);
	}
}
