/*
 * Runs the queue screen and then the witness screen end to end against in-process servers: a room
 * server on a free loopback port, a queue service that points at it, and an agent client that
 * joins rooms and exchanges text. A page module registered under PAGE keeps each 60051 message,
 * and that is where the witness verdicts are read. Network replies arrive on other threads, so the
 * tests wait with until(), which runs the main looper until a condition holds. The static helpers
 * are shared with the direct-call test.
 */
package com.jalvirex.fxc.anychat.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.module.ModuleMessage;
import com.bairuitech.anychat.server.AnyChatAgent;
import com.bairuitech.anychat.server.AnyChatServer;
import com.jalvirex.anychat.R;
import com.jalvirex.fxc.anychat.server.VideoQueueServer;
import com.jalvirex.fxc.open.base.common.BaseConstant;
import com.jalvirex.fxc.open.base.data.ParamsTransformer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Queue screen → witness screen, against the loopback room server, its agent desk and the queue service; the page leaves the optional isRejectToH5 out. */
@RunWith(RobolectricTestRunner.class)
public class AnyChatApplyWitnessActivityNewTest {
    /**
     * Module name passed to the screens as "moduleName"; the other activity test imports it too.
     */
    static final String PAGE = "witnessPage";
    private final List<JSONObject> page = new ArrayList<JSONObject>();
    private AnyChatServer rooms;
    private VideoQueueServer queue;
    private AnyChatAgent agent;
    private ActivityController<AnyChatVideoWitnessActivityNew> witness;

    @Before
    public void setUp() throws Exception {
        JalvirexInitializer.getInstance().initialze(RuntimeEnvironment.getApplication());
        // Port 0 lets the server take a free port, which getPort reads back.
        rooms = new AnyChatServer(0, 600000);
        ModuleManager.getInstance().registerModule(pageModule(page), PAGE);
    }

    @After
    public void tearDown() {
        ModuleManager.getInstance().unRegisterModule(PAGE);
        // Only some tests create an agent or a queue, so both are null-checked before they are
        // closed.
        if (agent != null) {
            agent.close();
        }
        if (queue != null) {
            queue.close();
        }
        rooms.close();
    }

    /** The page: keeps the content of each 60051 message sent to its module name. */
    static IModule pageModule(final List<JSONObject> page) {
        return new IModule() {
            public String onMessageReceive(AppMessage message) {
                // Only 60051 messages are kept; every message gets the same error_no "1" reply.
                if (message.getMsgId() == 60051) {
                    page.add(message.getContent());
                }
                return "{\"error_no\":\"1\"}";
            }

            public void onModuleMessage(ModuleMessage message) {
            }
        };
    }

