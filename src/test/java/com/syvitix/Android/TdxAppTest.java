/*
 * A Robolectric test of the app's whole lifecycle under ProbeApp, a TdxApp subclass that registers
 * one extra recording module in OemInit. It first checks the order of the registered modules and
 * that "APPCREATED" was sent once, after all eleven existed. It then launches the manifest's
 * launcher, tdxAndroidCore, and checks that it becomes the main activity seen by the core and by
 * each tdxModuleBase, and that queries and actions are routed through the modules. Finally it
 * exits, checks that the trading engine is gone, and starts again in the same process to get a
 * trading login answered on the main looper. Each step depends on the shared state left by the
 * ones before, so everything runs in one method.
 */
package com.syvitix.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.syvitix.AndroidCore.tdxAndroidCore;
import com.syvitix.Control.tdxWebViewCtroller;
import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.AndroidCore.tdxModuleBase;
import com.syvitix.AndroidCore.tdxModuleInterface;
import com.syvitix.tdxTx.tdxTx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** the app starts, registers its modules, and its launcher initialises them; after an exit the launcher starts trading again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TdxAppTest.ProbeApp.class)
public class TdxAppTest {

    /** TdxApp with one more module, added where an OEM app adds its own (OemInit). */
    public static class ProbeApp extends TdxApp {
        /**
         * One Probe per application instance; the test reads what it recorded through the
         * application object.
         */
        final Probe probe = new Probe();

        @Override
        public void OemInit(Context context) {
            super.OemInit(context);
            // The probe is registered here, yet the test expects it first among the eleven modules
            // the core lists.
            tdxAppFuncs.getInstance().AddTDXMoudleInterface(probe);
        }
    }

    /** Records what reaches it and answers queries for "probe.*" keys. */
    static class Probe extends tdxModuleBase {
        final List<String> actions = new ArrayList<String>();

        @Override
        public String tdxSetModuleActions(Context context, String szKey, String szParam, Object objParam, tdxActionResultListener obj) {
            // Each entry records the key, the param and the number of registered modules at that
            // moment. For example "APPCREATED||11": the empty szParam leaves two adjacent bars,
            // and 11 shows all modules were in place.
            actions.add(szKey + "|" + szParam + "|" + tdxAppFuncs.getInstance().GetTDXMoudleInterfaces().size());
            // Returning the base class's answer lets the probe only observe; the null from
            // SetModuleActions later shows that this answer counts as unhandled.
            return super.tdxSetModuleActions(context, szKey, szParam, objParam, obj);
        }

        @Override
        public String tdxQueryModuleInfo(Context context, String szKey, String szParam, Object objParam) {
            // Answers only keys beginning "probe.", so "probe.k" with "v" gives "probe.k=v". For
            // any other key it returns null, and the core moves on.
            return szKey.startsWith("probe.") ? szKey + "=" + szParam : null;
        }
    }

    @Test
    public void startRegistersModulesInitsThemInTheLauncherAndExitStopsTx() {
        ProbeApp app = (ProbeApp) RuntimeEnvironment.getApplication();
        tdxAppFuncs core = tdxAppFuncs.getInstance();
        assertTrue("OemInit ran", core.IsUseFrameV3());
        List<String> names = new ArrayList<String>();
        // Collects simple class names in the core's list order, so the order is checked as well as
        // the membership.
        for (tdxModuleInterface m : core.GetTDXMoudleInterfaces()) {
            names.add(m.getClass().getSimpleName());
        }
        assertEquals(Arrays.asList("Probe", "tdxHqModuleInterface", "tdxXxzxMoudleInterface",
                "tdxJyFramingModuleInterface", "tdxPtJyMoudleInterface", "tdxXyJyModuleInterface",
                "tdxJyUtilModuleInterface", "tdxHqggModuleInterface", "tdxHqdgModuleInterface",
                "tdxZtLibModuleInterface", "tdxWeexModule"), names);
        // "APPCREATED" went out once, after all eleven were registered, and nobody took it.
        assertEquals(Arrays.asList("APPCREATED||11"), app.probe.actions);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        // The manifest's first launcher activity must be tdxAndroidCore, which is then built with
        // this same intent.
        assertEquals(tdxAndroidCore.class.getName(), found.get(0).activityInfo.name);
        tdxAndroidCore main = Robolectric.buildActivity(tdxAndroidCore.class, launch).setup().get();
        assertSame(main, core.getMainActivity());
        // Setting up the launcher sends "CopyFileFinish" to the modules as the probe's second
        // recorded action, with all eleven still registered.
        assertEquals("CopyFileFinish||11", app.probe.actions.get(1));
        for (tdxModuleInterface m : core.GetTDXMoudleInterfaces()) {
            if (m instanceof tdxModuleBase) {
                // Every tdxModuleBase reports this launcher instance through its core.
                assertSame(main, ((tdxModuleBase) m).GetAppCore().getMainActivity());
            }
        }
        // The core's root view sits as the first child of the activity's content frame.
        assertSame(core.GetRootView(), ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0));

        assertEquals("probe.k=v", core.QueryModuleInfo("probe.k", "v"));
        // No module answers "other", so the core returns null.
        assertNull(core.QueryModuleInfo("other", ""));
        // The action is unhandled and returns null, yet the probe still records it as its third
        // entry.
        assertNull(core.SetModuleActions("SomeAction", "p", null));
        assertEquals("SomeAction|p|11", app.probe.actions.get(2));

        // Exiting clears the trading engine, finishes the launcher and detaches the probe from its
        // core.
        app.ExitApplication();
        assertNull(tdxTx.mtdxTxEngine);
        assertTrue(main.isFinishing());
        assertNull(app.probe.GetAppCore());

        // Started again in the same process: the engine runs and a trading sign-in succeeds.
        Robolectric.buildActivity(tdxAndroidCore.class, launch).setup();
        final List<String> answers = new ArrayList<String>();
        // The callback records the error flag and whether the result echoes the KHH that was sent.
        core.tdxFuncCall("t", "tdxLoginTrade", "{\"KHH\":\"10001\"}", new tdxWebViewCtroller.tdxWebCallListener() {
            @Override
            public void onCallBackListener(String szMark, String szFuncName, int nErrFlag, String szResult) {
                answers.add(nErrFlag + "|" + szResult.contains("\"KHH\":\"10001\""));
            }
        });
        // Runs the work queued on the main looper, so the callback has fired before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one answer, with error flag 0 and a result that contains "KHH":"10001".
        assertEquals("[0|true]", answers.toString());
    }
}
