/*
 * Robolectric tests for OpenMainActivity, the screen that hosts a web fragment. Most tests start
 * it the way the host does: key/value options go through TKOpenPluginManager.start, the new-task
 * intent it fires is captured, and that intent is driven through setup. The tests then check the
 * loaded url, the title bar, the status bar set from the page's script interface, back-press
 * handling and the close button. setUp reads openUrl from config, and every url assertion compares
 * against it. Each controller is kept in started so that tearDown can end its lifecycle; tearDown
 * also dismisses any keyboard and clears login info so state does not leak between tests.
 */
package com.jalvirex.account.v4.android.ui;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.android.jalvirex.framework.grand.PermissionFragment;
import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.keyboard.KeyboardManager;
import com.android.thinkive.framework.view.MyWebView;
import com.jalvirex.fxc.open.base.common.TKOpenPluginManager;
import com.jalvirex.mobile.account.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenMainActivityTest {
    private Application app;
    private String openUrl;
    /**
     * Every controller built by show is recorded here so that tearDown can pause, stop and destroy
     * it, even if the test failed part way.
     */
    private final List<ActivityController<OpenMainActivity>> started = new ArrayList<ActivityController<OpenMainActivity>>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Initialises the framework before any config lookup. openUrl is the url the web view is
        // expected to load whenever no url is passed, so a missing entry fails here rather than
        // inside each test.
        JalvirexInitializer.getInstance().initialze(app);
        openUrl = ConfigManager.getInstance().getSystemConfigValue("openUrl");
        assertNotNull(openUrl);
    }

    @After
    public void tearDown() {
        for (ActivityController<OpenMainActivity> c : started) {
            c.pause().stop().destroy();
        }
        // getInstance is null when no keyboard is showing; the back-press test relies on this
        // after its first press.
        if (KeyboardManager.getInstance() != null) {
            KeyboardManager.getInstance().dismiss();
        }
        // Resets the plugin manager's login info so no test sees a value set by another.
        TKOpenPluginManager.setupLoginInfo(null);
    }

    /** Starts the plugin as the host does, with "" as url, and shows the activity it asked for. */
    private OpenMainActivity start(String... keyValues) {
        Map<String, String> params = new HashMap<String, String>();
        // Arguments alternate key and value, so start("title", "开户") gives {title=开户} and start()
        // gives an empty map. An odd count overruns the array on keyValues[i + 1].
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        TKOpenPluginManager.start(app, "", params);
        // The plugin is started from the application context, so the captured intent must carry
        // FLAG_ACTIVITY_NEW_TASK; the next line asserts it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return show(intent);
    }

    private OpenMainActivity show(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so views and the
        // web fragment exist on return.
        ActivityController<OpenMainActivity> c = Robolectric.buildActivity(OpenMainActivity.class, intent).setup();
        started.add(c);
        return c.get();
    }

    private static MyWebView web(OpenMainActivity a) {
        return a.openWebFragment.getWebView();
    }

    private static void pageLoaded(OpenMainActivity a) {
        // Simulates a finished page load through the WebViewClient the activity registered; the
        // url "x" is not used by the assertions. Back-press behaviour differs before and after
        // this call.
        shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), "x");
    }

    /** start → OpenMainActivity with its fragment on the url, title bar as the option says, page title when isChangeTitle. */
    @Test
    public void startShowsUrlAndTitleBarFromOption() {
        // isShowBackBtn "0" hides back, isShowCloseBtn "1" shows close, and isChangeTitle "1" lets
        // page titles replace the fixed one.
        OpenMainActivity a = start("title", "开户", "isShowBackBtn", "0", "isShowCloseBtn", "1", "isChangeTitle", "1");
        assertEquals(openUrl, shadowOf(web(a)).getLastLoadedUrl());
        TextView title = (TextView) a.findViewById(R.id.title);
        assertEquals("开户", title.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.back).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.close).getVisibility());

        shadowOf(web(a)).getWebChromeClient().onReceivedTitle(web(a), "身份证上传");
        assertEquals("身份证上传", title.getText().toString());

        // Without the flags the title stays "开户" when a page title arrives, back is shown and
        // close is hidden by default.
        OpenMainActivity fixed = start("title", "开户");
        shadowOf(web(fixed)).getWebChromeClient().onReceivedTitle(web(fixed), "身份证上传");
        assertEquals("开户", ((TextView) fixed.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, fixed.findViewById(R.id.back).getVisibility());
        assertEquals(View.GONE, fixed.findViewById(R.id.close).getVisibility());
    }

    /**
     * The host delegate opens the screen without extras: the fragment falls back to openUrl, no title bar.
     * FXC.requestInitPermission is "true": the phone-state permission is asked for, and a refusal shows its tip.
     */
    @Test
    public void noExtrasLoadsConfiguredUrl() {
        OpenMainActivity a = show(new Intent(app, OpenMainActivity.class));
        assertEquals(openUrl, shadowOf(web(a)).getLastLoadedUrl());
        assertEquals(View.GONE, a.findViewById(R.id.fxc_kh_title_bar).getVisibility());

        // The runtime permission request appears as an activity started for result, carrying the
        // requested names in the permission extra.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals("[" + Manifest.permission.READ_PHONE_STATE + "]", Arrays.toString(names));
        PermissionFragment fragment = (PermissionFragment) a.getFragmentManager().findFragmentByTag("TKPermission");
        // The refusal goes straight to the framework fragment registered under the tag
        // TKPermission, using the low 16 bits of the recorded request code.
        fragment.onRequestPermissionsResult(asked.requestCode & 0xffff, names, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(a.getString(R.string.TK_PERMISSION_DENIED_COMMON), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageStatusColourAndStyleAreApplied() {
        OpenMainActivity a = start("title", "开户");
        // This is the object page script calls through the interface name JS_NAME.
        OpenWebFragment.OpenJs js = (OpenWebFragment.OpenJs) shadowOf(web(a)).getJavascriptInterface(OpenWebFragment.JS_NAME);
        js.setStatusColor("#FF0000");
        // This string does not parse as a colour; the assertion below shows that the earlier red
        // is kept.
        js.setStatusColor("red-ish");
        js.setStatusStyle("1");
        // The effects are only checked after idling the main looper, where they take effect.
        ShadowLooper.idleMainLooper();
        assertEquals(Color.RED, a.getWindow().getStatusBarColor());
        // Style "1" leaves the light-status-bar flag clear; style "0", below, sets it.
        assertEquals(0, a.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        js.setStatusStyle("0");
        ShadowLooper.idleMainLooper();
        assertTrue((a.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }

    /** Back: an open keyboard first; before the page completes, a double press exits. */
    @Test
    public void backClosesKeyboardThenNeedsDoublePressWhileLoading() {
        OpenMainActivity a = start();
        // With a keyboard open, the first back press only dismisses it and leaves the activity
        // running.
        KeyboardManager.show(a.findViewById(R.id.fxc_kh_content_main), new View(a));
        a.onBackPressed();
        assertTrue(KeyboardManager.getInstance() == null);
        assertFalse(a.isFinishing());

        // The page never finished loading, so the next press only shows the double-press tip, and
        // the press after it finishes the activity.
        a.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** Back on a loaded page: TK H5 pages get 50107, others go back in history, and finish when there is none. */
    @Test
    public void backOnLoadedPageFollowsPageKind() {
        OpenMainActivity tk = start("isTKH5", "1");
        pageLoaded(tk);
        tk.onBackPressed();
        // On a TK H5 page, back is handed to the page as callMessage with funcNo 50107 instead of
        // navigating.
        assertEquals("callMessage({\"funcNo\":50107})", shadowOf(web(tk)).getLastEvaluatedJavascript());
        assertFalse(tk.isFinishing());

        OpenMainActivity plain = start();
        pageLoaded(plain);
        ShadowWebView shadow = shadowOf(web(plain));
        // On an ordinary page with history, back calls goBack exactly once. Once there is no
        // history, back finishes the activity.
        shadow.setCanGoBack(true);
        plain.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(plain.isFinishing());
        shadow.setCanGoBack(false);
        plain.onBackPressed();
        assertTrue(plain.isFinishing());
    }

    @Test
    public void closeButtonClosesPlugin() {
        OpenMainActivity a = start("title", "开户", "isShowCloseBtn", "1");
        a.findViewById(R.id.close).performClick();
        assertTrue(a.isFinishing());
    }
}
