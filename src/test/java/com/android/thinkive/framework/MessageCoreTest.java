/*
 * Exercises message routing through the message manager: built-in page queries answered by the
 * "common" module, unknown or blocked ids, messages aimed at one module, and broadcasts to "*".
 * setUp initializes the framework before each test; register adds a test module that appends its
 * name to a shared list and returns a fixed reply, and records the name so tearDown removes it.
 * Every answer is parsed as JSON and checked through error_no, error_info or results[0]. The last
 * test covers the callback manager's keyed and broadcast listeners.
 */
package com.android.thinkive.framework;

import android.app.Application;
import android.os.Build;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.message.TkCallbackManager;
import com.android.thinkive.framework.module.CommonModule;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.module.ModuleMessage;
import com.android.thinkive.framework.util.AppUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MessageCoreTest {
    private Application app;
    /**
     * Names to unregister after each test, so modules from one test never answer messages in the
     * next.
     */
    private final List<String> registered = new ArrayList<String>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        JalvirexInitializer.getInstance().initialze(app);
    }

    @After
    public void tearDown() {
        for (String name : registered) {
            ModuleManager.getInstance().unRegisterModule(name);
        }
    }

    private JSONObject send(String target, int id) throws Exception {
        // The reply string must be valid JSON or the constructor throws, failing the test.
        return new JSONObject(MessageManager.getInstance(app).sendMessage(new AppMessage(target, id, new JSONObject())));
    }

    private void register(final String name, final String reply, final List<String> seen) {
        registered.add(name);
        ModuleManager.getInstance().registerModule(new IModule() {
            public String onMessageReceive(AppMessage message) {
                seen.add(name);
                return reply;
            }

            public void onModuleMessage(ModuleMessage message) {
            }
        }, name);
    }

    @Test
    public void pageQueriesAnswerWithAppAndDeviceValues() throws Exception {
        // With an empty target the built-in queries answer: 50010 the version name, 50011 the
        // package name, 50020 the device model, 50021 "Android " plus the release; 50022 and 50024
        // are checked only for success.
        JSONObject v = send("", 50010);
        assertEquals("0", v.getString("error_no"));
        assertEquals(AppUtil.getVersionName(app), v.getJSONArray("results").getJSONObject(0).getString("version"));
        assertEquals(app.getPackageName(), send("", 50011).getJSONArray("results").getJSONObject(0).getString("softIdentifier"));
        assertEquals(Build.MODEL, send("", 50020).getJSONArray("results").getJSONObject(0).getString("deviceType"));
        assertEquals("Android " + Build.VERSION.RELEASE, send("", 50021).getJSONArray("results").getJSONObject(0).getString("systemVersion"));
        assertEquals("0", send("", 50022).getString("error_no"));
        assertEquals("0", send("", 50024).getString("error_no"));
    }

    @Test
    public void unknownAndInterceptedIdsAnswerMinusOne() throws Exception {
        // 50000 has no handler and answers "-1".
        assertEquals("-1", send("", 50000).getString("error_no"));
        ((CommonModule) ModuleManager.getInstance().getModule("common")).addMsgToInterrupter(50010);
        try {
            // Once 50010 is added to the interrupter list, the query that works above answers
            // "-1"; the finally clears the list with the no-argument call so later tests are
            // unaffected.
            assertEquals("-1", send("", 50010).getString("error_no"));
        } finally {
            ((CommonModule) ModuleManager.getInstance().getModule("common")).addMsgToInterrupter();
        }
        // A target with no registered module also answers "-1".
        assertEquals("-1", send("nobody", 50010).getString("error_no"));
    }

    @Test
    public void targetedMessageReachesOnlyItsModule() throws Exception {
        List<String> seen = new ArrayList<String>();
        // A module reply built with code 1 reaches the caller as error_no "0".
        register("a", MessageManager.getInstance().buildMessageReturn(1, null, null), seen);
        register("b", MessageManager.getInstance().buildMessageReturn(1, null, null), seen);
        assertEquals("0", send("b", 777).getString("error_no"));
        assertEquals("[b]", seen.toString());
    }

    @Test
    public void broadcastFirstOneWinsAndCommonAnswersOnlyAlone() throws Exception {
        List<String> seen = new ArrayList<String>();
        // Broadcast follows registration order: "zero" answers with code 0 and the manager moves
        // on, "one" answers with code 1 and ends it, so "late" is never asked.
        register("zero", MessageManager.getInstance().buildMessageReturn(0, "zero", null), seen);
        register("one", MessageManager.getInstance().buildMessageReturn(1, "one", null), seen);
        register("late", MessageManager.getInstance().buildMessageReturn(0, "late", null), seen);
        assertEquals("one", send("*", 777).getString("error_info"));
        assertEquals("[zero, one]", seen.toString());
        // registered again, "common" is asked last: its 50010 answer is dropped once another module has answered
        JalvirexInitializer.getInstance().initialze(app);
        // Sent from "one" with an empty target; the result is "late"'s reply, not the version
        // answer "common" would give.
        AppMessage fromOne = new AppMessage("one", "", 50010, new JSONObject());
        JSONObject r = new JSONObject(MessageManager.getInstance().sendMessage(fromOne));
        assertEquals("late", r.getString("error_info"));
    }

    @Test
    public void callbackManagerRunsRegisteredListeners() {
        final List<Object> got = new ArrayList<Object>();
        TkCallbackManager.OnCallbackListener<Object> l = new TkCallbackManager.OnCallbackListener<Object>() {
            public void onCallback(Object o, Map<Object, Object> m) {
                got.add(o);
            }
        };
        TkCallbackManager cm = TkCallbackManager.getInstance();
        cm.register("k", l);
        // "none" has no listener and adds nothing; after unRegister("k") the "z" call adds nothing
        // either, leaving only "x".
        cm.excute("k", "x");
        cm.excute("none", "y");
        cm.unRegister("k");
        cm.excute("k", "z");
        assertEquals("[x]", got.toString());
        // registerBroadcast returns the generated key that unRegister needs; after that the "gone"
        // broadcast reaches no one.
        String key = cm.registerBroadcast(l);
        cm.excuteBroadcast("all");
        cm.unRegister(key);
        cm.excuteBroadcast("gone");
        assertEquals("[x, all]", got.toString());
    }
}
