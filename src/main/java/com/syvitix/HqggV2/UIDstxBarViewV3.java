/*
 * Hosts a tip bar in a quote child view. SetZqInfo only stores the security. InitView creates the
 * bar and, 500 ms later, passes it whatever security is stored at that moment. Activation makes
 * the bar check user settings, and ExitView releases it.
 */
package com.syvitix.HqggV2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.AndroidCore.tdxParam;
import com.syvitix.hqControl.mobileGgTipBar;

public class UIDstxBarViewV3  extends UIHqggChildViewBase
{
	private mobileGgTipBar mGgTipBar;
	private String mszCode = "";
	private String mszZqmc = "";
	private int mSetcode = 0;

	public UIDstxBarViewV3(Context context) {
		super(context);
	}

	@Override
	public View InitView(Handler ahandler, Context context) {
		super.InitView(ahandler, context);

		mGgTipBar = new mobileGgTipBar(context);
		mGgTipBar.InitView();

		SetShowView(mGgTipBar.GetShowView());
		ReqData();
		return mGgTipBar.GetShowView();
	}

	private void ReqData() {
		// The fields are read when the runnable runs, so a SetZqInfo call within 500 ms after
		// InitView is still used.
		tdxAppFuncs.getInstance().GetHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mGgTipBar != null) {
					mGgTipBar.SetStkInfo(mSetcode,mszCode,true);
				}
			}
		},500);
	}

	@Override
	protected void SetZqInfo(int setcode, String code, String name) {
		mSetcode = setcode;
		// Null code or name is stored as an empty string.
		mszCode = code == null ? "" : code;
		mszZqmc = name == null ? "" : name;
	}

	@Override
  public void tdxActivity() {
		super.tdxActivity();
  }

  @Override
  public void ExitView() {
	  super.ExitView();
	  // ExitBar is skipped when InitView never created the bar.
	  if (mGgTipBar!=null)
	  {
		  mGgTipBar.ExitBar();
	  }
  }

	@Override
	protected void SetViewActivityFlag(boolean bflag) {
		// Only activation reaches the bar, and this override does not call the base version.
		if (bflag && mGgTipBar != null) {
			mGgTipBar.CheckUserSet();
		}
	}

	@Override
  public int onNotify(int nMsgID, tdxParam param, long nCtrlPtr) {
  	return super.onNotify(nMsgID, param, nCtrlPtr);
	}

	@Override
	public int OnParentNotify(Message msg) {
		switch(msg.what) {
			default:
				break;
		}
		return super.OnParentNotify(msg);
	}

	@Override
	protected void onInvalidate() {
		super.onInvalidate();
  }
}
