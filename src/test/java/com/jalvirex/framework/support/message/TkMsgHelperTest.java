/*
 * Tests the framework's two message helpers against fake modules registered with the ModuleManager
 * singleton. TkPluginMsgHelper sends numbered app messages to a target module: it answers
 * synchronously, and it answers again through string, bean and JSONObject callbacks once the main
 * looper runs. TkMoudleMsgHelper sends module messages to a target module (or to every module but
 * the sender), and each reply comes back through the same three callback kinds. A single listener
 * object collects all replies into one ordered list, so the tests can read the string, bean and
 * standardised JSON forms by position.
 */
package com.jalvirex.framework.support.message;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.module.ModuleMessage;
import com.jalvirex.account.v4.android.message.OpenPluginModule;
import com.jalvirex.account.v4.android.ui.OpenMainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TkMsgHelperTest {
    /**
     * Every callback reply in arrival order, as a string; a MessageResultBean is reduced to "bean
     * <errorNo> <number of results>".
     */
    private final List<Object> got = new ArrayList<Object>();
    /**
     * App messages the fake modules received, in order.
     */
    private final List<AppMessage> appMessages = new ArrayList<AppMessage>();
    /**
     * Module messages the fake modules received, in order.
     */
    private final List<ModuleMessage> moduleMessages = new ArrayList<ModuleMessage>();

    @Before
    public void setUp() {
        // The framework has to be initialised before modules can be registered with the
        // ModuleManager.
        JalvirexInitializer.getInstance().initialze(RuntimeEnvironment.getApplication());
        // Two fake modules. Each one answers an app message with error_no "1" and one result
        // naming itself, and answers a module message through its callback with {"to": name}.
        for (final String name : new String[]{"plug", "other"}) {
            ModuleManager.getInstance().registerModule(new IModule() {
                public String onMessageReceive(AppMessage message) {
                    appMessages.add(message);
                    return "{\"error_no\":\"1\",\"results\":[{\"from\":\"" + name + "\"}]}";
                }

                public void onModuleMessage(ModuleMessage message) {
                    moduleMessages.add(message);
                    message.getModuleCallback().onModuleMessageCallback("{\"to\":\"" + name + "\"}");
                }
            }, name);
        }
    }

    @After
    public void tearDown() {
        // The ModuleManager is a singleton, so modules left registered would still be there in the
        // next test.
        ModuleManager.getInstance().unRegisterModule("plug");
        ModuleManager.getInstance().unRegisterModule("other");
    }

    /**
     * Builds a single listener of the requested callback interface. Passing the same object to the
     * string, bean and JSONObject setters puts every reply into got, in the order the replies
     * fire.
     */
    private <T> T listen(Class<T> type) {
        Object cb = type == OnPlugCallBack.class ? new OnPlugCallBack<Object>() {
            public void onCallBack(Object result) {
                got.add(result instanceof MessageResultBean ? "bean " + ((MessageResultBean) result).getErrorNo() + " " + ((MessageResultBean) result).getResults().size() : result.toString());
            }
        } : new OnMoudleCallBack<Object>() {
            public void onCallBack(Object result) {
                got.add(result instanceof MessageResultBean ? "bean " + ((MessageResultBean) result).getErrorNo() + " " + ((MessageResultBean) result).getResults().size() : result.toString());
            }
        };
        // The cast is checked at run time against the interface that was asked for.
        return type.cast(cb);
    }

    /** A native call of the plugin's video queue (60039): answered at once, and later (its 60040) through the callBack. */
    @Test
    @SuppressWarnings("unchecked")
    public void pluginCallAnswersAtOnceAndLaterThroughItsCallBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenMainActivity.class).putExtra(OpenMainActivity.EXTRA_URL, "about:blank");
        ActivityController<OpenMainActivity> plugin = Robolectric.buildActivity(OpenMainActivity.class, intent).setup();
        OnPlugCallBack cb = listen(OnPlugCallBack.class);
        // Sets up the target module, the current activity and all three async callbacks, then
        // sends message 60039; the synchronous reply comes back as a JSON string.
        String sync = TkPluginMsgHelper.getInstance().initTargetModule(OpenPluginModule.MODULE_NAME).initCurActivity(plugin.get())
                .setAsyncCallBackStr(cb).setAsyncCallBackBean(cb).setAsyncCallBackJsonObject(cb)
                .call(60039, new JSONObject().put("videoAction", "1").put("videoParams", "room=9").put("moduleName", "plug"));
        assertEquals("0", new JSONObject(sync).getString("error_no"));
        // No async reply arrives until the main looper runs.
        assertEquals(0, got.size());
        shadowOf(Looper.getMainLooper()).idle();

        // The first reply is a string whose videoResult is itself a JSON string holding status
        // "queue".
        assertEquals("queue", new JSONObject(new JSONObject(got.get(0).toString()).getString("videoResult")).getString("status"));
        // The bean has error 0 and one result, even though the fake modules answer with error_no
        // "1".
        assertEquals("bean 0 1", got.get(1));
        JSONObject std = new JSONObject(got.get(2).toString());
        // The standardised JSONObject holds the string reply as its first result.
        assertEquals(got.get(0), std.getJSONArray("results").getJSONObject(0).toString());
        assertEquals("the page's module still gets it", 60040, appMessages.get(0).getMsgId());
        plugin.destroy();
        // tearDown removes only "plug" and "other", so the plugin's own module is removed here.
        ModuleManager.getInstance().unRegisterModule(OpenPluginModule.MODULE_NAME);

        // The synchronous bean call reaches "plug" directly, and its first result is a map whose
        // "from" is "plug".
        assertEquals("plug", ((Map) TkPluginMsgHelper.getInstance().initTargetModule("plug").callBean(1, null).getResults().get(0)).get("from"));
        // A target that has no registered module answers with error_no "-1".
        assertEquals("-1", TkPluginMsgHelper.getInstance().initTargetModule("nobody").callJsonObject(1, null).getString("error_no"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void moduleMessageReachesItsTargetAndComesBackStandardised() throws Exception {
        OnMoudleCallBack cb = listen(OnMoudleCallBack.class);
        TkMoudleMsgHelper.getInstance().initTargetModule("plug")
                .setAsyncCallBackStr(cb).setAsyncCallBackBean(cb).setAsyncCallBackJsonObject(cb)
                .call("1001", new JSONObject().put("p", "1"));
        ModuleMessage m = moduleMessages.get(0);
        // With no source module set, the sender is "TKDefault"; the action is 4 and the parameter
        // arrives as its JSON text.
        assertEquals("TKDefault|plug|4|1001|{\"p\":\"1\"}", m.getFromModule() + "|" + m.getToModule() + "|" + m.getAction() + "|" + m.getMsgNo() + "|" + m.getParam());
        // The replies come in the order string, bean, JSONObject, which is the same as in the
        // plugin call.
        assertEquals("{\"to\":\"plug\"}", got.get(0));
        assertEquals("bean 0 1", got.get(1));
        assertEquals("plug", new JSONObject(got.get(2).toString()).getJSONArray("results").getJSONObject(0).getString("to"));

        // the default target "*" reaches every module but the sender; an unknown target answers -1
        moduleMessages.clear();
        got.clear();
        // With "plug" as the source and no target set, only "other" receives the message; a null
        // String parameter is accepted.
        TkMoudleMsgHelper.getInstance().initSourceModule("plug").setAsyncCallBackStr(cb).call("1002", (String) null);
        assertEquals(1, moduleMessages.size());
        assertEquals("{\"to\":\"other\"}", got.get(0));
        got.clear();
        TkMoudleMsgHelper.getInstance().initTargetModule("nobody").setAsyncCallBackJsonObject(cb).call("1003", (JSONObject) null);
        // The unknown target's -1 arrives through the JSONObject callback rather than being
        // thrown.
        assertEquals("-1", new JSONObject(got.get(0).toString()).getString("error_no"));
    }
}
