/*
 * Single Robolectric test of the splash timing. 2567 ms after it is created, the splash starts
 * OpenMainActivity on the asset index page with an open_plugin_option parcelable extra.
 */
package com.jalvirex.account.v4.android.ui;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import com.android.thinkive.framework.JalvirexInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** the splash opens the plugin on the configured openUrl 2567 ms after it is created. */
    @Test
    public void opensPluginOnConfiguredUrlAfterDelay() {
        Application app = RuntimeEnvironment.getApplication();
        JalvirexInitializer.getInstance().initialze(app);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create();
        // The delay is counted from creation, so the time is taken right after create() and before
        // the remaining lifecycle steps.
        long created = SystemClock.uptimeMillis();
        splash.start().resume().visible();

        // Idles up to 2566 ms after creation, one short of the delay, so nothing has started yet.
        // The extra 1 ms below reaches 2567 and fires the start.
        ShadowLooper.idleMainLooper(created + 2566 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(OpenMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("file:///android_asset/open/index.html", next.getStringExtra(OpenMainActivity.EXTRA_URL));
        assertNotNull(next.getParcelableExtra("open_plugin_option"));
        splash.destroy();
    }
}
