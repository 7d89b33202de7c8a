/*
 * Checks that an H5 module registered under a name opens its page in a new-task activity when a
 * module message targets that name. sendModuleMessage sends "open" from "host" to "h5page" and
 * returns the next activity Robolectric recorded as started; that intent is then built into a real
 * activity so the module's web view and loaded URL can be read. tearDown unregisters "h5page" so
 * it never outlives the test.
 */
package com.android.thinkive.framework.module;

import android.app.Application;
import android.content.Intent;

import com.android.jalvirex.framework.R;
import com.android.thinkive.framework.JalvirexInitializer;
import com.jalvirex.framework.support.message.TkMoudleMsgHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5FragmentModuleTest {

    @After
    public void tearDown() {
        ModuleManager.getInstance().unRegisterModule("h5page");
    }

    private Intent sendModuleMessage(Application app) {
        TkMoudleMsgHelper.getInstance().initSourceModule("host").initTargetModule("h5page").call("open", "{}");
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void moduleMessageOpensTheModulePageWithItsExtParams() {
        Application app = RuntimeEnvironment.getApplication();
        JalvirexInitializer.getInstance().initialze(app);
        // The relative url is loaded from the assets folder, and each ext pair is appended after
        // the url's own query with "&": "?a=1" becomes "?a=1&b=2&c=x y", the space left as it is.
        H5FragmentModule module = H5FragmentModule.newInstance("{\"url\":\"www/h5/index.html?a=1\",\"ext\":{\"b\":\"2\",\"c\":\"x y\"}}");
        ModuleManager.getInstance().registerModule(module, "h5page");

        Intent opened = sendModuleMessage(app);
        assertEquals(H5ModuleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("h5page", opened.getStringExtra("moduleName"));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityController<H5ModuleActivity> first = Robolectric.buildActivity(H5ModuleActivity.class, opened).setup();
        // The registered instance itself is placed in the container as the page fragment.
        assertSame(module, first.get().getSupportFragmentManager().findFragmentById(R.id.tk_framework_web_container));
        assertEquals("file:///android_asset/www/h5/index.html?a=1&b=2&c=x y", shadowOf(module.getWebView()).getLastLoadedUrl());
        assertEquals("h5page", module.returnWebViewName());

        // closed, it stays registered under its name and opens again on the next module message
        first.pause().stop().destroy();
        assertSame(module, ModuleManager.getInstance().getModule("h5page"));
        ActivityController<H5ModuleActivity> again = Robolectric.buildActivity(H5ModuleActivity.class, sendModuleMessage(app)).setup();
        assertTrue(shadowOf(module.getWebView()).getLastLoadedUrl().endsWith("&b=2&c=x y"));
        again.pause().stop().destroy();

        // a name with no H5 module behind it closes at once
        Intent none = new Intent(app, H5ModuleActivity.class).putExtra("moduleName", "common");
        assertTrue(Robolectric.buildActivity(H5ModuleActivity.class, none).setup().get().isFinishing());
    }
}
