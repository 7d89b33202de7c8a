package com.syvitix.AndroidCore;

/**
 * The size set: edges (in the 1080-wide design units GetValueByVRate scales) and fonts of each screen
 * area by section and key, read from the app's settings files assets/tdxcfg/sizeset*.ini. A font is
 * "Key=size" in the same units. A missing edge is 0, a missing font has size 0.
 */
public class tdxSizeSetV2
{
	private static tdxSizeSetV2 mInstance;

	private final tdxSetFile mSetFile;

	/** A font of the size set: its size in 1080-wide design units (see tdxAppFuncs.GetFontSize1080). */
	public static class tdxFontInfo
	{
		public float mfSize;

		public tdxFontInfo(float fSize)
		{
			mfSize = fSize;
		}
	}

	public static synchronized tdxSizeSetV2 getInstance()
	{
		if(mInstance == null)
			mInstance = new tdxSizeSetV2();
		return mInstance;
	}

	private tdxSizeSetV2()
	{
		mSetFile = new tdxSetFile(tdxAppFuncs.getInstance().GetAppContext(), "sizeset");
	}

	public float GetTdxEdge(String szSection, String szKey)
	{
		return mSetFile.GetFloat(szSection, szKey, 0);
	}

	public tdxFontInfo GetTdxFontInfo(String szSection, String szKey)
	{
		return new tdxFontInfo(mSetFile.GetFloat(szSection, szKey, 0));
	}

	public tdxFontInfo GetHqZdjsBarFontInfo(String szKey)
	{
		return GetTdxFontInfo("HQZDJSBAR", szKey);
	}

	public float GetTopBarEdge(String szKey)
	{
		return GetTdxEdge("TOPBAR", szKey);
	}

	public tdxFontInfo GetTopBarFontInfo(String szKey)
	{
		return GetTdxFontInfo("TOPBAR", szKey);
	}

	public float GetMsgBoxEdge(String szKey)
	{
		return GetTdxEdge("MSGBOX", szKey);
	}

	public tdxFontInfo GetMsgBoxFontInfo(String szKey)
	{
		return GetTdxFontInfo("MSGBOX", szKey);
	}

	/** Fonts of the scrolling tab strips. */
	public tdxFontInfo GetScScrollFontInfo(String szKey)
	{
		return GetTdxFontInfo("SCSCROLL", szKey);
	}
}
