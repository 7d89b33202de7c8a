/*
 * Tests the direct-call witness screen, which joins a known room on the loopback room server with
 * the login details from its intent. setUp waits until the screen shows its countdown for the
 * agent, so each test starts from a connected screen that is still waiting. The tests cover the
 * countdown and the agent's arrival, the message relay to the page module (kept under PAGE), both
 * video surfaces, the back-key prompt, leaving the room on destroy, undecodable text, and the
 * timeout when no agent comes.
 */
package com.jalvirex.fxc.anychat.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.module.ModuleManager;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.server.AnyChatAgent;
import com.bairuitech.anychat.server.AnyChatServer;
import com.jalvirex.anychat.R;
import com.jalvirex.fxc.anychat.AnychatVideoHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.jalvirex.fxc.anychat.activities.AnyChatApplyWitnessActivityNewTest.PAGE;
import static com.jalvirex.fxc.anychat.activities.AnyChatApplyWitnessActivityNewTest.backKey;
import static com.jalvirex.fxc.anychat.activities.AnyChatApplyWitnessActivityNewTest.dialog;
import static com.jalvirex.fxc.anychat.activities.AnyChatApplyWitnessActivityNewTest.pageModule;
import static com.jalvirex.fxc.anychat.activities.AnyChatApplyWitnessActivityNewTest.text;
import static com.jalvirex.fxc.anychat.activities.AnyChatApplyWitnessActivityNewTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The direct call: a known room on the loopback room server, the agent's desk another client of it. */
@RunWith(RobolectricTestRunner.class)
public class AnyChatVideoWitnessCommonActTest {
    /**
     * Contents of the 60051 messages the page module receives.
     */
    private final List<JSONObject> page = new ArrayList<JSONObject>();
    private AnyChatServer rooms;
    private ActivityController<AnyChatVideoWitnessCommonAct> controller;
    private AnyChatVideoWitnessCommonAct screen;

    @Before
    public void setUp() throws Exception {
        JalvirexInitializer.getInstance().initialze(RuntimeEnvironment.getApplication());
        rooms = new AnyChatServer(0, 600000);
        ModuleManager.getInstance().registerModule(pageModule(page), PAGE);
        // Host and port of the room server, the login, room 77 and the staff text the screen
        // displays.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnyChatVideoWitnessCommonAct.class)
                .putExtra("moduleName", PAGE).putExtra("videoIp", "127.0.0.1").putExtra("videoPort", rooms.getPort())
                .putExtra("loginName", "client42").putExtra("loginPwd", "x").putExtra("roomId", 77)
                .putExtra("showStaffInfo", "见证人员 0001");
        controller = Robolectric.buildActivity(AnyChatVideoWitnessCommonAct.class, intent).setup();
        screen = controller.get();
        // Waiting here means no test starts before the screen has joined the room and begun the
        // countdown.
        until(0, () -> text(screen, R.id.tv_witnessing_hint).startsWith("等待客服进入...("));
    }

    @After
    public void tearDown() {
        ModuleManager.getInstance().unRegisterModule(PAGE);
        rooms.close();
    }

