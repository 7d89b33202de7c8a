/*
 * A Button whose background can be replaced by a solid rounded rectangle with a border, with sizes
 * given in dp.
 */
package com.jalvirex.account.v4.android.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 圆角纯色背景的按钮
 */
public class CustomButton extends Button {

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 背景：填充色 color，圆角 radiusDp，描边宽 strokeWidthDp、颜色取颜色资源 strokeColorRes
     */
    public void setBgcDrawable(int color, int strokeColorRes, float radiusDp, int strokeWidthDp) {
        // dp values are scaled by screen density: radius 4 at density 2.0 gives 8 px, and stroke 1
        // at density 1.5 rounds to 2 px.
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radiusDp * density);
        // The fill colour is a colour value, but the stroke colour is a resource id that is
        // resolved here.
        drawable.setStroke(Math.round(strokeWidthDp * density), getResources().getColor(strokeColorRes));
        setBackground(drawable);
    }
}
