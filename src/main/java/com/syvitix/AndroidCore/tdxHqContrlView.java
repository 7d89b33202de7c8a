package com.syvitix.AndroidCore;

import android.content.Context;

/**
 * Base of the quote controls: a control showing quote data of one security (SetHqCtrlStkInfoEx),
 * which CtrlRefresh asks its native peer for again.
 */
public class tdxHqContrlView extends baseContrlView
{
	/** Peer request: the security (slots code, name, setcode). */
	public static final int HQMSG_SETSTK = 101;
	/** Peer request: send the data again. */
	public static final int HQMSG_REFRESH = 102;

	protected String mszZqdm = "";
	protected String mszZqmc = "";
	protected int mnSetcode;

	public tdxHqContrlView(Context context)
	{
		super(context);
	}

	public void SetHqCtrlStkInfoEx(String szZqdm, String szZqmc, int nSetcode)
	{
		mszZqdm = szZqdm == null ? "" : szZqdm;
		mszZqmc = szZqmc == null ? "" : szZqmc;
		mnSetcode = nSetcode;
		tdxParam param = new tdxParam();
		param.setTdxParam(0, 0, mszZqdm);
		param.setTdxParam(1, 0, mszZqmc);
		param.setTdxParam(2, 0, "" + mnSetcode);
		OnCtrlNotify(HQMSG_SETSTK, param);
	}

	public void CtrlRefresh()
	{
		OnCtrlNotify(HQMSG_REFRESH, new tdxParam());
	}
}
