/*
 * Tests the web view's JavaScript bridge on the account-opening main screen: page calls go in as
 * JSON through the bridge's sendMessage and come back as JSON answers, and messages later sent to
 * the page's module name are pushed into the page as callMessage(...). setUp builds and resumes
 * the screen and takes the web view from its page fragment; tearDown destroys the screen unless a
 * test has already done so and set screen to null.
 */
package com.android.thinkive.framework.view;

import android.app.Application;
import android.content.Intent;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.fragment.BaseWebFragment;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.util.AppUtil;
import com.jalvirex.account.v4.android.ui.OpenMainActivity;
import com.jalvirex.mobile.account.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyWebViewTest {
    private Application app;
    private ActivityController<OpenMainActivity> screen;
    private MyWebView web;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        JalvirexInitializer.getInstance().initialze(app);
        screen = Robolectric.buildActivity(OpenMainActivity.class, new Intent(app, OpenMainActivity.class)).setup();
        // The page fragment sits in the fxc_kh_content_main container; the cast fails if another
        // fragment type is there.
        web = ((BaseWebFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.fxc_kh_content_main)).getWebView();
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /** What the page's tkBridge.sendMessage(json) runs. */
    private JSONObject pageCall(String json) throws Exception {
        // Robolectric's shadow keeps each interface added with addJavascriptInterface, so the
        // bridge is fetched under the same name the page uses.
        MyWebView.JsBridge bridge = (MyWebView.JsBridge) shadowOf(web).getJavascriptInterface(MyWebView.JS_INTERFACE_NAME);
        return new JSONObject(bridge.sendMessage(json));
    }

    /** a page call of 50010 comes back with the app version. */
    @Test
    public void pageCallComesBackWithAnswer() throws Exception {
        JSONObject answer = pageCall("{\"funcNo\":\"50010\"}");
        assertEquals("0", answer.getString("error_no"));
        assertEquals(AppUtil.getVersionName(app), answer.getJSONArray("results").getJSONObject(0).getString("version"));
    }

    @Test
    public void badPageCallsAnswerMinusOne() throws Exception {
        // Text that is not JSON, and JSON without funcNo, both answer "-1" rather than throwing.
        assertEquals("-1", pageCall("not json").getString("error_no"));
        assertEquals("-1", pageCall("{\"version\":1}").getString("error_no"));
    }

    /** A later message sent to the page's module name reaches the page through callMessage; others do not. */
    @Test
    public void messageToModuleNameReachesItsPage() throws Exception {
        JSONObject reply = new JSONObject().put("error_no", "0");
        // Sent to "open", the module name the main screen's page answers to; the manager's own
        // answer is "0".
        String ret = MessageManager.getInstance().sendMessage(new AppMessage("open", 60045, reply));
        assertEquals("0", new JSONObject(ret).getString("error_no"));
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js.startsWith("callMessage(") && js.endsWith(")"));
        // Strips "callMessage(" and the closing ")" to parse the pushed JSON, which carries the
        // funcNo and the message content's error_no.
        JSONObject pushed = new JSONObject(js.substring("callMessage(".length(), js.length() - 1));
        assertEquals(60045, pushed.getInt("funcNo"));
        assertEquals("0", pushed.getString("error_no"));

        MessageManager.getInstance().sendMessage(new AppMessage("other", 60047, new JSONObject()));
        // A message to another name leaves the last evaluated script unchanged.
        assertEquals(js, shadowOf(web).getLastEvaluatedJavascript());

        screen.pause().stop().destroy();
        screen = null;
        // Once the screen is destroyed its page module is unregistered, so the same message now
        // answers "-1".
        assertEquals("-1", new JSONObject(MessageManager.getInstance().sendMessage(new AppMessage("open", 60045, reply))).getString("error_no"));
        assertNull(ModuleManager.getInstance().getModule("open"));
    }
}
