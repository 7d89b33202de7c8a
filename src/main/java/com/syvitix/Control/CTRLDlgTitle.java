/*
 * Draws one text string by hand, centred on the view's background, and sizes the view from its
 * text paint; CTRLButton extends it and reuses mTextPaint and mszText.
 */
package com.syvitix.Control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.syvitix.AndroidCore.baseContrlView;
import com.syvitix.AndroidCore.tdxAppFuncs;

/** A dialog's title strip: its text drawn centred on the strip's background colour. */
public class CTRLDlgTitle extends baseContrlView {
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected String mszText = "";

    public CTRLDlgTitle(Context context) {
        super(context);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(tdxAppFuncs.getInstance().GetFontSize1080(tdxAppFuncs.getInstance().GetNormalSize() * 3));
    }

    public void setText(String szText) {
        mszText = szText == null ? "" : szText;
        // Width depends on the text, so it needs a new measure as well as a redraw.
        requestLayout();
        invalidate();
    }

    public String getText() {
        return mszText;
    }

    public void SetTextColor(int nColor) {
        mTextPaint.setColor(nColor);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Rect bounds = new Rect();
        // Height comes from one reference glyph, so it is the same for any text, empty included.
        mTextPaint.getTextBounds("国", 0, 1, bounds);
        int h = bounds.height() * 2 + getPaddingTop() + getPaddingBottom();
        // Width adds h to the text, half a height of margin each side: with no padding, a 30 px
        // glyph gives h 60, and 100 px of text gives w 160.
        int w = (int) mTextPaint.measureText(mszText) + h + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // ascent is negative, so this centres the glyph box: height 100, ascent -40, descent 10
        // puts the baseline at 65.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(mszText, getWidth() / 2f, baseline, mTextPaint);
    }
}
