/*
 * Robolectric tests of HqggRollBar inside a shown UIViewBase, the way the stock-detail screen
 * hosts it. The @Before step builds the launcher, gives the bar a stock through SetZqInfo and
 * shows a view whose layout holds the bar. item builds the JSON for one related entry. The tests
 * add entries by kind, read the rendered row texts, and advance the main looper clock to watch the
 * rows roll. They also check that a click opens UIHqggHostView for the clicked stock.
 */
package com.syvitix.ControlBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.tdxAndroidCore;
import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.HqggV2.UIHqggHostView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** the roll bar of the related A/H share and convertible bond, in the stock-detail screen. */
@RunWith(RobolectricTestRunner.class)
public class HqggRollBarTest {
    private HqggRollBar bar;

    /** The host's part: the stock-detail screen puts the bar in its layout and gives it the stock. */
    @Before
    public void start() {
        final Activity main = Robolectric.buildActivity(tdxAndroidCore.class).setup().get();
        bar = new HqggRollBar(main);
        bar.SetZqInfo(1, "601398", "工商银行");
        tdxAppFuncs.getInstance().GetViewManage().ShowView(new UIViewBase(main) {
            @Override
            public View InitView(Handler ahandler, android.content.Context context) {
                RelativeLayout screen = new RelativeLayout(context);
                screen.addView(bar);
                return screen;
            }
        });
    }

    private static JSONObject item(String flag, String xj, String zdf, String yjl, String code, String name, int setcode) throws Exception {
        // The colours are supplied but never asserted; name, setcode and code reach the host view
        // as "name setcode:code", e.g. "工商银行 31:01398".
        return new JSONObject().put("flag", flag).put("xj", xj).put("zdf", zdf).put("yjl", yjl)
                .put("zdColor", 0xFFE02020).put("yjlColor", 0xFF2040E0)
                .put("code", code).put("name", name).put("setcode", setcode);
    }

    private String row(int i) {
        // Row 0 holds the item now shown and row 1 the second item; row 1 is empty when there is
        // only one item.
        return bar.GetTextViewByInidex(i).getText().toString();
    }

    private static void idle(long ms) {
        // Advances the main looper's fake clock by ms, running every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void rollsTheRelatedItemsAndHandsTheClickedStockToTheHost() throws Exception {
        // The bar stays hidden until it has data.
        assertEquals(View.GONE, bar.getVisibility());
        bar.AddRelevantData(HqggRollBar.RELEVANT_AH, item("H股", "5.30", "+0.76%", "+26.54%", "01398", "工商银行", 31));
        bar.AddRelevantData(HqggRollBar.RELEVANT_KZZ, item("转债", "120.50", "+1.20%", "+8.30%", "113050", "工行转债", 1).put("calc", "转股"));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Flag, price and change are separated by em spaces (U+2003), followed by the labelled
        // premium.
        assertEquals("H股 5.30\u2003+0.76%\u2003溢价率: +26.54%", row(0));
        // A "calc" value appears in parentheses after the premium label.
        assertEquals("转债 120.50\u2003+1.20%\u2003溢价率(转股): +8.30%", row(1));

        // By 2500 ms the bar has rolled once, so the bond is in row 0; by 4600 ms it has rolled
        // back to the H share.
        idle(2500);
        assertTrue(row(0).startsWith("转债"));
        idle(2100);
        assertTrue(row(0).startsWith("H股"));

        ((View) bar.GetTextViewByInidex(0).getParent()).performClick();
        // Opening the host view is queued, and a short idle lets it run.
        idle(10);
        UIViewBase cur = tdxAppFuncs.getInstance().GetViewManage().GetCurView();
        assertTrue(cur instanceof UIHqggHostView);
        assertEquals("工商银行 31:01398", ((TextView) cur.GetShowView()).getText().toString());
    }

    @Test
    public void oneItemStaysWithoutRollingAndALaterOneReplacesIt() throws Exception {
        bar.AddRelevantData(HqggRollBar.RELEVANT_AH, item("H股", "5.30", "+0.76%", "+26.54%", "01398", "工商银行", 31));
        // A single item stays in place through 5000 ms of idling.
        idle(5000);
        assertTrue(row(0).startsWith("H股 5.30"));
        assertEquals("", row(1));
        // A second item of the same kind replaces the first in row 0 instead of adding a row.
        bar.AddRelevantData(HqggRollBar.RELEVANT_AH, item("H股", "5.32", "+1.14%", "+26.06%", "01398", "工商银行", 31));
        assertTrue(row(0).startsWith("H股 5.32"));
    }
}
