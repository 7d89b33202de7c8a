package com.syvitix.Control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.syvitix.AndroidCore.tdxAppFuncs;

/**
 * A button control: its text on a skin picked by drawable name (normal / pressed). A click tells
 * the owner view onNotify(0x10000003) with this control's pointer (its hash code).
 */
public class CTRLButton extends CTRLDlgTitle {
    public static final int MSG_CLICK = 0x10000003;

    public CTRLButton(Context context) {
        super(context);
        setClickable(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOwnerView != null) {
                    mOwnerView.onNotify(MSG_CLICK, null, CTRLButton.this.hashCode());
                }
            }
        });
    }

    /** Text size: nFont 0 is the normal size, each step up 2 sp larger. */
    public void SetFont(int nFont) {
        mTextPaint.setTextSize(tdxAppFuncs.getInstance().GetFontSize1080((tdxAppFuncs.getInstance().GetNormalSize() + 2 * nFont) * 3));
        requestLayout();
    }

    public void SetResName(String szNormal, String szPressed) {
        Drawable normal = tdxAppFuncs.getInstance().GetResDrawable(szNormal);
        Drawable pressed = tdxAppFuncs.getInstance().GetResDrawable(szPressed);
        StateListDrawable skin = new StateListDrawable();
        if (pressed != null) {
            skin.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        if (normal != null) {
            skin.addState(new int[0], normal);
        }
        setBackground(skin);
    }
}
