/*
 * Hosts an A/H info bar inside a quote child view and keeps it tied to the security last passed to
 * SetZqInfo. InitView must run first: it creates the bar hidden, and until then every call that
 * uses the bar does nothing. When the bar asks to be shown, the view makes it visible and sends a
 * "setshowspecialbar" web operation. Parent quote data is passed to the bar only when its set code
 * and code match the current security.
 */
package com.syvitix.HqggV2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.AndroidCore.tdxParam;
import com.syvitix.hqControl.mobieAHInfoBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UIAHAreaViewV3  extends UIHqggChildViewBase
{
	/**
	 * Stays null until InitView runs, which is why each use below checks it first.
	 */
	private mobieAHInfoBar mAHInfoBar;
	private String mszCode = "";
	private String mszZqmc = "";
	private int mSetcode = 0;
	private int mHqggPzxxMode = 1;

	public UIAHAreaViewV3(Context context) {
		super(context);
		mHqggPzxxMode = tdxAppFuncs.getInstance().GetHqggTdxhqcfgInt("PZXX", "SHOWMODE", 1);
	}

	@Override
	public View InitView(Handler ahandler, Context context) {
		super.InitView(ahandler, context);

		mAHInfoBar = new mobieAHInfoBar(context);
		mAHInfoBar.InitControl(11, nNativeViewPtr, ahandler, context, this);
		// Kept hidden until the bar posts MSG_SHOWAHBAR, which GgShowAHinfoBar handles.
		mAHInfoBar.setVisibility(View.GONE);

		SetShowView(mAHInfoBar);
		return mAHInfoBar;
	}

	public void invalidateEx(int nIntervarl) {
		if (mAHInfoBar != null) {
			mAHInfoBar.invalidateEx(nIntervarl);
		}
	}

	public int OnCtrlNotify(int nMsgId, tdxParam param) {
		// Returns -1 when InitView has not created the bar yet.
		return mAHInfoBar == null ? -1 : mAHInfoBar.OnCtrlNotify(nMsgId, param);

	}

	public void RefreshCtrl() {
    if (mAHInfoBar!=null)
    {
		mAHInfoBar.RefreshCtrl();
    }
  }

	@Override
	protected void SetZqInfo(int setcode, String code, String name) {
		mSetcode = setcode;
		// Null inputs become empty strings, so the later isEmpty and contentEquals checks cannot
		// fail on null.
		mszCode = code == null ? "" : code;
		mszZqmc = name == null ? "" : name;
		// The runnable reads the fields when it runs, so a second SetZqInfo within 100 ms makes
		// both runnables send the newer security.
		tdxAppFuncs.getInstance().GetHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mAHInfoBar != null) {
					mAHInfoBar.SetCopperStkInfo(mszCode,mSetcode);
				}
			}
		}, 100);
	}

	@Override
  public void tdxActivity() {
		super.tdxActivity();
  }


	@Override
  public int onNotify(int nMsgID, tdxParam param, long nCtrlPtr) {
		switch(nMsgID) {
		case mobieAHInfoBar.MSG_SHOWAHBAR : {
			// request to show the A/H bar
			GgShowAHinfoBar(param);
			break;
		}
		case mobieAHInfoBar.MSG_OPENPAIR:
		// Both IDs are wrapped in a Message and passed up unchanged.
		case 268488798: {
			// forward to the parent view
			Message theMsg = new Message();
			theMsg.what = nMsgID;
			theMsg.obj = param;
			SendParentNotify(theMsg);
			break;
		}
		default:
			break;
			}
  	// The base class still receives every message after this switch.
  	return super.onNotify(nMsgID, param, nCtrlPtr);
	}

	private void GgShowAHinfoBar(tdxParam param) {//显示A/H/B/等
		if (param == null || mAHInfoBar == null)
			return;
		mAHInfoBar.setVisibility(View.VISIBLE);
		ProcessShowSpecialBar(mSetcode, mszCode, "AHBAR");
	}

	/**
	 * Nothing is sent if the code or flag is empty; setcode 1, code "600000", flag "AHBAR" sends
	 * an object with setcode 1, ZQCODE "600000" and param1 "AHBAR".
	 */
	public static void ProcessShowSpecialBar(int setcode, String code, String flag) {
		if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(flag))
		{
			try
			{
				JSONObject obj = new JSONObject();
				obj.put("setcode",setcode);
				obj.put("ZQCODE",code);
				obj.put("param1",flag);
				// Any exception here is swallowed, so a failed send has no visible effect.
				tdxAppFuncs.getInstance().GetRegWebManager().SendWebOper(null, "setshowspecialbar", obj.toString());
			}
			catch(Exception e)
			{

			}
		}
	}

	@Override
	public int OnParentNotify(Message msg) {
		switch(msg.what) {
			case 268488773: {
				// quote data for the variety info arrived
				PzxxRechqData(GetMsgTdxParam(msg));
			} break;
			default:
				break;
		}
		return super.OnParentNotify(msg);
	}

	private void PzxxRechqData(tdxParam param) {
		if (null == param) return;
		// Parameter 1 is a JSON array of set code, code and two strings; optInt and optString give
		// 0 or "" for missing entries.
		String szJsonParam = param.getParamByNo(1);
		try {
			JSONArray theJsonInfo = new JSONArray(szJsonParam);
			int nSetCode = theJsonInfo.optInt(0);
			String szCode = theJsonInfo.optString(1);
			String szZjjs = theJsonInfo.optString(2);
			String szZjcj = theJsonInfo.optString(3);
			if (TextUtils.isEmpty(mszCode) || TextUtils.isEmpty(szCode))
				return;

			// Replies for any other security are dropped, so stale data never reaches the bar.
			if (mszCode.contentEquals(szCode) && mSetcode == nSetCode && mAHInfoBar != null ) {
				mAHInfoBar.SetCopperStkData(mszCode, mSetcode, szZjjs, szZjcj);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onInvalidate() {
		super.onInvalidate();
		// A redraw is scheduled 100 ms later, and only when the bar reports it needs one.
		if (mAHInfoBar != null && mAHInfoBar.IsNeedDraw()) {
			mAHInfoBar.invalidateEx(100);
		}
  }
}
