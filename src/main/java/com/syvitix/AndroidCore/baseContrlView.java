package com.syvitix.AndroidCore;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.syvitix.tdxNative.tdxNativeEngine;

/**
 * Base of the Java controls. A control with a native class (mszNativeCtrlClass, set in the
 * subclass's constructor) gets a native peer under its view's native peer in InitControl; requests go
 * to the peer with OnCtrlNotify, answers come back through onNotify (nCtrlPtr: the peer). The control
 * registers with its owner view, which finds it again by its hash code.
 */
public class baseContrlView extends View
{
	protected Context mContext;
	protected Handler mHandler;
	protected UIViewBase mOwnerView;
	protected String mszNativeCtrlClass = "";
	protected int mCtrlID;
	protected long mNativeCtrlPtr;

	public baseContrlView(Context context)
	{
		super(context);
		mContext = context;
	}

	public int InitControl(int nCtrlID, long aNativeParentViewPtr, Handler ahandler, Context context,
			UIViewBase aViewBase)
	{
		mCtrlID = nCtrlID;
		mHandler = ahandler;
		mContext = context;
		mOwnerView = aViewBase;
		if(aViewBase != null)
			aViewBase.AddControl(this);
		if(mNativeCtrlPtr == 0 && mszNativeCtrlClass != null && !mszNativeCtrlClass.isEmpty())
			mNativeCtrlPtr = tdxNativeEngine.CreateCtrl(aNativeParentViewPtr, mszNativeCtrlClass, this);
		return mNativeCtrlPtr != 0 || mszNativeCtrlClass == null || mszNativeCtrlClass.isEmpty() ? 0 : -1;
	}

	public int getCtrlID()
	{
		return mCtrlID;
	}

	/** The view to add to a layout: the control itself unless the subclass builds another. */
	public View GetAddView()
	{
		return this;
	}

	/** A request to the native peer; -1 when the control has none. */
	public int OnCtrlNotify(int nMsgId, tdxParam param)
	{
		if(mNativeCtrlPtr == 0)
			return -1;
		return tdxNativeEngine.CtrlNotify(mNativeCtrlPtr, nMsgId, param);
	}

	/** An answer from the native peer. */
	public int onNotify(int nMsgID, tdxParam param, long nCtrlPtr)
	{
		return 0;
	}

	/** Releases the native peer; called when the owner view exits. */
	public void ExitControl()
	{
		if(mNativeCtrlPtr != 0)
		{
			tdxNativeEngine.DeleteCtrl(mNativeCtrlPtr);
			mNativeCtrlPtr = 0;
		}
	}
}
