/*
 * Robolectric tests of two dispatch rules of tdxAppFuncs, using a module with a fixed answer and a
 * web subscriber that both write to the shared asked list. One test registers four modules and
 * checks that queries and actions stop at the first answer that is neither null nor "#NoProcess#",
 * so an empty string counts as an answer. The other registers subscribers for two exit events and
 * checks the order of delivery and that repeat registrations deliver nothing extra. Before each
 * test the singleton core is set up again with InitApp on the test application.
 */
package com.syvitix.AndroidCore;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.syvitix.Control.IRegWebInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The core's rules: modules answer in registration order, first real answer wins; events reach their subscribers. */
@RunWith(RobolectricTestRunner.class)
public class tdxAppFuncsTest {
    /**
     * Shared by both helper classes: who was called, in call order.
     */
    private final List<String> asked = new ArrayList<String>();
    private tdxAppFuncs core;

    /** Answers every query and action with its fixed answer, noting that it was asked. */
    private class Answering extends tdxModuleBase {
        final String name;
        final String answer;

        Answering(String name, String answer) {
            this.name = name;
            this.answer = answer;
        }

        @Override
        public String tdxQueryModuleInfo(Context context, String szKey, String szParam, Object objParam) {
            asked.add(name);
            return answer;
        }

        @Override
        public String tdxSetModuleActions(Context context, String szKey, String szParam, Object objParam, tdxActionResultListener obj) {
            asked.add(name);
            return answer;
        }
    }

    private class Subscriber implements IRegWebInterface {
        final String name;

        Subscriber(String name) {
            this.name = name;
        }

        @Override
        public int GetRegWebType() {
            return 2;
        }

        @Override
        public void onSendOper(String strCallBack, String strOperType, String strParam) {
            // Records the name, the event and the param; an empty param gives an entry such as
            // "a:TdxExitAllZJZH:".
            asked.add(name + ":" + strOperType + ":" + strParam);
        }
    }

    @Before
    public void freshCore() {
        core = tdxAppFuncs.getInstance();
        core.InitApp(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstAnswerOtherThanNullOrNoProcessWins() {
        core.AddTDXMoudleInterface(new Answering("a", null));
        core.AddTDXMoudleInterface(new Answering("b", "#NoProcess#"));
        core.AddTDXMoudleInterface(new Answering("c", ""));
        core.AddTDXMoudleInterface(new Answering("d", "d"));
        // a's null and b's "#NoProcess#" pass the call on. c's "" is a real answer, so d is never
        // asked and the result is "".
        assertEquals("", core.QueryModuleInfo("k", ""));
        assertEquals("[a, b, c]", asked.toString());
        asked.clear();
        // Actions follow the same rule and stop at c as well.
        assertEquals("", core.SetModuleActions("k", "", null));
        assertEquals("[a, b, c]", asked.toString());
    }

    @Test
    public void publishedEventsReachTheirSubscribersOnceInOrder() {
        Subscriber a = new Subscriber("a");
        Subscriber b = new Subscriber("b");
        core.RegisterSubscribeObj(b, "TdxExitZJZH", "");
        core.RegisterSubscribeObj(a, "TdxExitZJZH", "");
        core.RegisterSubscribeObj(a, "TdxExitAllZJZH", "");
        // b registers again for the same event, yet the expected list holds b only once for it.
        core.RegisterSubscribeObj(b, "TdxExitZJZH", "");
        // b was registered before a, and b receives the event first.
        core.GetRegWebManager().SendWebOper(null, "TdxExitZJZH", "{\"HostType\":0}");
        core.GetRegWebManager().SendWebOper(null, "TdxExitAllZJZH", "");
        // An event nobody subscribed to reaches no one.
        core.GetRegWebManager().SendWebOper(null, "Other", "");
        assertEquals("[b:TdxExitZJZH:{\"HostType\":0}, a:TdxExitZJZH:{\"HostType\":0}, a:TdxExitAllZJZH:]", asked.toString());
    }
}
