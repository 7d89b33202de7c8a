/*
 * Tests the notice shown to users outside the mainland as a popup window over the current screen,
 * chosen by the region code passed to ShowMessage. start opens the host activity and shows a plain
 * page through the view manager so the popup has a screen to sit over. hide runs after each test
 * because the singleton, and whatever it shows, outlives a single test. The second test writes a
 * user config that turns the notice off and checks that no popup is made at all.
 */
package com.syvitix.DialogView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.tdxAndroidCore;
import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.FrameCfg.tdxFrameCfgV3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** the notice to users outside the mainland, over the stock-detail screen. */
@RunWith(RobolectricTestRunner.class)
public class TdxHQJSToastDialogTest {
    private Activity main;

    @Before
    public void start() {
        main = Robolectric.buildActivity(tdxAndroidCore.class).setup().get();
        // A current view must exist before the notice is shown; a TextView is the simplest content
        // for it.
        tdxAppFuncs.getInstance().GetViewManage().ShowView(new UIViewBase(main) {
            @Override
            public View InitView(Handler ahandler, android.content.Context context) {
                return new TextView(context);
            }
        });
    }

    @After
    public void hide() {
        TdxHQJSToastDialog.getInstance().Hide();
    }

    private static PopupWindow popup() {
        // Robolectric tracks the most recently created popup application-wide, so this finds the
        // notice's window without reaching into the dialog.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void showsOutsideTheMainlandHidesInsideAndOpensItsPage() {
        TdxHQJSToastDialog toast = TdxHQJSToastDialog.getInstance();
        toast.ShowMessage(main, "HK");
        PopupWindow win = popup();
        assertTrue(win.isShowing());
        // The message text is the first child of the popup's content group.
        TextView text = (TextView) ((ViewGroup) win.getContentView()).getChildAt(0);
        assertEquals("境外地区无法浏览沪深实时行情，点击查看说明", text.getText().toString());

        // One window is reused: HK and US show it, CN and UnKnown hide it again.
        toast.ShowMessage(main, "CN");
        assertFalse(win.isShowing());
        toast.ShowMessage(main, "US");
        assertTrue(win.isShowing());
        toast.ShowMessage(main, "UnKnown");
        assertFalse(win.isShowing());

        // a tap hides it and opens the explanation page, over which it is not shown again
        toast.ShowMessage(main, "HK");
        // A tap on the content both hides the notice and pushes the explanation page onto the view
        // manager.
        win.getContentView().performClick();
        assertFalse(win.isShowing());
        UIViewBase page = tdxAppFuncs.getInstance().GetViewManage().GetCurView();
        assertEquals("行情说明", page.GetPhoneTobBarTxt());
        assertEquals("file:///android_asset/tdxhq/qhjssm.html", shadowOf((WebView) page.GetShowView()).getLastLoadedUrl());
        // With the explanation page current, the same region no longer brings the notice back.
        toast.ShowMessage(main, "HK");
        assertFalse(win.isShowing());
    }

    @Test
    public void silentWhenTheBrokersConfigTurnsItOff() throws Exception {
        // The config lives under the user path; the parent directories are made because they may
        // not exist yet in the test sandbox.
        File cfg = new File(tdxAndroidCore.GetUserPath() + tdxFrameCfgV3.USER_FILE);
        cfg.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cfg)) {
            out.write("[FRAME]\nOverseasTS=0\n".getBytes(StandardCharsets.UTF_8));
        }
        try {
            new TdxHQJSToastDialog().ShowMessage(main, "HK");
            // Null rather than a hidden window: with OverseasTS=0 no popup is created at all.
            assertNull(popup());
        } finally {
            // Deleted in finally so other tests read the default config even when an assertion
            // fails.
            cfg.delete();
        }
    }
}
