/*
 * Runs the main activity under Robolectric and drives the account-opening plugin through
 * tdxAppFuncs. SetModuleActions with "OEMZSKH" starts OpenMainActivity on the page given after
 * "url:". The session's account and token land in the plugin's MemoryStorage under "khh" and
 * "token". Logins go through tdxFuncCall("tdxLoginTrade") with a HostType of 0 or 1, and exits
 * arrive as the web operations "TdxExitZJZH" and "TdxExitAllZJZH". After each test the plugin's
 * login info is cleared and its main activity popped, so no state carries into the next test.
 */
package com.syvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.storage.MemoryStorage;
import com.jalvirex.account.v4.android.ui.OpenMainActivity;
import com.jalvirex.fxc.open.base.common.TKOpenPluginManager;
import com.syvitix.AndroidCore.tdxAndroidCore;
import com.syvitix.AndroidCore.tdxAppFuncs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** the host opens the plugin on "OEMZSKH" (with the session's token when one is logged in); host exits log it out. */
@RunWith(RobolectricTestRunner.class)
public class tdxZtLibModuleInterfaceTest {
    static final String PAGE = "file:///android_asset/open/index.html";
    private final tdxAppFuncs core = tdxAppFuncs.getInstance();
    /**
     * A fresh MemoryStorage instance reads the values the host wrote, so its contents are shared
     * and not held per instance.
     */
    private final MemoryStorage storage = new MemoryStorage();
    private tdxAndroidCore main;

    @Before
    public void launch() {
        main = Robolectric.buildActivity(tdxAndroidCore.class).setup().get();
    }

    @After
    public void clean() {
        TKOpenPluginManager.setupLoginInfo(null);
        JalvirexInitializer.getInstance().popActivity(OpenMainActivity.class.getName());
    }

    private void login(String szRequest) {
        core.tdxFuncCall("t", "tdxLoginTrade", szRequest, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started, which must be the plugin's main screen on PAGE. */
    private Intent pluginOpened() {
        // getNextStartedActivity takes the start off the queue, so each call consumes one start. A
        // null result means nothing was started.
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(OpenMainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(PAGE, i.getStringExtra(OpenMainActivity.EXTRA_URL));
        return i;
    }

    @Test
    public void opensPluginWithTokenOfTheSessionAndHostExitsLogItOut() {
        // With no login yet, the plugin opens at once and no token is stored. The ";k:v" after the
        // URL does not change the page it opens on.
        core.SetModuleActions("OEMZSKH", "url:" + PAGE + ";k:v", null);
        pluginOpened();
        assertNull(storage.loadData("token"));

        login("{\"HostType\":0}");
        core.SetModuleActions("OEMZSKH", "url:" + PAGE, null);
        // Once a user is logged in, the start is held back until the token arrives on the main
        // looper. Idling the looper lets the start go through.
        assertNull("waits for the token", shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = pluginOpened();
        assertEquals("10001", storage.loadData("khh"));
        // The token must be exactly 32 lowercase hex digits.
        assertTrue(storage.loadData("token").matches("[0-9a-f]{32}"));

        // The launcher told the modules "CopyFileFinish": the plugin hears the host's exits.
        OpenMainActivity plugin = Robolectric.buildActivity(OpenMainActivity.class, i).setup().get();
        // An exit with HostType 1 leaves the ordinary session's data and the plugin untouched. An
        // exit with HostType 0 then clears both khh and token and finishes the plugin.
        core.GetRegWebManager().SendWebOper("", "TdxExitZJZH", "{\"HostType\":1}");
        assertEquals("10001", storage.loadData("khh"));
        assertFalse(plugin.isFinishing());
        core.GetRegWebManager().SendWebOper("", "TdxExitZJZH", "{\"HostType\":0}");
        assertNull(storage.loadData("khh"));
        assertNull(storage.loadData("token"));
        assertTrue(plugin.isFinishing());

        core.SetModuleActions("OEMZSKH", "url:" + PAGE, null);
        shadowOf(Looper.getMainLooper()).idle();
        pluginOpened();
        assertEquals("10001", storage.loadData("khh"));
        // TdxExitAllZJZH with an empty argument clears khh as well.
        core.GetRegWebManager().SendWebOper("", "TdxExitAllZJZH", "");
        assertNull(storage.loadData("khh"));
    }

    @Test
    public void creditAccountInUseTurnsToTheOrdinaryOne() {
        login("{\"HostType\":1}");
        // After a HostType 1 login, query_curjytype reports "1".
        assertEquals("1", core.QueryModuleInfo("query_curjytype", ""));
        // No ordinary account logged in: no user, the plugin opens at once without a token.
        core.SetModuleActions("OEMZSKH", "url:" + PAGE, null);
        pluginOpened();
        assertNull(storage.loadData("khh"));
        // Opening the plugin switched the current type from "1" to "0".
        assertEquals("0", core.QueryModuleInfo("query_curjytype", ""));

        login("{\"HostType\":0}");
        // After this request, which carries only KHH 20001, the query reports "1" again. Even so,
        // the plugin still receives 10001, the account from the HostType 0 login.
        login("{\"KHH\":\"20001\"}");
        assertEquals("1", core.QueryModuleInfo("query_curjytype", ""));
        core.SetModuleActions("OEMZSKH", "url:" + PAGE, null);
        shadowOf(Looper.getMainLooper()).idle();
        pluginOpened();
        assertEquals("10001", storage.loadData("khh"));
    }

    @Test
    public void sessionUnknownToTheServerOpensThePluginWithAnEmptyToken() {
        // A session id the server does not know still opens the plugin. The account is taken from
        // the login string and the token is stored empty.
        core.SetJyLoginUser(0, "ended|10002|李四");
        core.SetModuleActions("OEMZSKH", "url:" + PAGE, null);
        shadowOf(Looper.getMainLooper()).idle();
        pluginOpened();
        assertEquals("10002", storage.loadData("khh"));
        assertEquals("", storage.loadData("token"));
    }
}
