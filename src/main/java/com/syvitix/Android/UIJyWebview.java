package com.syvitix.Android;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.UIViewManage;
import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.AndroidCore.tdxModuleInterface;
import com.syvitix.Control.tdxWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A trade web page as a view: a tdxWebView loading the page set with SetUrl, when the view is
 * built or, with SetLoadUrlLaterFlag(true), the first time it becomes active. Its pages may set
 * the view's title ("tdxSetTopbarTitle" {"Title"}) and close it ("ReturnToSuperior"). A static
 * view keeps its page when it exits, to be shown again.
 */
public class UIJyWebview extends UIViewBase {
    protected tdxWebView mTdxWebView;
    protected String mszUrl = "";
    protected boolean mbLoadUrlLater = false;
    protected boolean mbUrlLoaded = false;
    protected final boolean mbStatic;

    public UIJyWebview(Context context) {
        this(context, false);
    }

    public UIJyWebview(Context context, boolean bStatic) {
        super(context);
        mbStatic = bStatic;
    }

    public void SetUrl(String szUrl) {
        mszUrl = szUrl == null ? "" : szUrl;
        mbUrlLoaded = false;
    }

    public void SetLoadUrlLaterFlag(boolean bLater) {
        mbLoadUrlLater = bLater;
    }

    @Override
    public View InitView(Handler ahandler, Context context) {
        super.InitView(ahandler, context);
        if (mTdxWebView == null) {
            mTdxWebView = new tdxWebView(context);
        }
        mTdxWebView.SetTdxWebCallListener(new tdxWebView.tdxWebCallListener() {
            @Override
            public String onTdxWebCall(String tdxFuncName, String tdxFuncParam, String tdxCallBack, String tdxPageID, tdxModuleInterface.tdxModeuleWebCallListener l) {
                return OnPageCall(tdxFuncName, tdxFuncParam);
            }
        });
        if (!mbLoadUrlLater) {
            LoadUrl();
        }
        SetShowView(mTdxWebView);
        return mTdxWebView;
    }

    /** The calls this view handles for its pages; others go on to the modules. */
    protected String OnPageCall(String szFuncName, String szParam) {
        UIViewManage manage = tdxAppFuncs.getInstance().GetViewManage();
        if ("tdxSetTopbarTitle".equals(szFuncName)) {
            try {
                String szTitle = new JSONObject(szParam).optString("Title", "");
                if (!szTitle.isEmpty()) {
                    SetPhoneTobBarTxt(szTitle);
                    if (manage.GetCurView() == this) {
                        manage.GetTopBar().SetTitle(szTitle);
                    }
                }
            } catch (JSONException e) {
                return tdxAppFuncs.NOPROCESS;
            }
            return tdxWebView.PROCESSED;
        }
        if ("ReturnToSuperior".equalsIgnoreCase(szFuncName)) {
            if (manage.GetCurView() == this) {
                manage.CloseCurView();
            }
            return tdxWebView.PROCESSED;
        }
        return tdxAppFuncs.NOPROCESS;
    }

    protected void LoadUrl() {
        if (mTdxWebView != null && !mszUrl.isEmpty()) {
            mTdxWebView.loadUrl(mszUrl);
            mbUrlLoaded = true;
        }
    }

    @Override
    public void tdxActivity() {
        super.tdxActivity();
        if (!mbUrlLoaded) {
            LoadUrl();
        }
    }

    @Override
    public void ExitView() {
        super.ExitView();
        if (!mbStatic && mTdxWebView != null) {
            mTdxWebView.destroy();
            mTdxWebView = null;
            mbUrlLoaded = false;
        }
    }
}
