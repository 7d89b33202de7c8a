package com.syvitix.AndroidCore;

import android.content.SharedPreferences;

import com.syvitix.hq.tdxGlobalFuncs.SharedPreferencesFunc;

/**
 * Quote-side settings: the quote config (assets/tdxcfg/hqcfg*.ini) and the user's quote settings kept
 * in the preference file SharedPreferencesFunc.FILE_HQ_USERSET.
 */
public class tdxProcessHq
{
	private static final String KEY_PZXHTYPE = "HqggPzxhType";

	private static tdxProcessHq mInstance;

	private tdxSetFile mHqCfg;

	public static synchronized tdxProcessHq getInstance()
	{
		if(mInstance == null)
			mInstance = new tdxProcessHq();
		return mInstance;
	}

	private synchronized tdxSetFile GetHqCfg()
	{
		if(mHqCfg == null)
			mHqCfg = new tdxSetFile(tdxAppFuncs.getInstance().GetAppContext(), "hqcfg");
		return mHqCfg;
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

	/** How the movement list titles itself: 1 type title with settings, 2 with help, else plain. */
	public int GetDpydTitleMode()
	{
		return GetHqCfg().GetInt("HQGG", "DpydTitleMode", 0);
	}
}
