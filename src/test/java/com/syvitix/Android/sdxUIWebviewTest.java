/*
 * Robolectric tests of sdxUIWebview shown through the core's view manager, as a host would open
 * it. The @Before step writes a small HTML page under the user path that calls tdxSetTopbarTitle
 * on load. It then gives the view that url, its own title bar and a creator listener, shows the
 * view, finds the tdxWebView inside it and fetches its JavaScript bridge. The tests call the
 * bridge directly, as page script would, and idle the main looper after each call. This lets
 * queued UI work finish before the checks on the title text, the listener messages and the last
 * JavaScript evaluated.
 */
package com.syvitix.Android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvitix.AndroidCore.UIViewManage;
import com.syvitix.AndroidCore.tdxAndroidCore;
import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.AndroidCore.tdxModuleBase;
import com.syvitix.Control.tdxWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/** the suitability page as the host opens it: its bar, the page's title call, back and return. */
@RunWith(RobolectricTestRunner.class)
public class sdxUIWebviewTest {
    /**
     * Messages passed to the creator listener, in the order they arrive.
     */
    private final List<String> told = new ArrayList<String>();
    private sdxUIWebview view;
    private tdxWebView web;
    private tdxWebView.Bridge page;
    private String url;

    @Before
    public void open() throws Exception {
        tdxAndroidCore main = Robolectric.buildActivity(tdxAndroidCore.class).setup().get();
        File file = new File(tdxAndroidCore.GetUserPath() + "webApp/app/jyhtml/works/sdx/sdx.html");
        // FileWriter fails when the parent directory is missing, so the folders are created first.
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            // Robolectric's WebView does not run page script, so this on-load call never reaches
            // the bridge; the tests find the default title still shown.
            w.write("<html><body><script>tdxAndroid.tdxWebCall('tdxSetTopbarTitle','{\"Title\":\"测评\"}','')</script></body></html>");
        }
        url = "file://" + file.getAbsolutePath();
        // the host's part (README): the page's url, its creator, its own title bar, shown by the manager
        view = new sdxUIWebview(main);
        view.SetUrl(url);
        // The view draws its own title bar; the test later checks that the manager's shared top
        // bar is GONE.
        view.SetUseZdyTitle(true);
        view.SetCreatorListener((szMsg, szParam) -> told.add(szMsg));
        tdxAppFuncs.getInstance().GetViewManage().ShowView(view);
        web = find(view.GetShowView(), tdxWebView.class);
        page = (tdxWebView.Bridge) shadowOf(web).getJavascriptInterface(tdxWebView.BRIDGE_NAME);
    }

    /**
     * Depth-first search in child order that starts with v itself. It returns the first match or
     * null. For example, the first TextView under the shown view is the title.
     */
    private <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void call(String func, String param, String callback) {
        page.tdxWebCall(func, param, callback);
        // Runs the UI work that the bridge call queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void barTitleChangesOnPageCallAndBackAndReturnTellTheCreator() {
        UIViewManage manage = tdxAppFuncs.getInstance().GetViewManage();
        View shown = view.GetShowView();
        TextView title = find(shown, TextView.class);
        assertEquals(View.GONE, manage.GetTopBar().getVisibility());
        // A shared root view shows that the page view was attached inside the core's window
        // hierarchy.
        assertEquals(shown.getRootView(), tdxAppFuncs.getInstance().GetRootView().getRootView());
        assertEquals("适当性", title.getText().toString());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        call("tdxSetTopbarTitle", "{\"Title\":\"风险测评\"}", "");
        assertEquals("风险测评", title.getText().toString());
        // "{}" carries no Title, so the previous title stays.
        call("tdxSetTopbarTitle", "{}", "");
        assertEquals("风险测评", title.getText().toString());

        // ReturnToSuperior gives the creator its first message, and the back button press gives
        // "LoginSdxExit" as the second.
        call("ReturnToSuperior", "", "");
        // The first ImageButton under the shown view is used as the bar's back button.
        find(shown, ImageButton.class).performClick();
        assertEquals(2, told.size());
        assertEquals("LoginSdxExit", told.get(1));
        // Neither message closes the view; it is still the manager's current view.
        assertEquals(view, manage.GetCurView());
    }

    @Test
    public void callsThePageDoesNotHandleGoToTheModulesAndTheirAnswerToThePage() {
        tdxAppFuncs.getInstance().AddTDXMoudleInterface(new tdxModuleBase() {
            @Override
            public String tdxSetModuleWebCall(Context c, String func, String param, String cb, String pageId, tdxModeuleWebCallListener l) {
                // NOPROCESS for every call other than tdxGetVersion makes the core treat the call
                // as unhandled by this module.
                return func.equals("tdxGetVersion") ? "1.0" : tdxAppFuncs.NOPROCESS;
            }
        });
        call("tdxGetVersion", "{}", "onVer");
        // The answer is passed to the named callback as a quoted string: onVer with "1.0"
        // evaluates onVer("1.0").
        assertEquals("onVer(\"1.0\")", shadowOf(web).getLastEvaluatedJavascript());
        // neither an unknown call nor a title the view cannot parse (handed on to the modules) is answered
        call("tdxUnknown", "{}", "onX");
        call("tdxSetTopbarTitle", "not json", "onT");
        // The last evaluated script is unchanged, so neither of the two calls was answered.
        assertEquals("onVer(\"1.0\")", shadowOf(web).getLastEvaluatedJavascript());
        assertEquals("适当性", find(view.GetShowView(), TextView.class).getText().toString());
    }
}
