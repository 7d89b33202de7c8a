/*
 * Keeps at most one keyboard PopupWindow in a static field. show closes the current one, opens a
 * new full-width popup at the bottom of the parent's window and stores it. getInstance returns the
 * stored instance, and dismiss clears it only while it is still the stored one.
 */
package com.android.thinkive.framework.keyboard;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 自定义键盘：在窗口底部显示键盘视图，同一时间只有一个
 */
public class KeyboardManager {
    private static KeyboardManager sInstance;
    private final PopupWindow mWindow;

    private KeyboardManager(PopupWindow window) {
        mWindow = window;
    }

    /**
     * 当前键盘；没有显示中的键盘时为 null
     */
    public static synchronized KeyboardManager getInstance() {
        return sInstance;
    }

    /**
     * 在 parent 所在窗口底部显示 keyboardView，先关闭已有的键盘
     */
    public static synchronized KeyboardManager show(View parent, View keyboardView) {
        if (sInstance != null) {
            sInstance.dismiss();
        }
        // Full width, and as tall as the keyboard view asks for.
        PopupWindow window = new PopupWindow(keyboardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        sInstance = new KeyboardManager(window);
        return sInstance;
    }

    public boolean isShowing() {
        return mWindow.isShowing();
    }

    public void dismiss() {
        mWindow.dismiss();
        // Takes the same class lock as show and clears the field only when this is still the
        // current keyboard, so dismissing an older instance leaves a newer one in place.
        synchronized (KeyboardManager.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
