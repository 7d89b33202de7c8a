/*
 * Tests the bridge between the account-opening plugin and the host. A login timeout from the
 * plugin brings the host to the front, the host signs in an ordinary account (type 0), and the
 * plugin's activity is started with the account number and a token stored. A logout from the
 * plugin's JavaScript bridge reaches the host as a tdxQuitTrade module call. The second test
 * covers a login to another account type and a login to an unknown account.
 */
package com.syvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.thinkive.framework.storage.MemoryStorage;
import com.jalvirex.account.v4.android.ui.OpenMainActivity;
import com.jalvirex.account.v4.android.ui.OpenWebFragment;
import com.jalvirex.mobile.account.R;
import com.jalvirex.fxc.open.base.common.TKOpenPluginManager;
import com.syvitix.AndroidCore.tdxAndroidCore;
import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.AndroidCore.tdxModuleBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** the plugin asks the host to log in (ordinary accounts only) and tells it when it logs out. */
@RunWith(RobolectricTestRunner.class)
public class TKImplementationOpenDelegateTest {
    private final tdxAppFuncs core = tdxAppFuncs.getInstance();
    /**
     * A fresh MemoryStorage reads back the khh and token the delegate wrote, as the assertions
     * rely on.
     */
    private final MemoryStorage storage = new MemoryStorage();
    private tdxAndroidCore main;

    @Before
    public void launch() {
        main = Robolectric.buildActivity(tdxAndroidCore.class).setup().get();
    }

    @After
    public void clean() {
        // Login info is cleared in the plugin manager so each test starts with the plugin logged
        // out.
        TKOpenPluginManager.setupLoginInfo(null);
    }

    private String nextStarted() {
        Intent i = shadowOf(main).getNextStartedActivity();
        // Robolectric hands out started intents most recent first, one per call; null means none
        // are left.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void pluginLoginSignsInTheOrdinaryAccountAndLogoutQuitsTrading() throws Exception {
        // The call returns true and starts only the host at once; the plugin's activity follows
        // only after the looper runs.
        assertTrue(TKOpenPluginManager._notifyLoginTimeout(main, tdxZtLibModuleInterfaceTest.PAGE));
        assertEquals("the host comes to the front", tdxAndroidCore.class.getName(), nextStarted());
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tdxAppFuncs.IsJyLogin(0));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(OpenMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("10001", storage.loadData("khh"));
        // The token is checked only for shape: 32 lowercase hex digits.
        assertTrue(storage.loadData("token").matches("[0-9a-f]{32}"));

        // Logged in: no host login.
        assertTrue(TKOpenPluginManager._notifyLoginTimeout(main, ""));
        // Already logged in: an empty page id still returns true and starts nothing.
        assertNull(nextStarted());

        final List<String> calls = new ArrayList<String>();
        // The recording module passes each call on to the base implementation, so the quit still
        // takes effect.
        core.AddTDXMoudleInterface(new tdxModuleBase() {
            @Override
            public String tdxSetModuleWebCall(Context context, String tdxFuncName, String tdxFuncParam, String tdxCallBack, String tdxPageID, tdxModeuleWebCallListener l) {
                calls.add(tdxFuncName + " " + tdxFuncParam);
                return super.tdxSetModuleWebCall(context, tdxFuncName, tdxFuncParam, tdxCallBack, tdxPageID, l);
            }
        });
        // The plugin's page logs out.
        OpenMainActivity plugin = Robolectric.buildActivity(OpenMainActivity.class, open).setup().get();
        OpenWebFragment page = (OpenWebFragment) plugin.getSupportFragmentManager().findFragmentById(R.id.fxc_kh_content_main);
        ((OpenWebFragment.OpenJs) shadowOf(page.getWebView()).getJavascriptInterface(OpenWebFragment.JS_NAME)).logout("{\"from\":\"open\"}");
        // The logout is called on the object registered under JS_NAME, as the page's script would
        // call it, and its argument reaches tdxQuitTrade unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[tdxQuitTrade {\"from\":\"open\"}]", calls.toString());
        assertFalse(tdxAppFuncs.IsJyLogin(-1));
        // After the quit the login check reports false and the stored khh is gone.
        assertNull(storage.loadData("khh"));
    }

    @Test
    public void loginToAnotherAccountTypeAsksAgainAndAFailedLoginOpensNothing() throws Exception {
        // Account 20001 is of another type: the user is asked to log in the ordinary account, and
        // both type 1 and type 0 end up logged in.
        new TKImplementationOpenDelegate().onStartLogin(main, new JSONObject("{\"KHH\":\"20001\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("请登陆股票(普通)交易账号"));
        assertTrue(tdxAppFuncs.IsJyLogin(1) && tdxAppFuncs.IsJyLogin(0));
        // Latest first: the plugin after the host came to the front for each login.
        assertEquals(OpenMainActivity.class.getName(), nextStarted());
        // Three intents in total: the plugin last, and before it the host brought to the front
        // once for each login.
        assertEquals(tdxAndroidCore.class.getName(), nextStarted());
        assertEquals(tdxAndroidCore.class.getName(), nextStarted());
        assertEquals("10001", storage.loadData("khh"));

        // Quitting first makes the next login start from a logged-out state.
        core.tdxFuncCall("", "tdxQuitTrade", "{}", null);
        // An unknown account shows a toast naming it and brings the host forward, but starts no
        // plugin and leaves nothing logged in.
        new TKImplementationOpenDelegate().onStartLogin(main, new JSONObject("{\"KHH\":\"99999\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("账号不存在: 99999", ShadowToast.getTextOfLatestToast());
        assertEquals(tdxAndroidCore.class.getName(), nextStarted());
        assertNull(nextStarted());
        assertFalse(tdxAppFuncs.IsJyLogin(-1));
    }
}