    @Test
    public void waitsForTheAgentThenPassesTheAgentsMessageToThePage() throws Exception {
        // one second less at each tick; the loading animation's frames make the ticks drift in
        // looper time, so the screen is watched until three ticks have passed
        String hint = text(screen, R.id.tv_witnessing_hint);
        // The seconds left are read from between the parentheses; "(30)" would give 30, and the
        // next three hints would show 29, 28 and 27.
        int left = Integer.parseInt(hint.substring(hint.indexOf('(') + 1, hint.indexOf(')')));
        final List<String> shown = new ArrayList<String>();
        until(100, () -> {
            String now = text(screen, R.id.tv_witnessing_hint);
            if (!shown.contains(now)) {
                shown.add(now);
            }
            // Four distinct texts: the first one plus three ticks.
            return shown.size() == 4;
        });
        assertEquals(Arrays.asList(hint, "等待客服进入...(" + (left - 1) + ")", "等待客服进入...(" + (left - 2) + ")",
                "等待客服进入...(" + (left - 3) + ")"), shown);
        AnyChatAgent agent = new AnyChatAgent("127.0.0.1", rooms.getPort(), "0001");
        agent.enterRoom(77);
        // The connecting hint goes away once the agent is in the room.
        until(0, () -> screen.findViewById(R.id.video_connecting_hint).getVisibility() == View.GONE);
        assertEquals("见证人员 0001", text(screen, R.id.fxc_kh_two_way_tv_custom_id));
        agent.sendText("USR:0:请您正对摄像头");
        until(0, () -> ((LinearLayout) screen.findViewById(R.id.msg_layout)).getChildCount() == 1);
        // On this screen the message keeps its "USR:0:" prefix.
        assertEquals("USR:0:请您正对摄像头", text(screen, R.id.tv_message_content));
        agent.sendTrans("SYS:10000");
        until(0, () -> page.size() == 1);
        // The page receives the agent's raw text under "message".
        assertEquals("SYS:10000", page.get(0).getString("message"));
        assertTrue(screen.isFinishing());
        agent.close();
    }

    private int requestedFormat(int id) {
        return shadowOf((SurfaceView) screen.findViewById(id)).getFakeSurfaceHolder().getRequestedFormat();
    }

    @Test
    public void bothVideosAreShownTheBackKeyOnlyAsksAndADestroyedScreenLeavesTheRoom() throws Exception {
        AnyChatCoreSDK.SetSDKOptionInt(83, 0);   // a display driver that takes the surfaces' format
        // try-with-resources closes the agent even when an assertion fails.
        try (AnyChatAgent agent = new AnyChatAgent("127.0.0.1", rooms.getPort(), "0001")) {
            agent.enterRoom(77);
            // Both the local and the remote surface have to request RGB_565 before the back key is
            // tried.
            until(100, () -> requestedFormat(R.id.fxc_kh_two_way_sv_local) == PixelFormat.RGB_565
                    && requestedFormat(R.id.fxc_kh_two_way_sv_remote) == PixelFormat.RGB_565);
            backKey(screen);
            assertTrue(dialog("您当前正在视频见证中,确定离开见证吗?") != null);
            assertFalse(screen.isFinishing());
            controller.pause().stop().destroy();
            // GetCameraState(-1) reads 0 once the destroyed screen has left the room.
            assertEquals(0, AnyChatCoreSDK.getInstance(screen).GetCameraState(-1));
        } finally {
            // Option 83 is put back to 5 so that later tests run with that setting.
            AnyChatCoreSDK.SetSDKOptionInt(83, 5);
        }
    }

    @Test
    public void transparentTextThatDoesNotDecodeIsPassedOnAsItCame() throws Exception {
        byte[] raw = "SYS:10000 100%".getBytes("UTF-8");
        // Calls the helper singleton directly on the test thread as user 1; the page still
        // receives the text unchanged.
        AnychatVideoHelper.getInstance().OnAnyChatTransBuffer(1, raw, raw.length);
        until(0, () -> page.size() == 1);
        assertEquals("SYS:10000 100%", page.get(0).getString("message"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAgentThatDoesNotComeEndsTheCallWithApp10003() throws Exception {
        // Stepping the clock 1000 ms at a time runs out the wait for an agent; this message uses a
        // full-width comma, unlike the witness-screen dialog.
        until(1000, () -> dialog("座席端网络连接异常，请退出重试!") != null);
        dialog("座席端网络连接异常，请退出重试!").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(0, () -> page.size() == 1);
        // Confirming the dialog reports "app:10003" to the page and finishes the screen.
        assertEquals("app:10003", page.get(0).getString("message"));
        assertTrue(screen.isFinishing());
    }
}
