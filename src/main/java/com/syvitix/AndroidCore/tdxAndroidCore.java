package com.syvitix.AndroidCore;

import android.app.Activity;
import android.os.Bundle;

/**
 * The trading app's main activity (the launcher): it becomes the core's main activity, initialises
 * every module and shows the root view, where the view manager's current view appears.
 */
public class tdxAndroidCore extends Activity implements ITdxAppCoreInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tdxRootView theRootView = new tdxRootView(this);
        tdxAppFuncs.getInstance().SetRootView(theRootView);
        setContentView(theRootView);
        tdxAppFuncs.getInstance().InitModules(this, this);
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
