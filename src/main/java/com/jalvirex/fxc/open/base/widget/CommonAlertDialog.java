/*
 * Shows an AlertDialog with one message, a confirm button and an optional cancel button. Each
 * button press goes to a listener kept in a static field, and the listener's boolean result
 * decides whether the dialog closes.
 */
package com.jalvirex.fxc.open.base.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 开户插件通用提示框：一条消息、确定按钮（which = BUTTON_CONFIRM）与可选的取消按钮（which = BUTTON_CANCEL）。
 * 按钮事件交给显示前 setOnClickListener 设置的监听，监听返回 true（或没有监听）时关闭提示框
 */
public class CommonAlertDialog {
    private static final int BUTTON_CONFIRM = 24;
    private static final int BUTTON_CANCEL = 25;

    private static OnUserClickListener sListener;

    public interface OnUserClickListener {
        boolean onClick(DialogInterface dialog, int which);
    }

    public static void setOnClickListener(OnUserClickListener listener) {
        sListener = listener;
    }

    /**
     * @param negative 为 null 时只有确定按钮，且不能用返回键关闭
     */
    public static void showDialog(Context context, String message, String positive, String negative) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // The listener is read once here, so setting another one later does not change the buttons
        // of this dialog.
        OnUserClickListener listener = sListener;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(negative != null)
                .setPositiveButton(positive, null);
        if (negative != null) {
            builder.setNegativeButton(negative, null);
        }
        AlertDialog dialog = builder.show();
        bind(dialog, AlertDialog.BUTTON_POSITIVE, BUTTON_CONFIRM, listener);
        if (negative != null) {
            bind(dialog, AlertDialog.BUTTON_NEGATIVE, BUTTON_CANCEL, listener);
        }
    }

    private static void bind(final AlertDialog dialog, int button, final int which, final OnUserClickListener listener) {
        // Replacing the button's own click listener turns off AlertDialog's automatic dismiss, so
        // the dialog stays open when the listener returns false.
        dialog.getButton(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null || listener.onClick(dialog, which)) {
                    dialog.dismiss();
                }
            }
        });
    }
}