    /** Runs the main looper (moving its clock stepMs at a time) until the condition holds; network answers arrive meanwhile. */
    static void until(long stepMs, Callable<Boolean> condition) throws Exception {
        // Checks the condition, fails after 60 seconds of real time, and otherwise moves the
        // looper clock stepMs and sleeps 2 ms so other threads can deliver. With stepMs 0, only
        // tasks that are already due run; with 100, each pass lets 100 ms of timers fire.
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60); !condition.call(); Thread.sleep(2)) {
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The back key pressed and released, as the device sends it. */
    static void backKey(Activity activity) {
        // Both the down and the up event are sent, so a handler on either action sees a complete
        // press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    static AlertDialog dialog(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives the latest dialog only while it is showing and its message matches exactly,
        // otherwise null, so until() can poll for it. The match is exact, so an ASCII comma and a
        // full-width comma count as different messages.
        return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString()) ? dialog : null;
    }

    private ActivityController<AnyChatApplyWitnessActivityNew> apply(int ahead, String... agents) throws Exception {
        // The queue hands out rooms from 1001 on this room server, with ahead users in front and
        // the listed agent IDs on duty. User "42" is the ID that appears in the queue log as "step
        // 42 …" and "cancel 42 …".
        queue = new VideoQueueServer("127.0.0.1:" + rooms.getPort(), 1001, ahead, agents, 600000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnyChatApplyWitnessActivityNew.class)
                .putExtra("url", queue.getUrl()).putExtra("userId", "42").putExtra("orgId", "8").putExtra("bizType", "1")
                .putExtra("moduleName", PAGE).putExtra("netWorkStatus", "WIFI")
                .putExtra("mainColor", "#1E6FD9");
        return Robolectric.buildActivity(AnyChatApplyWitnessActivityNew.class, intent).setup();
    }

    @Test
    public void queueCountsDownThenHandsOverToTheWitnessScreenWhenTheAgentComes() throws Exception {
        // With 2 users ahead, the positions shown are 3, 2 and 1.
        final AnyChatApplyWitnessActivityNew screen = apply(2, "0001").get();
        final List<String> shown = new ArrayList<String>();
        until(100, () -> {
            String position = text(screen, R.id.tv_queue_count_hint);
            // Each position text is recorded once, and only while its hint is visible, in the
            // order it first appears.
            if (screen.findViewById(R.id.tv_queue_count_hint).getVisibility() == View.VISIBLE && !shown.contains(position)) {
                shown.add(position);
            }
            return text(screen, R.id.tv_witnessing_hint).equals("等待坐席进入，请稍候...");
        });
        assertEquals(Arrays.asList("您当前排在第3位", "您当前排在第2位", "您当前排在第1位"), shown);

        agent = new AnyChatAgent("127.0.0.1", rooms.getPort(), "0001");
        // The agent joins the room the queue gave user 42, which makes the queue screen hand over.
        agent.enterRoom(queue.roomOf("42"));
        until(0, () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AnyChatVideoWitnessActivityNew.class.getName(), next.getComponent().getClassName());
        // staffTips is "见证人员 " followed by the agent ID.
        assertEquals("见证人员 0001", next.getStringExtra("staffTips"));
        // The seat ID handed on is the agent's user ID on the room server.
        assertEquals(agent.getUserId(), ((ParamsTransformer) next.getSerializableExtra(BaseConstant.INTENT_TRANS_PARAMS)).getSeatId());
        assertTrue(screen.isFinishing());
        until(0, () -> queue.getLog().containsAll(Arrays.asList("step 42 1", "step 42 4", "step 42 6", "step 42 8")));
    }

    @Test
    public void noAgentOnlineKeepsWaitingAndCancelCancelsTheQueue() throws Exception {
        // No users ahead and no agents, so the screen reports that no agent is online.
        final AnyChatApplyWitnessActivityNew screen = apply(0).get();
        until(100, () -> text(screen, R.id.tv_witnessing_hint).equals("无坐席在线"));
        // The hold-down button finishes the screen and sends a cancel for user 42 to the queue.
        screen.findViewById(R.id.fxc_kh_two_way_hold_down).performClick();
        assertTrue(screen.isFinishing());
        until(0, () -> queue.getLog().contains("cancel 42"));
    }

    @Test
    public void anAgentThatDoesNotComeEndsTheWait() throws Exception {
        final AnyChatApplyWitnessActivityNew screen = apply(0, "0001").get();
        until(100, () -> text(screen, R.id.tv_witnessing_hint).equals("等待坐席进入，请稍候..."));
        // 21 seconds of looper time is longer than the screen waits for an agent that never
        // enters, so it shows a toast and finishes.
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        assertEquals("坐席未进入房间，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    /** The agent waits in the room the queue gives out first; the queue screen hands over and is destroyed. */
    private AnyChatVideoWitnessActivityNew witness() throws Exception {
        agent = new AnyChatAgent("127.0.0.1", rooms.getPort(), "0001");
        // The agent is already waiting in 1001, the first room the queue gives out, so the
        // handover comes without further steps.
        agent.enterRoom(1001);
        final ActivityController<AnyChatApplyWitnessActivityNew> queueScreen = apply(0, "0001");
        until(100, () -> shadowOf(queueScreen.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(queueScreen.get()).getNextStartedActivity();
        witness = Robolectric.buildActivity(AnyChatVideoWitnessActivityNew.class, next).setup();
        // The queue screen is destroyed only after the witness screen is set up, as when one
        // activity replaces another.
        queueScreen.pause().stop().destroy();
        until(0, () -> agent.getReceived().size() == 1);
        // The first thing the agent receives is "SYS:10010|" followed by the device maker and
        // model and the network status from the "netWorkStatus" extra.
        assertEquals("SYS:10010|" + Build.MANUFACTURER + " " + Build.MODEL + "|WIFI", agent.getReceived().get(0));
        return witness.get();
    }

    @Test
    public void agentMessagesShowAndAPassGoesToThePage() throws Exception {
        final AnyChatVideoWitnessActivityNew screen = witness();
        assertEquals("见证人员 0001", text(screen, R.id.fxc_kh_two_way_tv_custom_id));
        // A "USR:0:" message goes into the message layout without its prefix, while "USR:1002:"
        // below shows as a toast with a custom view.
        agent.sendText("USR:0:请您正对摄像头");
        final LinearLayout messages = (LinearLayout) screen.findViewById(R.id.msg_layout);
        until(0, () -> messages.getChildCount() == 1);
        assertEquals("请您正对摄像头", text(screen, R.id.tv_message_content));
        agent.sendText("USR:1002:请摘下帽子");
        until(0, () -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
        assertEquals("请摘下帽子", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message_content)).getText().toString());
        agent.sendTrans("SYS:10001");
        until(0, () -> "坐席正在刷新界面，请稍后...".equals(ShadowToast.getTextOfLatestToast()));
        // The refresh notice leaves the screen open.
        assertFalse(screen.isFinishing());
        // text that does not URL-decode (a stray percent) is taken as it came
        ShadowToast.reset();
        byte[] raw = "SYS:10001 100%".getBytes("UTF-8");
        // Called on the test thread, so the toast is already there without running the looper.
        screen.OnAnyChatTransBuffer(agent.getUserId(), raw, raw.length);
        assertEquals("坐席正在刷新界面，请稍后...", ShadowToast.getTextOfLatestToast());
        agent.sendTrans("SYS:10000");
        until(0, () -> page.size() == 1);
        // A "SYS:10000" pass reaches the page as videoFlag "0" with the reason "视频见证成功".
        assertEquals("0", page.get(0).getString("videoFlag"));
        assertEquals("视频见证成功", page.get(0).getString("rejectReason"));
        assertTrue(screen.isFinishing());
        // the stop after a verdict frees the agent in the queue
        witness.pause().stop().destroy();
        // Destroying the screen after a verdict logs "cancel 42 1" in the queue.
        until(0, () -> queue.getLog().contains("cancel 42 1"));
    }

    @Test
    public void aRejectGoesToThePageWithItsFlagAndReasonAndIsEchoedToTheAgent() throws Exception {
        final AnyChatVideoWitnessActivityNew screen = witness();
        // A reject "A:31:<reason>" reaches the page as videoFlag "7" with the reason text, and
        // "A:31" is sent back to the agent.
        agent.sendTrans("A:31:证件照片不清晰");
        until(0, () -> page.size() == 1 && agent.getReceived().contains("A:31"));
        assertEquals("7", page.get(0).getString("videoFlag"));
        assertEquals("证件照片不清晰", page.get(0).getString("rejectReason"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void hangUpTellsTheAgentAndCancelsTheQueue() throws Exception {
        final AnyChatVideoWitnessActivityNew screen = witness();
        // the back key only asks; staying keeps the witness going
        backKey(screen);
        // Choosing the negative button keeps the witness going.
        dialog("您当前正在视频见证中,确定离开见证吗?").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.fxc_kh_two_way_hold_down).performClick();
        dialog("您当前正在视频见证中,确定离开见证吗?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(screen.isFinishing());
        // the stop that follows the finish cancels nothing more
        witness.pause().stop();
        // Hanging up sends "SYS:10002" to the agent and logs "cancel 42 0".
        until(0, () -> agent.getReceived().contains("SYS:10002") && queue.getLog().contains("cancel 42 0"));
        // Half a second of real time plus a looper run gives a late "cancel 42 1" the chance to
        // show up before the check below.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(queue.getLog().toString(), queue.getLog().contains("cancel 42 1"));
    }

    @Test
    public void theAgentLeavingAndTheLinkClosingShowTheirDialogs() throws Exception {
        final AnyChatVideoWitnessActivityNew screen = witness();
        agent.leaveRoom();
        // The agent leaving the room raises the agent-side network dialog.
        until(0, () -> dialog("座席端网络连接异常,请退出重试!") != null);
        rooms.close();
        // Closing the room server raises the general network dialog on top of it.
        until(0, () -> dialog("网络连接异常,请退出重试!") != null);
        dialog("网络连接异常,请退出重试!").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming that dialog logs "cancel 42 1" and finishes the screen.
        until(0, () -> queue.getLog().contains("cancel 42 1"));
        assertTrue(screen.isFinishing());
    }
}
