package com.syvitix.HqggV2;

import android.content.Context;
import android.os.Message;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.tdxParam;

/**
 * Base of the stock-detail screen's child views (bars and areas shown inside it). The stock-detail
 * screen (the parent) creates a child, gives it its parent (SetParentView), builds it (InitView), gives
 * it the stock (SetZqInfo) and activates it (tdxActivity); it passes its own messages down with
 * OnParentNotify (obj: a tdxParam) and its quote refreshes with onHqRefresh. A child tells the parent
 * with SendParentNotify: the parent's onNotify gets the message id and param, nCtrlPtr the child's
 * native view.
 */
public class UIHqggChildViewBase extends UIViewBase
{
	protected UIViewBase mParentView;

	public UIHqggChildViewBase(Context context)
	{
		super(context);
	}

	public void SetParentView(UIViewBase parent)
	{
		mParentView = parent;
	}

	/** The stock the parent shows now. */
	protected void SetZqInfo(int setcode, String code, String name)
	{
	}

	@Override
	public void tdxActivity()
	{
		super.tdxActivity();
		SetViewActivityFlag(true);
	}

	@Override
	public void tdxUnActivity()
	{
		super.tdxUnActivity();
		SetViewActivityFlag(false);
	}

	/** The child was shown (true) or hidden (false) with its parent. */
	protected void SetViewActivityFlag(boolean bflag)
	{
	}

	/** A message of the parent; 0 when not processed. */
	public int OnParentNotify(Message msg)
	{
		return 0;
	}

	@Override
	public void onHqRefresh()
	{
		super.onHqRefresh();
		onInvalidate();
	}

	/** The parent's quotes were refreshed: the child redraws what needs it. */
	protected void onInvalidate()
	{
	}

	/** Tells the parent; 0 when the child has none. */
	protected int SendParentNotify(Message msg)
	{
		if(mParentView == null || msg == null)
			return 0;
		return mParentView.onNotify(msg.what, GetMsgTdxParam(msg), nNativeViewPtr);
	}

	/** The tdxParam a message carries in obj; null when it carries none. */
	protected tdxParam GetMsgTdxParam(Message msg)
	{
		return msg != null && msg.obj instanceof tdxParam ? (tdxParam) msg.obj : null;
	}
}
