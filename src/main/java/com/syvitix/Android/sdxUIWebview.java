/*
 * Wraps the parent web page view in a vertical layout. From top to bottom the layout holds a
 * status-bar spacer, a top bar with a back button and a centred title, and the parent's view.
 * InitView builds this layout and keeps it in mSdxShowView. It also installs a web-call listener
 * on mTdxWebView that lets page scripts retitle the bar or ask to exit. The back button and the
 * ReturnToSuperior call both notify the creator listener with LoginSdxExit.
 */
package com.syvitix.Android;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.AndroidCore.tdxColorSetV2;
import com.syvitix.AndroidCore.tdxModuleInterface;
import com.syvitix.AndroidCore.tdxSizeSetV2;
import com.syvitix.Control.tdxWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class sdxUIWebview extends UIJyWebview {
    private Dialog mSdxDialog = null;
    private View mSdxShowView = null;
    /**
     * Title label created in sdxTopBarView. It stays null until InitView has built the top bar,
     * which is why the web-call handler checks it before use.
     */
    private TextView mSdxDialogTitle = null;
    /**
     * Top-bar metrics in pixels, computed in sdxTopBarView from the size set scaled by the
     * horizontal or vertical rate.
     */
    private int mTitleBarIconWidth = 0, mTitleBarIconHeight = 0,mTitleBarEdge = 0;
    private float mTitleFont = 0f;

    public sdxUIWebview(Context context) {
        super(context);
    }

    public sdxUIWebview(Context context, boolean bStatic){
        super(context,bStatic);
    }

    @Override
    public View InitView(Handler ahandler, Context context) {
        // The parent's view is built first and is later placed below the top bar.
        View parentShowView = super.InitView(ahandler, context);

        LinearLayout theLayout = new LinearLayout(mContext);
        theLayout.setOrientation(LinearLayout.VERTICAL);

        // From KitKat on, a spacer as tall as the system status bar and painted in the top-bar
        // colour is added before the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) // 状态栏占位
        {
            View fakeStatusView = new View(mContext);
            fakeStatusView.setBackgroundColor(tdxColorSetV2.getInstance().GetTopBarColor("BackColor"));
            LinearLayout.LayoutParams lp_status = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(mContext));
            theLayout.addView(fakeStatusView, lp_status);
        }

        int backColor = tdxColorSetV2.getInstance().GetSearch_HistoryColor("BackColor");
        theLayout.setBackgroundColor(backColor);
        RelativeLayout.LayoutParams LP_topBarView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        theLayout.addView(sdxTopBarView(), LP_topBarView);

        // MATCH_PARENT height on this last child lets the web content take the space left under
        // the spacer and the bar.
        LinearLayout.LayoutParams LP_SdxShowView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        theLayout.addView(parentShowView, LP_SdxShowView);

        // Only two function names are handled here; any other name returns #NoProcess#.
        mTdxWebView.SetTdxWebCallListener(new tdxWebView.tdxWebCallListener() {
            @Override
            public String onTdxWebCall(String tdxFuncName, String tdxFuncParam, String tdxCallBack, String tdxPageID, tdxModuleInterface.tdxModeuleWebCallListener l) {
                // Expects JSON such as {"Title":"Risk test"}; a missing or empty Title leaves the
                // label as it is. With no view manager or no top bar, the call is reported as
                // processed without touching the title.
                if (tdxFuncName.equals("tdxSetTopbarTitle")) {
                    if (tdxAppFuncs.getInstance().GetViewManage() == null || tdxAppFuncs.getInstance().GetViewManage().GetTopBar() == null) {
                        return "#ProcessED#";
                    }
                    try {
                        JSONObject jb = new JSONObject(tdxFuncParam);
                        String szTitle = jb.optString("Title", "");

                        if(mSdxDialogTitle != null && szTitle != null && !szTitle.isEmpty()){
                            mSdxDialogTitle.setText(szTitle);
                        }
                        return "#ProcessED#";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(tdxFuncName.equalsIgnoreCase("ReturnToSuperior")){
                    if (mCreatorListener != null) {
                        mCreatorListener.OnNotifyCreator("LoginSdxExit", "");
                    }
                    return "#ProcessED#";
                }
                return "#NoProcess#";
            }
        });

        // Kept so the wrapped layout, not only the parent's view, can be reached later.
        mSdxShowView = theLayout;
        return theLayout;
    }

    private View sdxTopBarView() // 头部
    {
        RelativeLayout layoutTitle = new RelativeLayout(mContext);
        layoutTitle.setBackgroundColor(tdxColorSetV2.getInstance().GetTopBarColor("BackColor"));

        // Each size is scaled by the screen rate; for example, an IconX of 80 with an HRate of 1.5
        // gives a 120-pixel button width.
        mTitleBarIconWidth = (int) (tdxSizeSetV2.getInstance().GetTopBarEdge("IconX") * tdxAppFuncs.getInstance().GetHRate());
        mTitleBarIconHeight = (int) (tdxSizeSetV2.getInstance().GetTopBarEdge("IconY") * tdxAppFuncs.getInstance().GetVRate());
        mTitleBarEdge = (int) (tdxSizeSetV2.getInstance().GetTopBarEdge("Edge") * tdxAppFuncs.getInstance().GetHRate());
        mTitleFont = tdxAppFuncs.getInstance().GetFontSize1080(tdxSizeSetV2.getInstance().GetTopBarFontInfo("Font"));
        // //////////// 返回按钮////////////////////////////////////////////
        RelativeLayout.LayoutParams LP_Back = new RelativeLayout.LayoutParams(mTitleBarIconWidth, mTitleBarIconHeight);
        LP_Back.leftMargin = mTitleBarEdge;
        ImageButton imgBack = new ImageButton(mContext);
        // Makes the button's default background fully transparent. mutate() keeps this alpha
        // change from spreading to other views that share the same drawable state.
        if (imgBack.getBackground() != null) {
            if (imgBack.getBackground().mutate() != null) {
                imgBack.getBackground().mutate().setAlpha(0);
            }
        }
        imgBack.setAdjustViewBounds(true);
        // Generated ids give both views distinct ids inside the RelativeLayout.
        imgBack.setId(View.generateViewId());
        imgBack.setImageDrawable(tdxAppFuncs.getInstance().GetResDrawable("img_back"));
        // Padding is 0 on the left and 15 on the other three sides, all scaled by the horizontal
        // rate, including top and bottom.
        imgBack.setPadding((int) (0 * tdxAppFuncs.getInstance().GetHRate()), (int) (15 * tdxAppFuncs.getInstance().GetHRate()), (int) (15 * tdxAppFuncs.getInstance().GetHRate()),
                (int) (15 * tdxAppFuncs.getInstance().GetHRate()));
        layoutTitle.addView(imgBack, LP_Back);
        imgBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (mCreatorListener != null) {
                    mCreatorListener.OnNotifyCreator("LoginSdxExit", "");
                }
            }
        });
        RelativeLayout.LayoutParams LP_DM = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LP_DM.addRule(RelativeLayout.CENTER_IN_PARENT);

        mSdxDialogTitle = new TextView(mContext);
        mSdxDialogTitle.setId(View.generateViewId());
        // Default title shown until a page sends tdxSetTopbarTitle; the text goes through
        // ConvertJT2FT before display.
        mSdxDialogTitle.setText(tdxAppFuncs.getInstance().ConvertJT2FT("适当性"));
        mSdxDialogTitle.setTextSize(tdxAppFuncs.getInstance().GetTextSize(mTitleFont));
        mSdxDialogTitle.setTextColor(tdxColorSetV2.getInstance().GetTopBarColor("TxtColor"));
        mSdxDialogTitle.setLayoutParams(LP_DM);
        mSdxDialogTitle.setGravity(Gravity.CENTER);

        layoutTitle.addView(mSdxDialogTitle, LP_DM);
        return layoutTitle;
    }

    private int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name and returns it in pixels.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }
}
