/*
 * Drives two web-page activities under Robolectric and checks what their intent extras, page
 * events, back presses and routed messages do. setUp initializes the framework and registers a spy
 * module under "pluginSpy" that records each message it receives as "msgId content" in plugin, so
 * a test can see what an activity sends out; tearDown unregisters it so it never answers in a
 * later test. The send helper routes an empty message, with a chosen source web view, through the
 * message manager, and backStackAfterBack tells a back press that pops a fragment entry apart from
 * one that finishes. Each activity is built with setup(), which runs it through create, start and
 * resume before any assertion.
 */
package com.android.jalvirex.framework.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.android.jalvirex.framework.R;
import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.fragment.BaseWebFragment;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.module.ModuleMessage;
import com.android.thinkive.framework.view.MyWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivitiesTest {
    private static final String URL = "http://127.0.0.1:8080/page.html";
    private Application app;
    /**
     * Each entry is "msgId content"; the share check reads its first six characters as the
     * five-digit id and the space, and parses the rest as JSON.
     */
    private final List<String> plugin = new ArrayList<String>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Initialized before the spy is registered, so the spy joins the same registry the
        // activities use.
        JalvirexInitializer.getInstance().initialze(app);
        ModuleManager.getInstance().registerModule(new IModule() {
            public String onMessageReceive(AppMessage message) {
                plugin.add(message.getMsgId() + " " + message.getContent());
                // The spy gives no answer of its own; the tests never read what the manager
                // returns for it.
                return null;
            }

            public void onModuleMessage(ModuleMessage message) {
            }
        }, "pluginSpy");
    }

    @After
    public void tearDown() {
        ModuleManager.getInstance().unRegisterModule("pluginSpy");
    }

    private static int colorOf(View v) {
        // Casts to ColorDrawable, so a view whose background is not a plain colour throws
        // ClassCastException here.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /** Adds one back-stack entry, presses back and gives the entries left. */
    private static int backStackAfterBack(FragmentActivity activity) {
        // A blank fragment with a null back-stack name adds one entry, and
        // executePendingTransactions makes it count before the press, so a result of 0 means the
        // press popped it instead of finishing or being swallowed.
        activity.getSupportFragmentManager().beginTransaction().add(new Fragment(), "entry").addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.onBackPressed();
        return activity.getSupportFragmentManager().getBackStackEntryCount();
    }

    /**
     * The body is an empty JSON object; the web view set on the message tells the receiver which
     * page sent it, and null means none did.
     */
    private String send(String target, int msgId, MyWebView from) {
        AppMessage message = new AppMessage(target, msgId, new JSONObject());
        message.setWebView(from);
        return MessageManager.getInstance().sendMessage(message);
    }

    @Test
    public void jalvirexWebActivityShowsItsExtrasAndAnswersItsModuleName() throws Exception {
        // Colours are given as strings: "#FF0000" must come back as Color.RED on the title text,
        // and "#00FF00" as Color.GREEN on both the title bar and the status bar.
        Intent intent = new Intent(app, JalvirexWebActivity.class).putExtra("moduleName", "jwa").putExtra("url", URL)
                .putExtra("title", "开户").putExtra("titleColor", "#FF0000").putExtra("statusColor", "#00FF00")
                .putExtra("isShowShareBtn", "1").putExtra("shareExtParam", "ext").putExtra("bgColor", "#0000FF");
        JalvirexWebActivity activity = Robolectric.buildActivity(JalvirexWebActivity.class, intent).setup().get();
        MyWebView web = activity.getWebView();
        ShadowWebView shadowWeb = shadowOf(web);
        assertEquals(URL, shadowWeb.getLastLoadedUrl());
        TextView title = activity.findViewById(R.id.tv_title_common_web);
        assertEquals("开户", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(Color.GREEN, colorOf(activity.findViewById(R.id.rl_web_title)));
        assertEquals(Color.GREEN, activity.getWindow().getStatusBarColor());

        // the load bar shows until the page reports 100%
        View bar = activity.findViewById(R.id.tk_framework_web_load_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowWeb.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        activity.findViewById(R.id.iv_share).performClick();
        // substring(6) skips the five-digit id and its space, leaving the JSON content of the
        // first recorded message.
        JSONObject share = new JSONObject(plugin.get(0).substring(6));
        assertEquals("50230 50230 开户 ext " + URL, plugin.get(0).substring(0, 6) + share.getString("funcNo") + " "
                + share.getString("title") + " " + share.getString("content") + " " + share.getString("link"));

        // the activity answers its module name; its page answers returnWebViewName()
        assertSame(activity, ModuleManager.getInstance().getModule("jwa"));
        // Targeted by class name rather than by the module name "jwa", with no source web view;
        // the answer is still error_no "0" and the page receives the id through callMessage.
        assertEquals("0", new JSONObject(send("JalvirexWebActivity", 60001, null)).getString("error_no"));
        assertTrue(shadowWeb.getLastEvaluatedJavascript().startsWith("callMessage({\"funcNo\":60001"));

        // back: a loaded page that has history gets 50107; while loading, the web view goes back
        shadowWeb.setCanGoBack(true);
        // onPageFinished marks the page as loaded; with history present, the press is handed to
        // the page as message 50107 instead of going back.
        shadowWeb.getWebViewClient().onPageFinished(web, URL);
        activity.onBackPressed();
        assertTrue(shadowWeb.getLastEvaluatedJavascript().startsWith("callMessage({\"funcNo\":50107"));
        // Once a new load starts, a press goes to the web view's own goBack, counted once here,
        // and the activity stays open.
        shadowWeb.getWebViewClient().onPageStarted(web, URL, null);
        activity.onBackPressed();
        assertEquals(1, shadowWeb.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // no history: one press does the default back once (pops the one back-stack entry)
        shadowWeb.setCanGoBack(false);
        assertEquals(0, backStackAfterBack(activity));
        assertFalse(activity.isFinishing());

        // 50114 closes it only when sent from its own web view
        send("jwa", 50114, new MyWebView(activity));
        assertFalse(activity.isFinishing());
        send("jwa", 50114, web);
        assertTrue(activity.isFinishing());

        Intent noUrl = new Intent(app, JalvirexWebActivity.class).putExtra("moduleName", "jwa2");
        // With no url extra the activity finishes itself during setup.
        assertTrue(Robolectric.buildActivity(JalvirexWebActivity.class, noUrl).setup().get().isFinishing());
    }

    @Test
    public void tkWebFragmentActivityColoursItsBarAndClosesAsAsked() {
        // With openLoadBar "1" the load bar stays hidden; the second intent below passes "0" and
        // the bar shows.
        Intent intent = new Intent(app, TKWebFragmentActivity.class).putExtra("moduleName", "tkw").putExtra("url", URL)
                .putExtra("title", "T").putExtra("statusColor", "#112233").putExtra("openLoadBar", "1");
        TKWebFragmentActivity activity = Robolectric.buildActivity(TKWebFragmentActivity.class, intent).setup().get();
        assertEquals(URL, shadowOf(activity.getWebView()).getLastLoadedUrl());
        // "#112233" comes back as the opaque 0xFF112233, so a six-digit colour gets full alpha.
        assertEquals(0xFF112233, colorOf(activity.findViewById(R.id.rl_web_title)));
        activity.setBottomLineColor(Color.RED);
        assertEquals(Color.RED, colorOf(activity.findViewById(R.id.tk_framework_webtitle_bottom_div)));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_share).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tk_framework_web_load_bar).getVisibility());
        // The activity's page fragment is registered under a fixed module name, not under the
        // moduleName extra.
        assertTrue(ModuleManager.getInstance().getModule("JalvirexWebActivityNew") instanceof BaseWebFragment);
        activity.findViewById(R.id.but_finsh_web).performClick();
        assertTrue(activity.isFinishing());

        // no title: no bar; "0" turns the load bar on; 70008 to its module name closes it, back with no history too
        Intent bare = new Intent(app, TKWebFragmentActivity.class).putExtra("moduleName", "tkw2").putExtra("url", URL).putExtra("openLoadBar", "0");
        TKWebFragmentActivity second = Robolectric.buildActivity(TKWebFragmentActivity.class, bare).setup().get();
        // With no title extra the title bar view is absent altogether, not just hidden.
        assertNull(second.findViewById(R.id.rl_web_title));
        assertEquals(View.VISIBLE, second.findViewById(R.id.tk_framework_web_load_bar).getVisibility());
        send("tkw2", 70008, null);
        assertTrue(second.isFinishing());
        // Built again from the same intent: the first press pops the added fragment entry, and the
        // next press, with no page history, finishes the activity.
        TKWebFragmentActivity third = Robolectric.buildActivity(TKWebFragmentActivity.class, bare).setup().get();
        assertEquals(0, backStackAfterBack(third));
        assertFalse(third.isFinishing());
        third.onBackPressed();
        assertTrue(third.isFinishing());
    }
}
