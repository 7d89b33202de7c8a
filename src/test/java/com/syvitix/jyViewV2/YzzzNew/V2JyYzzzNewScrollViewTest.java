/*
 * Opens the bank-transfer view through the view manager inside a Robolectric-built main activity
 * and checks it by walking the view tree. The `all` helper collects views of one class, `text`
 * joins every TextView's text, and `tap` sends a touch to one tab cell and then drains the main
 * looper. A trade user is logged into slot 0 before each test and cleared after it, so the view
 * always opens on a session. The first test checks tab switching and the loading of the query
 * page. The second checks the multi-bank mode chosen by the bundle's "webpage" entry.
 */
package com.syvitix.jyViewV2.YzzzNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.UIViewManage;
import com.syvitix.AndroidCore.tdxAndroidCore;
import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.AndroidCore.tdxColorSetV2;
import com.syvitix.Control.tdxWebView;
import com.syvitix.javaControl.HorizontialListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** the bank-transfer screen as the host opens it: two tabs over the transfer page and the query page. */
@RunWith(RobolectricTestRunner.class)
public class V2JyYzzzNewScrollViewTest {
    /**
     * The %s is filled with tdxAndroidCore.GetUserPath() in the asserts, so the expected query
     * URLs follow the user path of the run rather than a fixed folder.
     */
    private final String works = "file:///" + "%s" + "webApp/app/jyhtml/works/";
    private UIViewManage manage;

    @Before
    public void start() {
        Robolectric.buildActivity(tdxAndroidCore.class).setup();
        manage = tdxAppFuncs.getInstance().GetViewManage();
        tdxAppFuncs.getInstance().SetJyLoginUser(0, "s1|10001|张三");
    }

    @After
    public void signOut() {
        // Passing null clears slot 0, so a login made by one test does not carry into the next.
        tdxAppFuncs.getInstance().SetJyLoginUser(0, null);
    }

    /**
     * This is a pre-order depth-first walk: the view comes before its children, and children are
     * visited in index order. That is why get(0) in the tests picks the first match in layout
     * order. The list is filled in place and returned, so a call can be chained.
     */
    private <T extends View> List<T> all(View v, Class<T> cls, List<T> out) {
        if (cls.isInstance(v)) {
            out.add(cls.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), cls, out);
            }
        }
        return out;
    }

    /**
     * The touch lands at the horizontal middle of the nTab-th child and at y=2. This assumes the
     * tab cells are the list's direct children, in tab order.
     */
    private void tap(HorizontialListView tabs, int nTab) {
        View cell = tabs.getChildAt(nTab);
        float x = (cell.getLeft() + cell.getRight()) / 2f;
        long t = SystemClock.uptimeMillis();
        tabs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 2, 0));
        // The up event shares the down time and comes 50 ms later, which makes a short tap and not
        // a long press. Idling the looper afterwards runs what the click posted before the caller
        // asserts.
        tabs.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 2, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(View v) {
        StringBuilder s = new StringBuilder();
        for (TextView t : all(v, TextView.class, new ArrayList<TextView>())) {
            // The '|' appended after every text is why expected strings such as "银证转账|转账查询|" end
            // in '|'.
            s.append(t.getText()).append('|');
        }
        return s.toString();
    }

    @Test
    public void transferPageOpensOnTheFundsAndTabsSwitchToTheQueryPageWhichQueriesThemAgain() {
        UIViewBase view = manage.OpenView(UIViewManage.UIJYYZZZVIEW, null);
        // OpenView leaves work posted to the main looper, so the looper is drained before the tree
        // is searched.
        shadowOf(Looper.getMainLooper()).idle();
        HorizontialListView tabs = all(view.GetShowView(), HorizontialListView.class, new ArrayList<HorizontialListView>()).get(0);
        assertEquals("银证转账|转账查询|", text(tabs));
        ViewPager pager = all(view.GetShowView(), ViewPager.class, new ArrayList<ViewPager>()).get(0);
        tdxWebView query = all(pager, tdxWebView.class, new ArrayList<tdxWebView>()).get(0);
        assertEquals(0, pager.getCurrentItem());
        // No URL has been loaded yet: the query page's web view loads only when its tab is
        // selected, as the later assert on zzcx.html shows.
        assertNull(shadowOf(query).getLastLoadedUrl());
        assertTrue("the transfer page opens on the funds", text(pager).contains("RMB  余额 120000.00  可用 85000.50  可取 80000.00\nUSD  余额 3000.00"));

        // The user is switched before the tap, so the funds expected after the tap (5000.00)
        // differ from those shown at open (120000.00). That lets the assert tell a fresh query
        // from a reused result.
        tdxAppFuncs.getInstance().SetJyLoginUser(0, "s3|10002|李四");
        tap(tabs, 1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(String.format(works, tdxAndroidCore.GetUserPath()) + "yzyw/zzcx.html", shadowOf(query).getLastLoadedUrl());
        assertTrue(text(pager).contains("RMB  余额 5000.00  可用 5000.00  可取 5000.00|"));
        TextView selected = all(tabs.getChildAt(1), TextView.class, new ArrayList<TextView>()).get(0);
        // The selected tab's text colour must equal the trade-transfer colour set's
        // "BtnTxtColor_Sel" entry.
        assertEquals(tdxColorSetV2.getInstance().GetTradeTransferColor("BtnTxtColor_Sel"), selected.getCurrentTextColor());

        tap(tabs, 0);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void multiBankModeTakesItsTitleAndQueryPageFromConfigAndOpensTheMultiBankPage() {
        Bundle bundle = new Bundle();
        // A "webpage" of TM_DYHYZZZ selects multi-bank mode. It changes the top-bar title and the
        // query page, which becomes dyhzzcx.html instead of zzcx.html.
        bundle.putString("webpage", "TM_DYHYZZZ");
        // The account number 99999 comes with an empty name field, and the error shown below
        // quotes that number.
        tdxAppFuncs.getInstance().SetJyLoginUser(0, "s2|99999|");
        UIViewBase view = manage.OpenView(UIViewManage.UIJYYZZZVIEW, bundle);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("多银行_银证转账|", text(manage.GetTopBar()));
        HorizontialListView tabs = all(view.GetShowView(), HorizontialListView.class, new ArrayList<HorizontialListView>()).get(0);
        tap(tabs, 1);
        tdxWebView query = all(view.GetShowView(), tdxWebView.class, new ArrayList<tdxWebView>()).get(0);
        assertEquals(String.format(works, tdxAndroidCore.GetUserPath()) + "yzyw/dyhzzcx.html", shadowOf(query).getLastLoadedUrl());
        // an account the trade server does not know: its error is shown
        assertTrue(text(view.GetShowView()).contains("客户号不存在: 99999"));

        // After this notification, the manager's current view is a new instance of the same view
        // type, still titled for multi-bank mode, as the three asserts below check.
        view.onNotify(0x5000107e, null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UIViewManage.UIJYYZZZVIEW, manage.GetCurView().mViewType);
        assertTrue(manage.GetCurView() != view);
        assertEquals("多银行_银证转账|", text(manage.GetTopBar()));
    }
}
