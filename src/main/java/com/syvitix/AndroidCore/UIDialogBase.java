package com.syvitix.AndroidCore;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * Base of the app's dialogs: a view (title, text, positive / negative button texts, colours)
 * shown in a Dialog over the main activity for its owner view, which the subclass tells what was
 * chosen (mOwnerView.SendNotify with mDialogId). Closing the dialog exits the view.
 */
public class UIDialogBase extends UIViewBase {
    protected Dialog mDialog;
    protected UIViewBase mOwnerView;
    protected int mDialogId;
    protected String mszTitle;
    protected String mszCont;
    protected String mszPositiveBtn;
    protected String mszNegativeBtn;
    protected int mClrBackGroud;
    protected int mClrContBackGroud;
    protected int mClrTitle;
    protected int mPositiveBtnTxtColor;
    protected int mNegativeBtnTxtColor;
    protected int mDialogWidth;
    protected int mDialogHeight;

    public UIDialogBase(Context context) {
        super(context);
        tdxColorSetV2 colors = tdxColorSetV2.getInstance();
        mClrBackGroud = colors.GetMsgBoxColor("BackColor");
        mClrContBackGroud = colors.GetMsgBoxColor("ContBackColor");
        mClrTitle = colors.GetMsgBoxColor("TitleColor");
        mPositiveBtnTxtColor = colors.GetMsgBoxColor("TxtOKColor");
        mNegativeBtnTxtColor = colors.GetMsgBoxColor("TxtCancelColor");
        mDialogWidth = tdxAppFuncs.getInstance().GetWidth() * 4 / 5;
        mDialogHeight = tdxAppFuncs.getInstance().GetValueByVRate(tdxSizeSetV2.getInstance().GetMsgBoxEdge("Height"));
    }

    /** The view told of the dialog's choice, and the id it knows this dialog by. */
    public void SetOwnerView(UIViewBase owner, int nDialogId) {
        mOwnerView = owner;
        mDialogId = nDialogId;
    }

    public void SetTitle(String szTitle) {
        mszTitle = szTitle;
    }

    public void SetCont(String szCont) {
        mszCont = szCont;
    }

    /** The buttons' texts; null: no such button. */
    public void SetBtnText(String szPositive, String szNegative) {
        mszPositiveBtn = szPositive;
        mszNegativeBtn = szNegative;
    }

    /** Builds the view (InitView) and shows it in a dialog; cancelling the dialog exits the view. */
    public void ShowDialog() {
        View view = InitView(tdxAppFuncs.getInstance().GetHandler(), mContext);
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ExitView();
            }
        });
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(mClrBackGroud));
        }
        mDialog.show();
        if (window != null) {
            window.setLayout(mDialogWidth, mDialogHeight);
        }
        tdxActivity();
    }

    @Override
    public void ExitView() {
        super.ExitView();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
