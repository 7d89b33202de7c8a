package com.syvitix.AndroidCore;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.syvitix.tdxTx.tdxTx;

/**
 * The trading app's main activity (the launcher): it becomes the core's main activity, initialises
 * every module, tells them "CopyFileFinish" and shows the root view, where the view manager's current
 * view appears. While it runs, connectivity changes reach a tdxReceiver it registers.
 */
public class tdxAndroidCore extends Activity implements ITdxAppCoreInterface {
    private final tdxReceiver mReceiver = new tdxReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A start after ExitApplication finds the engine stopped and the process alive.
        tdxTx.StartWork();
        tdxRootView theRootView = new tdxRootView(this);
        tdxAppFuncs.getInstance().SetRootView(theRootView);
        setContentView(theRootView);
        tdxAppFuncs.getInstance().InitModules(this, this);
        // The core's settings are in place (read from assets, nothing to copy): the modules may go on.
        tdxAppFuncs.getInstance().SetModuleActions("CopyFileFinish", "", null);
        registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public Activity getMainActivity() {
        return this;
    }

    /** The app's user files directory, ending in "/". */
    public static String GetUserPath() {
        return tdxAppFuncs.getInstance().GetAppContext().getFilesDir().getAbsolutePath() + "/";
    }
}
