/*
 * Shows the splash layout and, after a fixed delay, opens the start page named by the "openUrl"
 * config value through TKOpenPluginManager. When the activity is not the root of its task it
 * finishes at once and schedules nothing, and the delayed start is skipped if the activity is
 * already finishing.
 */
package com.jalvirex.account.v4.android.ui;

import android.app.Activity;
import android.os.Bundle;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.config.ConfigManager;
import com.jalvirex.fxc.open.base.common.TKOpenPluginManager;
import com.jalvirex.mobile.account.R;

public class SplashActivity extends Activity {
    public static final String IS_FIRST_LAUNCHER = "is_first_launcher";

    private static final int LAUNCHER_FLAG = 0x00001000;
    /**
     * This is the delay before the start page opens, in milliseconds, about 2.6 seconds.
     */
    private static final int LAUNCHER_TIME = 2567;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fxc_kh_activity_splash);
        if (!isTaskRoot()) {
            finish();
            return;
        }
        // The runnable is posted to the initializer's shared handler and is never removed, so the
        // isFinishing check inside it is the only thing that stops a late start.
        JalvirexInitializer.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()) {
                    String openUrl = ConfigManager.getInstance().getSystemConfigValue("openUrl");
                    // The configured url is passed as is, so an unset "openUrl" reaches the
                    // manager as null.
                    TKOpenPluginManager.start(SplashActivity.this,openUrl,null);
                }
            }
        }, LAUNCHER_TIME);
    }

}
