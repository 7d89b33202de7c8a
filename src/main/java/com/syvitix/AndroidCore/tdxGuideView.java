/*
 * Keeps page views in an ordered list that a ViewPager reads through its adapter, so pages added
 * with AddView appear only after notifyDataSetChanged. InitView creates the pager once, then hands
 * it to the base view as the shown view on every call. ExitView empties the list and refreshes the
 * adapter, which leaves the pager with no pages.
 */
package com.syvitix.AndroidCore;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A pager of page views, swiped or set with SetCurPageItem. When another page is shown its owner
 * view is told onNotify(MSG_PAGESWITCH) with the page index (slot 0) and this pager's view type
 * (slot 1). With the loop flag, page numbers past either end wrap round.
 */
public class tdxGuideView extends UIViewBase {
    /** 交易页面切换: the owner's notification of the page shown. */
    public static final int MSG_PAGESWITCH = 0x50000055;

    private final ArrayList<View> mPages = new ArrayList<View>();
    private ViewPager mPager;
    private UIViewBase mOwner;
    private boolean mbLoopPager = true;

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view can have only one parent, and addView throws if it already has one, so the
            // page is first detached from any container it is still in.
            View page = mPages.get(position);
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // A page no longer in the list reports POSITION_NONE, so the pager drops it on
            // notifyDataSetChanged; any other page reports its current index.
            int nIndex = mPages.indexOf(object);
            return nIndex < 0 ? POSITION_NONE : nIndex;
        }
    };

    public tdxGuideView(Context context) {
        super(context);
    }

    public void SetGuideViewLoopPagerFlag(boolean bLoop) {
        mbLoopPager = bLoop;
    }

    public void SetOwner(UIViewBase owner) {
        mOwner = owner;
    }

    @Override
    public View InitView(Handler ahandler, Context context) {
        super.InitView(ahandler, context);
        // Only the first InitView creates the pager, so a later call reuses it and does not add a
        // second listener.
        if (mPager == null) {
            mPager = new ViewPager(context);
            mPager.setId(View.generateViewId());
            mPager.setAdapter(mAdapter);
            mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (mOwner != null) {
                        tdxParam param = new tdxParam();
                        param.setTdxParam(0, 0, String.valueOf(position));
                        param.setTdxParam(1, 0, String.valueOf(mViewType));
                        mOwner.onNotify(MSG_PAGESWITCH, param, 0);
                    }
                }
            });
        }
        SetShowView(mPager);
        return mPager;
    }

    public void AddView(View page) {
        mPages.add(page);
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public void SetCurPageItem(int nItem) {
        int nCount = mPages.size();
        if (mbLoopPager && nCount > 0) {
            // Java's % keeps the sign of a negative number, hence the double modulo: with 4 pages,
            // -1 gives ((-1 % 4) + 4) % 4 = 3, and 5 gives 1.
            nItem = ((nItem % nCount) + nCount) % nCount;
        }
        // An index out of range, which can only happen without looping or with no pages, is
        // ignored, as is any call before InitView.
        if (mPager != null && nItem >= 0 && nItem < nCount) {
            mPager.setCurrentItem(nItem);
        }
    }

    public View GetViewGroup() {
        return mPager;
    }

    @Override
    public void ExitView() {
        super.ExitView();
        // After clearing, getCount is 0 and every page reports POSITION_NONE, so the pager removes
        // the views it still holds.
        mPages.clear();
        mAdapter.notifyDataSetChanged();
    }
}
