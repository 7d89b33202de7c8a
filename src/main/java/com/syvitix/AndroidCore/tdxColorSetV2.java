package com.syvitix.AndroidCore;

import android.graphics.Color;

/**
 * The colour set: colours of each screen area by section and key, read from the app's settings files
 * assets/tdxcfg/colorset*.ini ("Key=#RRGGBB" or "#AARRGGBB"). A missing or unreadable colour is black.
 */
public class tdxColorSetV2
{
	private static tdxColorSetV2 mInstance;

	private final tdxSetFile mSetFile;

	public static synchronized tdxColorSetV2 getInstance()
	{
		if(mInstance == null)
			mInstance = new tdxColorSetV2();
		return mInstance;
	}

	private tdxColorSetV2()
	{
		mSetFile = new tdxSetFile(tdxAppFuncs.getInstance().GetAppContext(), "colorset");
	}

	public int GetTdxColorSet(String szSection, String szKey)
	{
		String value = mSetFile.GetString(szSection, szKey, null);
		if(value == null)
			return Color.BLACK;
		try
		{
			return Color.parseColor(value);
		}
		catch(IllegalArgumentException e)
		{
			return Color.BLACK;
		}
	}

	/** The sector-movement list (异动记录). */
	public int GetHqDpydJlColor(String szKey)
	{
		return GetTdxColorSet("HQDPYDJL", szKey);
	}

	/** The bottom type-settings dialogs (品种设置). */
	public int GetPZDJSZColor(String szKey)
	{
		return GetTdxColorSet("PZDJSZ", szKey);
	}

	/** The view manager's top bar. */
	public int GetTopBarColor(String szKey)
	{
		return GetTdxColorSet("TOPBAR", szKey);
	}

	/** The search history page (and pages in its style, e.g. the suitability page). */
	public int GetSearch_HistoryColor(String szKey)
	{
		return GetTdxColorSet("SEARCH_HISTORY", szKey);
	}

	/** The message box (MsgDialog). */
	public int GetMsgBoxColor(String szKey)
	{
		return GetTdxColorSet("MSGBOX", szKey);
	}

	/** The bank-transfer screen's tabs. */
	public int GetTradeTransferColor(String szKey)
	{
		return GetTdxColorSet("TRADETRANSFER", szKey);
	}

	/** The stock-detail screen's tips bar (大事提醒). */
	public int GetDstxColor(String szKey)
	{
		return GetTdxColorSet("DSTX", szKey);
	}
}
