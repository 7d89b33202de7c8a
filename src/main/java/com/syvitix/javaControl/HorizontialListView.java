/*
 * Lays out one child view per adapter item side by side and scrolls them horizontally by a pixel
 * offset. setAdapter hooks a data observer, and every data change calls ResetCells, which rebuilds
 * all children from the adapter and requests a layout. onLayout then measures the children, clamps
 * the offset to the content width and places them shifted left by it. A drag moves the offset
 * through scrollTo; a tap hit-tests the laid-out children and reports the item click.
 */
package com.syvitix.javaControl;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right (tab strips). Every adapter cell is placed at its measured width;
 * the strip scrolls by dragging or by scrollTo(x), and a tap reports the cell to the item click
 * listener. The adapter's data change rebuilds the cells.
 */
public class HorizontialListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    private int mCurrentX = 0;
    /**
     * Content width beyond the view's own width, 0 when all cells fit: cells 100, 150 and 200 wide
     * in a 300-wide view give 150.
     */
    private int mMaxX = 0;
    private float mDownX, mLastX;
    /**
     * Set once a drag passes the touch slop; while set, the gesture scrolls and ACTION_UP reports
     * no click.
     */
    private boolean mbMoved;
    private final int mTouchSlop;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            ResetCells();
        }

        @Override
        public void onInvalidated() {
            ResetCells();
        }
    };

    public HorizontialListView(Context context, Handler handler) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        ResetCells();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            // Children sit at their offset minus mCurrentX, so adding mCurrentX back gives the
            // cell's offset from the first cell; the child index equals the adapter position
            // because ResetCells adds one child per item.
            scrollTo(getChildAt(position).getLeft() + mCurrentX);
        }
    }

    /** Scrolls the strip so that x (0 = first cell's left edge) is at the left edge. */
    public void scrollTo(int x) {
        // Only the lower bound is applied here; an x past the end is cut to mMaxX by the next
        // onLayout.
        mCurrentX = Math.max(0, x);
        requestLayout();
        invalidate();
    }

    private void ResetCells() {
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // Every cell is created anew with no view recycled, and a cell without layout
                // params gets its natural width and the full height.
                View cell = mAdapter.getView(i, null, this);
                LayoutParams lp = cell.getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(cell, -1, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int height = bottom - top;
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            int lpWidth = cell.getLayoutParams().width;
            // A fixed width is measured exactly; WRAP_CONTENT and MATCH_PARENT are negative, so
            // they get an unspecified spec and such cells take their natural width.
            int wSpec = lpWidth >= 0 ? MeasureSpec.makeMeasureSpec(lpWidth, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            cell.measure(wSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            total += cell.getMeasuredWidth();
        }
        mMaxX = Math.max(0, total - (right - left));
        mCurrentX = Math.min(mCurrentX, mMaxX);
        int x = -mCurrentX;
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            cell.layout(x, 0, x + cell.getMeasuredWidth(), height);
            x += cell.getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mbMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(x - mDownX) > mTouchSlop) {
                    mbMoved = true;
                }
                if (mbMoved) {
                    // Scrolls by the finger's step since the last event: at offset 40, moving from
                    // x=200 to x=180 gives 60, so the content follows the finger left, capped at
                    // mMaxX.
                    scrollTo(Math.min(mMaxX, mCurrentX + (int) (mLastX - x)));
                    mLastX = x;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mbMoved) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View cell = getChildAt(i);
                        if (x >= cell.getLeft() && x < cell.getRight()) {
                            performItemClick(cell, i, mAdapter.getItemId(i));
                            break;
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
