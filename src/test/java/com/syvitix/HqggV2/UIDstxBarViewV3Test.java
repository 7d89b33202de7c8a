/*
 * Tests the tips bar as a child of the stock-detail screen. open creates it, builds it, gives it
 * the stock, activates it and advances the clock so the tips arrive. shown reads the text
 * currently displayed by the TextSwitcherView, the bar's second child. The tests check the rolling
 * order, the page a click opens, that ExitView stops the rolling, and that the bar hides when a
 * stock has no tips or the user setting turns it off.
 */
package com.syvitix.HqggV2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.tdxAndroidCore;
import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.hq.tdxGlobalFuncs.SharedPreferencesFunc;
import com.syvitix.tdxSwitcherView.TextSwitcherView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** the tips bar (大事提醒), driven as the stock-detail screen drives its child views. */
@RunWith(RobolectricTestRunner.class)
public class UIDstxBarViewV3Test {
    private Activity main;

    @Before
    public void start() {
        main = Robolectric.buildActivity(tdxAndroidCore.class).setup().get();
    }

    private UIDstxBarViewV3 open(int setcode, String code) {
        UIDstxBarViewV3 child = new UIDstxBarViewV3(main);
        child.InitView(tdxAppFuncs.getInstance().GetHandler(), main);
        child.SetZqInfo(setcode, code, "");
        child.tdxActivity();
        // 600 ms of looper time lets the bar's posted work finish, so the first tip is in place
        // before any assertion.
        idle(600);
        return child;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String shown(UIDstxBarViewV3 child) {
        // The switcher is the bar's child at index 1; its current view is the TextView on screen.
        TextSwitcherView line = (TextSwitcherView) ((ViewGroup) child.GetShowView()).getChildAt(1);
        return ((TextView) line.getCurrentView()).getText().toString();
    }

    @Test
    public void requestsTheStocksTipsRollsThemAndOpensTheTipsPage() {
        UIDstxBarViewV3 child = open(1, "600036");
        View bar = child.GetShowView();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("08-30 披露半年度报告", shown(child));
        // Each ROLL_MS moves one tip on; with two tips, two further steps come back to the first.
        idle(TextSwitcherView.ROLL_MS);
        assertEquals("07-25 限售股份上市流通", shown(child));
        idle(2 * TextSwitcherView.ROLL_MS);
        assertEquals("08-30 披露半年度报告", shown(child));

        bar.performClick();
        UIViewBase page = tdxAppFuncs.getInstance().GetViewManage().GetCurView();
        assertEquals("大事提醒", page.GetPhoneTobBarTxt());
        // The page URL is built from the user path with the code and setcode as query parameters.
        assertEquals("file:///" + tdxAndroidCore.GetUserPath() + "webApp/app/MobInfo/html/ggzx_dstx.html?code=600036&setcode=1",
                shadowOf((WebView) page.GetShowView()).getLastLoadedUrl());

        // leaving the screen stops the rolling
        child.ExitView();
        // After ExitView the clock advancing no longer changes the line.
        idle(2 * TextSwitcherView.ROLL_MS);
        assertEquals("08-30 披露半年度报告", shown(child));
    }

    @Test
    public void hiddenWithoutTipsAndWhenTheUserTurnsItOff() {
        // A stock with no tips leaves the bar GONE.
        UIDstxBarViewV3 none = open(1, "601988");
        assertEquals(View.GONE, none.GetShowView().getVisibility());

        UIDstxBarViewV3 child = open(1, "601398");
        assertEquals(View.VISIBLE, child.GetShowView().getVisibility());
        // commit writes synchronously, so the next activation reads the new setting.
        SharedPreferencesFunc.GetSharedPreferences(main, SharedPreferencesFunc.FILE_HQ_USERSET).edit()
                .putInt("HqggDstxBarShow", 0).commit();
        // Deactivating and activating again makes the bar re-read the setting and hide.
        child.tdxUnActivity();
        child.tdxActivity();
        assertEquals(View.GONE, child.GetShowView().getVisibility());
    }
}
