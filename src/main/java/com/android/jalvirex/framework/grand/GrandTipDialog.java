/*
 * Wraps an AlertDialog that has a message, a cancel button that only closes it, and an OK button
 * that calls the listener set through setOnRightBtnListener. dismiss has nothing to close until
 * show has run.
 */
package com.android.jalvirex.framework.grand;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 权限被拒后的提示框，右侧按钮去设置
 */
public class GrandTipDialog {
    private final Context mContext;
    private View.OnClickListener mRightListener;
    private AlertDialog mDialog;

    public GrandTipDialog(Context context) {
        mContext = context;
    }

    public void setOnRightBtnListener(View.OnClickListener listener) {
        mRightListener = listener;
    }

    /**
     * Each call builds and shows a new dialog and keeps only the latest in mDialog, so dismiss
     * closes only that one.
     */
    public void show(String message) {
        mDialog = new AlertDialog.Builder(mContext).setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mRightListener != null) {
                            // The listener is read when OK is tapped, so one set after show still
                            // applies; it receives a null View.
                            mRightListener.onClick(null);
                        }
                    }
                }).show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
