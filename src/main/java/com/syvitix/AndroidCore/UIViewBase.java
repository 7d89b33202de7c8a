package com.syvitix.AndroidCore;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.syvitix.FrameCfg.tdxItemInfo;
import com.syvitix.tdxNative.tdxNativeEngine;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Base of every screen the view manager shows. A subclass sets its top-bar text and native class in
 * its constructor, builds its layout in InitView (calling super first) and hands it to SetShowView.
 * InitView creates the view's native peer (nNativeViewPtr), the parent of the controls the view
 * creates with InitControl; ExitView releases both.
 */
public class UIViewBase
{
	/** The host's hook for callback messages (tdxCallBackMsg.GetMsgObj()) such as "GGVIEW". */
	public interface tdxViewOemListener
	{
		void onOemNotify(JSONObject jsonMsg);
	}

	/** Whoever created the view, told of the view's own events (e.g. "LoginSdxExit"). */
	public interface tdxCreatorListener
	{
		void OnNotifyCreator(String szMsg, String szParam);
	}

	/** Told when the view becomes active, with the flag its holder gave it (e.g. its tab index). */
	public interface ViewActiveListener
	{
		void onViewActivity(int nId);
	}

	public int mViewType;

	protected Context mContext;
	protected Handler mHandler;
	protected String mNativeClass = "";
	protected String mPhoneTobBarTxt = "";
	protected int mPhoneTopbarType;
	/** true: the view draws its own title, so the manager's top bar is hidden. */
	protected boolean mbUseZdyTitle;
	protected long nNativeViewPtr;
	protected Bundle mBundle;
	protected tdxCreatorListener mCreatorListener;
	/** The frame-config item the view was opened for, null when opened by type only. */
	protected tdxItemInfo mTdxBaseItemInfo;

	private View mShowView;
	private tdxViewOemListener mOemListener;
	private final ArrayList<baseContrlView> mCtrlList = new ArrayList<baseContrlView>();
	private ViewActiveListener mViewActiveListener;
	private int mViewActiveListenerFlag;

	public UIViewBase(Context context)
	{
		mContext = context;
	}

	public View InitView(Handler ahandler, Context context)
	{
		mHandler = ahandler;
		mContext = context;
		if(nNativeViewPtr == 0)
			nNativeViewPtr = tdxNativeEngine.CreateView(mNativeClass);
		return mShowView;
	}

	public void SetShowView(View view)
	{
		mShowView = view;
	}

	public View GetShowView()
	{
		return mShowView;
	}

	public void setBundleData(Bundle bundle)
	{
		mBundle = bundle;
	}

	public String GetPhoneTobBarTxt()
	{
		return mPhoneTobBarTxt;
	}

	public void SetPhoneTobBarTxt(String szTxt)
	{
		mPhoneTobBarTxt = szTxt;
	}

	/** Set by whoever shows a view that draws its own title bar: the manager's top bar is hidden. */
	public void SetUseZdyTitle(boolean bUse)
	{
		mbUseZdyTitle = bUse;
	}

	public boolean IsUseZdyTitle()
	{
		return mbUseZdyTitle;
	}

	public void SetOemListener(tdxViewOemListener l)
	{
		mOemListener = l;
	}

	public tdxViewOemListener GetOemListner()
	{
		return mOemListener;
	}

	public void SetCreatorListener(tdxCreatorListener l)
	{
		mCreatorListener = l;
	}

	public void SetBaseItemInfo(tdxItemInfo itemInfo)
	{
		mTdxBaseItemInfo = itemInfo;
	}

	public tdxItemInfo GetBaseItemInfo()
	{
		return mTdxBaseItemInfo;
	}

	public void SetOnViewActiveListener(ViewActiveListener l)
	{
		mViewActiveListener = l;
	}

	public void SetViewActiveListenerFlag(int nFlag)
	{
		mViewActiveListenerFlag = nFlag;
	}

	/**
	 * A message to this view from another (e.g. a dialog telling its owner which button was
	 * pressed): onNotify with nMsgID, the three numbers in slots 0..2 (type 0).
	 */
	public int SendNotify(int nMsgID, int nParam1, int nParam2, int nParam3)
	{
		tdxParam param = new tdxParam();
		param.setTdxParam(0, 0, String.valueOf(nParam1));
		param.setTdxParam(1, 0, String.valueOf(nParam2));
		param.setTdxParam(2, 0, String.valueOf(nParam3));
		return onNotify(nMsgID, param, 0);
	}

	/** Called by baseContrlView.InitControl: the view's controls, found again by their pointer. */
	void AddControl(baseContrlView ctrl)
	{
		if(!mCtrlList.contains(ctrl))
			mCtrlList.add(ctrl);
	}

	/** The control whose pointer (its hash code, the nCtrlPtr of its notifications) is given. */
	public baseContrlView GetControlByHashCode(long nCtrlPtr)
	{
		for(baseContrlView ctrl : mCtrlList)
		{
			if(ctrl.hashCode() == nCtrlPtr)
				return ctrl;
		}
		return null;
	}

	/** A notification for the view: from one of its controls (nCtrlPtr its hash code) or the core. */
	public int onNotify(int nMsgID, tdxParam param, long nCtrlPtr)
	{
		return 0;
	}

	/** A callback message addressed to this view; 0 when not processed. */
	protected int onCallBackMsgNotify(JSONObject jsonMsg)
	{
		return 0;
	}

	/** New quotes arrived (from the host): a view showing quotes redraws. */
	public void onHqRefresh()
	{
	}

	/** The view became the current one. */
	public void tdxActivity()
	{
	}

	/**
	 * The view became active inside its holder (a pager page shown): the holder's listener is
	 * told with the flag it gave. bReActivity: shown again rather than for the first time.
	 */
	public void tdxActivity(boolean bReActivity)
	{
		tdxActivity();
		if(mViewActiveListener != null)
			mViewActiveListener.onViewActivity(mViewActiveListenerFlag);
	}

	/** Another view was shown over this one. */
	public void tdxUnActivity()
	{
	}

	/** The view is current again after the one over it closed. */
	public void tdxReActivity()
	{
		tdxActivity();
	}

	/** The view is closed: its controls and native peers are released. */
	public void ExitView()
	{
		for(baseContrlView ctrl : new ArrayList<baseContrlView>(mCtrlList))
			ctrl.ExitControl();
		mCtrlList.clear();
		if(nNativeViewPtr != 0)
		{
			tdxNativeEngine.DeleteView(nNativeViewPtr);
			nNativeViewPtr = 0;
		}
	}
}
