package com.syvitix.AndroidCore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.syvitix.tdxTx.tdxTx;

import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Application base of the trading app: starts the core and the session engine, then OemInit.
 */
public class App extends Application {
    /** Set before onCreate: uncaught exceptions are written to crash.log in the user path first. */
    protected boolean mbOpenCrashHandler = false;
    private static boolean mbCrashHandlerOpened = false;

    @Override
    public void onCreate() {
        super.onCreate();
        if (mbOpenCrashHandler) {
            OpenCrashHandler();
        }
        tdxAppFuncs.getInstance().InitApp(this);
        tdxTx.StartWork();
        OemInit(this);
    }

    /** Where a subclass sets up its own UI and settings, before its modules are registered. */
    public void OemInit(Context context) {
    }

    /** Tells every module the app exits and closes the main activity. */
    public void ExitApplication() {
        tdxAppFuncs.getInstance().ExitModules(this);
        Activity theMain = tdxAppFuncs.getInstance().getMainActivity();
        if (theMain != null) {
            theMain.finish();
        }
    }

    private static synchronized void OpenCrashHandler() {
        if (mbCrashHandlerOpened) {
            return;
        }
        mbCrashHandlerOpened = true;
        final Thread.UncaughtExceptionHandler thePrev = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try (PrintWriter out = new PrintWriter(new FileWriter(tdxAndroidCore.GetUserPath() + "crash.log", true))) {
                    out.println(System.currentTimeMillis() + " " + t.getName());
                    e.printStackTrace(out);
                } catch (Exception ignored) {
                }
                if (thePrev != null) {
                    thePrev.uncaughtException(t, e);
                }
            }
        });
    }
}
