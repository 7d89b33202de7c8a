package com.syvitix.javaControl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * The app's text view. Style 1 is a one-line label (tabs, bars) cut with "…" when too long;
 * style 0 is free text. With the combo-box flag a small down arrow marks it as a drop-down.
 */
public class tdxTextView extends TextView {
    public static final int STYLE_LABEL = 1;

    private boolean mbCommbox = false;
    private final Paint mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mArrow = new Path();

    public tdxTextView(Context context, int nStyle) {
        super(context);
        if (nStyle == STYLE_LABEL) {
            setSingleLine(true);
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public void SetCommboxFlag(boolean bCommbox) {
        if (mbCommbox != bCommbox) {
            mbCommbox = bCommbox;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mbCommbox) {
            return;
        }
        // A triangle in the text colour at the right edge, a third of the height wide.
        float h = getHeight(), w = getWidth(), s = h / 3f;
        float right = w - getPaddingRight() - s / 2f;
        mArrow.reset();
        mArrow.moveTo(right - s, (h - s / 2f) / 2f);
        mArrow.lineTo(right, (h - s / 2f) / 2f);
        mArrow.lineTo(right - s / 2f, (h + s / 2f) / 2f);
        mArrow.close();
        mArrowPaint.setColor(getCurrentTextColor());
        canvas.drawPath(mArrow, mArrowPaint);
    }
}
