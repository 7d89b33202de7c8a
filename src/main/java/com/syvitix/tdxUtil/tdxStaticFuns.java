package com.syvitix.tdxUtil;

/**
 * Static helpers of the quote side.
 */
public class tdxStaticFuns
{
	/** Market codes (setcode) of the two A-share exchanges. */
	public static final int SETCODE_SZ = 0;
	public static final int SETCODE_SH = 1;

	/** Whether the market is Shanghai or Shenzhen (沪深). */
	public static boolean IsHSDomain(int nSetcode)
	{
		return nSetcode == SETCODE_SZ || nSetcode == SETCODE_SH;
	}
}
