/*
 * Robolectric tests of how TKOpenPluginManager's static state reaches the plugin screen and the
 * host's delegate. One test initialises the framework, launches OpenMainActivity and gets its web
 * fragment's JavaScript interface. It checks that login info set on the manager is read back
 * through that interface, and that logout empties it and finishes the activity. The other test
 * checks that a login timeout is handed to a registered delegate and refused when none is set. The
 * manager keeps the delegate and login info statically, so tearDown resets both after each test.
 */
package com.jalvirex.fxc.open.base.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.android.thinkive.framework.JalvirexInitializer;
import com.jalvirex.account.v4.android.ui.OpenMainActivity;
import com.jalvirex.account.v4.android.ui.OpenWebFragment;
import com.jalvirex.mobile.account.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TKOpenPluginManagerTest {

    @After
    public void tearDown() {
        // Both values are static and outlive a test. Clearing them stops one test's setup leaking
        // into the next; a leftover delegate, for example, would make the first assertion of
        // loginTimeoutGoesToDelegate fail.
        TKOpenPluginManager.setDelegate(null);
        TKOpenPluginManager.setupLoginInfo(null);
    }

    /** khh / token handed over by the host reach the plugin page; the host's logout clears them and closes the screen. */
    @Test
    public void loginInfoReachesPageUntilLogout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JalvirexInitializer.getInstance().initialze(app);
        ActivityController<OpenMainActivity> c = Robolectric.buildActivity(OpenMainActivity.class, new Intent(app, OpenMainActivity.class)).setup();
        OpenWebFragment f = (OpenWebFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.fxc_kh_content_main);
        // The interface is fetched from the Robolectric shadow of the fragment's WebView, so the
        // test can call what page script would call directly from Java.
        OpenWebFragment.OpenJs js = (OpenWebFragment.OpenJs) shadowOf(f.getWebView()).getJavascriptInterface(OpenWebFragment.JS_NAME);

        Map<String, String> info = new HashMap<String, String>();
        info.put("khh", "100001");
        info.put("token", "T1");
        TKOpenPluginManager.setupLoginInfo(info);
        // getLoginInfo returns a JSON string, and the map's two entries come back under the keys
        // khh and token.
        JSONObject seen = new JSONObject(js.getLoginInfo());
        assertEquals("100001", seen.getString("khh"));
        assertEquals("T1", seen.getString("token"));

        TKOpenPluginManager.logout();
        // After logout the object has no keys at all (length 0), not just empty values.
        assertEquals(0, new JSONObject(js.getLoginInfo()).length());
        assertTrue(c.get().isFinishing());
        // Runs the activity through the rest of its lifecycle so it is torn down inside the test.
        c.pause().stop().destroy();
    }

    /** A login timeout goes to the host delegate's onStartLogin with the url; without a delegate nobody takes it. */
    @Test
    public void loginTimeoutGoesToDelegate() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No delegate is set, because tearDown cleared it, so the call reports false.
        assertFalse(TKOpenPluginManager._notifyLoginTimeout(activity, "http://127.0.0.1/q"));

        final JSONObject[] asked = new JSONObject[1];
        TKOpenPluginManager.setDelegate(new TKAbstractOpenDelegate() {
            @Override
            public void onStartLogin(Context context, JSONObject actionParams) {
                // Captures the params so the url can be checked after the call returns.
                asked[0] = actionParams;
            }
        });
        assertTrue(TKOpenPluginManager._notifyLoginTimeout(activity, "http://127.0.0.1/q"));
        // The url given to _notifyLoginTimeout arrives in actionParams under the key "url".
        assertEquals("http://127.0.0.1/q", asked[0].getString("url"));
    }
}
