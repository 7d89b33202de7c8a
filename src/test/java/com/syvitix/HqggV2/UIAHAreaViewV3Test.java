/*
 * Tests the A/H bar as a child of the stock-detail screen. start gives it a host whose onNotify
 * records the message id with parameters 0 and 2, and registers a subscriber for setshowspecialbar
 * that records what the bar publishes when it shows. open runs the host's call sequence, quote
 * wraps a JSON quote array in the message the child accepts, and the bar's content description
 * summarises what it displays.
 */
package com.syvitix.HqggV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.tdxAndroidCore;
import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.AndroidCore.tdxParam;
import com.syvitix.Control.IRegWebInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** the A/H bar, driven as the stock-detail screen drives its child views. */
@RunWith(RobolectricTestRunner.class)
public class UIAHAreaViewV3Test {
    private final List<String> got = new ArrayList<String>();
    private Activity main;
    private UIViewBase host;

    @Before
    public void start() {
        main = Robolectric.buildActivity(tdxAndroidCore.class).setup().get();
        host = new UIViewBase(main) {
            @Override
            public int onNotify(int nMsgID, tdxParam param, long nCtrlPtr) {
                // Only parameters 0 and 2 are recorded: the paired code and its market code, as
                // the click assertion expects.
                got.add(nMsgID + ":" + param.getParamByNo(0) + "," + param.getParamByNo(2));
                return 0;
            }
        };
        // Subscribing to setshowspecialbar lets the test see the bar announce itself to web pages
        // when it becomes visible.
        tdxAppFuncs.getInstance().RegisterSubscribeObj(new IRegWebInterface() {
            @Override
            public int GetRegWebType() {
                return 0;
            }

            @Override
            public void onSendOper(String strCallBack, String strOperType, String strParam) {
                got.add(strOperType + strParam);
            }
        }, "setshowspecialbar", "");
    }

    /** The host's part: create the child, build it, give it the stock, activate it. */
    private UIAHAreaViewV3 open(int setcode, String code, String name) {
        // The calls follow the host's order: parent, then InitView, then the stock, then
        // activation.
        UIAHAreaViewV3 child = new UIAHAreaViewV3(main);
        child.SetParentView(host);
        child.InitView(tdxAppFuncs.getInstance().GetHandler(), main);
        child.SetZqInfo(setcode, code, name);
        child.tdxActivity();
        // Advancing the looper clock by 150 ms lets posted and delayed work run before the bar is
        // inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        return child;
    }

    /**
     * Parameter 0 is left empty and parameter 1 holds the quote text; what is set to the id the
     * child's OnParentNotify reacts to.
     */
    private static Message quote(String json) {
        tdxParam param = new tdxParam();
        param.setTdxParam(0, 0, "");
        param.setTdxParam(1, 0, json);
        Message msg = new Message();
        msg.what = 268488773;
        msg.obj = param;
        return msg;
    }

    @Test
    public void showsThePairedShareWithThePremiumAndHandsAClickToTheHost() {
        UIAHAreaViewV3 child = open(1, "601398", "工商银行");
        View bar = child.GetShowView();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("H股 01398 5.30 +0.76% 溢价 --", bar.getContentDescription());
        assertEquals("[setshowspecialbar{\"setcode\":1,\"ZQCODE\":\"601398\",\"param1\":\"AHBAR\"}]", got.toString());

        // the host's quotes of the shown stock: [setcode, code, zjjs, zjcj]; A / (H x 0.9125) - 1
        child.OnParentNotify(quote("[1,\"601398\",\"6.08\",\"6.12\"]"));
        assertEquals("H股 01398 5.30 +0.76% 溢价 +26.54%", bar.getContentDescription());
        // no trade yet: the last close counts
        child.OnParentNotify(quote("[1,\"601398\",\"6.08\",\"0\"]"));
        // With a last price of 0 the close 6.08 is used: 6.08 / 4.83625 − 1 ≈ +25.72%.
        assertEquals("H股 01398 5.30 +0.76% 溢价 +25.72%", bar.getContentDescription());
        // quotes of another stock and text that is no array are dropped
        child.OnParentNotify(quote("[1,\"600036\",\"30\",\"30\"]"));
        // A quote for 600036 and a text that is not a JSON array both leave the premium as it was.
        child.OnParentNotify(quote("none"));
        assertEquals("H股 01398 5.30 +0.76% 溢价 +25.72%", bar.getContentDescription());

        got.clear();
        bar.performClick();
        // A click hands the paired H share, 01398 in market 31, to the host instead of opening it
        // itself.
        assertEquals("[268488790:01398,31]", got.toString());
    }

    @Test
    public void theHShareShowsItsAShareAndAStockWithoutPairShowsNothing() {
        UIAHAreaViewV3 h = open(31, "03968", "招商银行");
        // For the H share the paired A price 33.50 is set against its own last price: 33.50 /
        // (34.10 × 0.9125) − 1 ≈ +7.66%.
        h.OnParentNotify(quote("[31,\"03968\",\"34.45\",\"34.10\"]"));
        assertEquals("A股 600036 33.50 -0.95% 溢价 +7.66%", h.GetShowView().getContentDescription());

        got.clear();
        UIAHAreaViewV3 none = open(1, "600000", "浦发银行");
        // A stock without a paired share keeps the bar GONE and publishes nothing.
        assertEquals(View.GONE, none.GetShowView().getVisibility());
        assertTrue(got.isEmpty());
        // the static helper sends only with a code and a flag
        UIAHAreaViewV3.ProcessShowSpecialBar(1, "", "AHBAR");
        // An empty code or an empty flag makes the static helper send nothing to the subscriber.
        UIAHAreaViewV3.ProcessShowSpecialBar(1, "600000", "");
        assertTrue(got.isEmpty());
    }
}
