/*
 * A Robolectric test of the connectivity receiver owned by the launcher activity. Helpers set
 * Wi‑Fi and mobile network info on the shadow ConnectivityManager, send the connectivity broadcast
 * and idle the main looper. The single test walks through these states in turn. With no launcher,
 * nothing reconnects. A lost link shows a toast and sets net type 0, and a disabled login alert
 * suppresses the toast. Links coming up give net type 1 and then 2, notify the shown view and
 * reconnect sessions. Then a device without Wi‑Fi info, and finally a destroyed launcher, where
 * broadcasts change nothing. The counts carry over between steps, so the order matters.
 */
package com.syvitix.AndroidCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.syvitix.tdxTx.tdxTx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** the launcher's connectivity receiver toasts a lost link, notifies the root view (on to the shown view) and reconnects; without the launcher nothing happens. */
@RunWith(RobolectricTestRunner.class)
public class tdxReceiverTest {
    private final List<String> notified = new ArrayList<String>();
    /**
     * Assigned at the start of the test, before link is used.
     */
    private ShadowConnectivityManager net;

    private void link(int nType, boolean bUp) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(bUp ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                nType, 0, true, bUp ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        net.setNetworkInfo(nType, info);
        if (bUp) {
            // Only an up link becomes active, and a later one replaces it, as mobile does after
            // Wi‑Fi.
            net.setActiveNetworkInfo(info);
        }
    }

    private void broadcast() {
        // Sent through the application; registered receivers run when the looper is idled.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noLinkToastsUnlessDisabledAndLinkUpNotifiesRootAndReconnects() {
        net = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        // Taken before any launcher exists; its reconnect count is compared after each step.
        tdxSessionMgrProtocol sessions = tdxTx.mtdxTxEngine.GetSessionMgrProtocol();
        link(ConnectivityManager.TYPE_WIFI, true);
        broadcast();
        assertEquals("no launcher, no receiver", 0, sessions.GetReconnectNum());

        ActivityController<tdxAndroidCore> launcher = Robolectric.buildActivity(tdxAndroidCore.class).setup();
        tdxAndroidCore main = launcher.get();
        // The shown view records each onNotify message id with its first param, which is how the
        // receiver's notices are observed.
        tdxAppFuncs.getInstance().GetViewManage().ShowView(new UIViewBase(main) {
            @Override
            public int onNotify(int nMsgID, tdxParam param, long nCtrlPtr) {
                notified.add(nMsgID + ":" + param.getParamByNo(0));
                return 0;
            }
        });

        // With no active network and both types down, the link counts as lost.
        net.setActiveNetworkInfo(null);
        link(ConnectivityManager.TYPE_WIFI, false);
        link(ConnectivityManager.TYPE_MOBILE, false);
        broadcast();
        assertEquals("网络已断开,请检查你的网络.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, tdxAppFuncs.getInstance().GetNetType());

        ShadowToast.reset();
        tdxAppFuncs.getInstance().SetDisableLoginAlert(true);
        // The same lost link with the alert disabled shows no toast, and there is still no notice
        // and no reconnect.
        broadcast();
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, notified.size());
        assertEquals(0, sessions.GetReconnectNum());

        link(ConnectivityManager.TYPE_WIFI, true);
        broadcast();
        assertEquals(1, tdxAppFuncs.getInstance().GetNetType());
        link(ConnectivityManager.TYPE_MOBILE, true);
        broadcast();
        assertEquals(2, tdxAppFuncs.getInstance().GetNetType());
        // Each link-up broadcast sends one notice, with the new net type as its first param, and
        // one reconnect.
        assertEquals("[268464168:1, 268464168:2]", notified.toString());
        assertEquals(2, sessions.GetReconnectNum());
        assertNull(ShadowToast.getLatestToast());

        // a device without Wi-Fi has no Wi-Fi network info
        net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        broadcast();
        assertEquals("[268464168:1, 268464168:2, 268464168:2]", notified.toString());
        assertEquals(3, sessions.GetReconnectNum());

        launcher.pause().stop().destroy();
        // Once the launcher is destroyed, the broadcast leaves both counts at 3.
        broadcast();
        assertEquals(3, notified.size());
        assertEquals(3, sessions.GetReconnectNum());
    }
}
