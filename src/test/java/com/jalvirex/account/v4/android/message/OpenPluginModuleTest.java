/*
 * Tests the account-opening plugin's page calls through the main screen's JavaScript bridge:
 * multipart upload, permission requests, capability flags, starting the video and liveness
 * screens, the video queue, and saving a base64 picture. setUp opens the main screen on
 * about:blank and takes its web view and bridge; send posts the params with funcNo added and then
 * idles the main looper so posted work runs, and lastPageCall parses the last callMessage(...) the
 * plugin pushed into the page. Immediate answers carry error_no, while later results arrive as
 * separate page calls with their own funcNo. tearDown destroys the screen and unregisters the
 * plugin module.
 */
package com.jalvirex.account.v4.android.message;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.CookieManager;

import com.android.jalvirex.framework.grand.PermissionFragment;
import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.storage.MemoryStorage;
import com.android.thinkive.framework.view.MyWebView;
import com.jalvirex.account.v4.android.ui.OpenMainActivity;
import com.jalvirex.account.v4.android.ui.OpenWebFragment;
import com.jalvirex.mobile.account.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenPluginModuleTest {
    private ActivityController<OpenMainActivity> controller;
    private OpenMainActivity activity;
    private MyWebView webView;
    private MyWebView.JsBridge bridge;

    @Before
    public void setUp() {
        JalvirexInitializer.getInstance().initialze(RuntimeEnvironment.getApplication());
        // about:blank gives the page nothing to load; only the bridge is used.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenMainActivity.class).putExtra(OpenMainActivity.EXTRA_URL, "about:blank");
        controller = Robolectric.buildActivity(OpenMainActivity.class, intent).setup();
        activity = controller.get();
        webView = ((OpenWebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fxc_kh_content_main)).getWebView();
        bridge = (MyWebView.JsBridge) shadowOf(webView).getJavascriptInterface(MyWebView.JS_INTERFACE_NAME);
    }

    @After
    public void tearDown() {
        controller.destroy();
        ModuleManager.getInstance().unRegisterModule(OpenPluginModule.MODULE_NAME);
    }

    /** A page call through the main screen's bridge: {"funcNo":…, params…}. */
    private JSONObject send(int funcNo, String params) throws Exception {
        // params is parsed here and funcNo added, so a malformed params string fails in the test
        // rather than in the plugin.
        JSONObject answer = new JSONObject(bridge.sendMessage(new JSONObject(params).put("funcNo", funcNo).toString()));
        // Idling runs work the plugin posted to the main thread, such as the page call it pushes
        // back, before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    private JSONObject lastPageCall() throws Exception {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // The greedy (.*) runs to the final ")", so the whole JSON argument is taken even when it
        // holds brackets.
        Matcher m = Pattern.compile("callMessage\\((.*)\\)$").matcher(js);
        assertTrue(js, m.find());
        return new JSONObject(m.group(1));
    }

    private void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The plugin's save folder (external storage + VIDEO_SAVE_PATH), where its photos and videos go. */
    private static File saved() {
        // The upload test writes its files here because files outside this folder are refused.
        return new File(Environment.getExternalStorageDirectory(), "jalvirex/open");
    }

    private File file(File dir, String name, String text) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        // try-with-resources closes the stream so the contents are on disk before the plugin reads
        // them.
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
        return f;
    }

    @Test
    public void uploadPostsFilesAndFieldsAndAnswersThePage() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                // answers with the part names and file names the request carried
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = ex.getRequestBody();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                // Each multipart part header gives name="..." and, for files, filename="...";
                // sorting the list makes the answer independent of the order the plugin writes
                // parts in.
                Matcher m = Pattern.compile("name=\"([^\"]+)\"(; filename=\"([^\"]+)\")?").matcher(body.toString("UTF-8"));
                List<String> parts = new ArrayList<String>();
                while (m.find()) parts.add(m.group(1) + (m.group(3) != null ? ":" + m.group(3) : ""));
                java.util.Collections.sort(parts);
                // Echoes the Cookie header, or "null" when none came, so the test can check the
                // page's session cookie went along.
                byte[] out = ("{\"parts\":\"" + parts + "\",\"cookie\":\"" + ex.getRequestHeaders().getFirst("Cookie") + "\"}").getBytes("UTF-8");
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
                ex.close();
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
            // the page's session cookie for its server reaches native requests once the screen is back in front
            CookieManager.getInstance().setCookie(url, "sid=7");
            // The stored serverUrl names the server whose web cookie native requests need; the
            // pause-to-resume cycle below brings the screen back to front so the cookie is carried
            // over.
            new MemoryStorage().saveData("serverUrl", url);
            controller.pause().stop().restart().resume();
            JSONObject params = new JSONObject().put("urlAddress", url)
                    .put("files", new JSONObject().put("front", file(saved(), "a.jpg", "A").getPath()).put("back", file(saved(), "b.jpg", "B").getPath()).toString())
                    .put("params", new JSONObject().put("user", "7").toString());
            // The immediate answer only accepts the call; the upload finishes later off the main
            // thread.
            assertEquals("0", send(60044, params.toString()).getString("error_no"));
            // Polls for up to 60 seconds, idling the looper each time so the posted answer can
            // reach the page.
            long end = System.currentTimeMillis() + 60000;
            while (shadowOf(webView).getLastEvaluatedJavascript() == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            JSONObject reply = lastPageCall();
            assertEquals(60045, reply.getInt("funcNo"));
            assertEquals("0", reply.getString("error_no"));
            // Both files arrive as file parts under their JSON keys with their own file names, and
            // the params field as a plain part.
            assertEquals("[back:b.jpg, front:a.jpg, user]", reply.getJSONArray("results").getJSONObject(0).getString("parts"));
            assertEquals("sid=7", reply.getJSONArray("results").getJSONObject(0).getString("cookie"));
        } finally {
            server.stop(0);
            new MemoryStorage().removeData("serverUrl");
            // Clears both the native and the web cookies so "sid=7" cannot reach other tests.
            NetWorkService.getInstance().setCookie("http://127.0.0.1/", null);
            CookieManager.getInstance().removeAllCookies(null);
        }
    }

    @Test
    public void uploadErrors() throws Exception {
        // -6004401 with no urlAddress or files, -6004402 for a file that does not exist, -6004403
        // when files is not a JSON object.
        assertEquals("-6004401", send(60044, "{}").getString("error_no"));
        assertEquals("-6004402", send(60044, "{\"urlAddress\":\"http://127.0.0.1:1/\",\"files\":\"{\\\"f\\\":\\\"/no/such\\\"}\"}").getString("error_no"));
        assertEquals("-6004403", send(60044, "{\"urlAddress\":\"http://127.0.0.1:1/\",\"files\":\"[\"}").getString("error_no"));
        // a file of the app's own outside the plugin's save folder is not uploaded
        String own = file(RuntimeEnvironment.getApplication().getCacheDir(), "prefs.xml", "P").getPath();
        JSONObject params = new JSONObject().put("urlAddress", "http://127.0.0.1:1/").put("files", new JSONObject().put("f", own).toString());
        assertEquals("-6004402", send(60044, params.toString()).getString("error_no"));
    }

    @Test
    public void permissionsAnswerThePageWithTheDeniedOnes() throws Exception {
        // Permissions come as one string split on "|"; the call answers "0" at once and the
        // outcome follows later as 60047.
        assertEquals("0", send(60046, "{\"permissions\":\"android.permission.CAMERA|android.permission.RECORD_AUDIO\"}").getString("error_no"));
        PermissionFragment fragment = (PermissionFragment) activity.getFragmentManager().findFragmentByTag("TKPermission");
        // Calls the headless fragment's result handler directly, since no system dialog runs; the
        // request code must match the one the plugin used.
        fragment.onRequestPermissionsResult(0x0111, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        JSONObject call = lastPageCall();
        assertEquals(60047, call.getInt("funcNo"));
        // isGrant is "0" when any permission is denied, and deniedList holds only the denied
        // names.
        assertEquals("0", call.getString("isGrant"));
        assertEquals("[\"android.permission.RECORD_AUDIO\"]", call.getJSONArray("deniedList").toString());

        grant(Manifest.permission.CAMERA);
        // With CAMERA already granted the answer is isGrant "1".
        send(60046, "{\"permissions\":\"android.permission.CAMERA\"}");
        assertEquals("1", lastPageCall().getString("isGrant"));
        // "|" splits into no names, which answers -6004601.
        assertEquals("-6004601", send(60046, "{\"permissions\":\"|\"}").getString("error_no"));
    }

    @Test
    public void capabilitiesFollowWhatIsPresentAndConfig() throws Exception {
        // Each flag comes as the string "1" or "0".
        JSONObject flags = send(60049, "{}").getJSONArray("results").getJSONObject(0);
        // the optional modules are not in this app; the two-way video screens are
        assertEquals("1", flags.getString("canUseTwoWayVideo"));
        assertEquals("1", flags.getString("canChat"));
        assertEquals("1", flags.getString("canUseNewTwoWayVideo"));
        assertEquals("0", flags.getString("canLiveDetect"));
        assertEquals("0", flags.getString("canUseIntelligentOneWayVideo"));
        assertEquals("0", flags.getString("canUseNewOneWayVideo"));
        // config FXC.InteractiveLiveType=0, FXC.SpeechSynthesisType=0
        assertEquals("0", flags.getString("liveDetectSDKType"));
        // A speech config of 0 is reported as "2", not copied through.
        assertEquals("2", flags.getString("speechSDKType"));
    }

    @Test
    public void videoModulesStartWithTheirExtrasOncePermitted() throws Exception {
        // Granted first so the plugin starts the screens straight away instead of asking.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowActivity shadow = shadowOf(activity);
        send(60026, "{\"moduleName\":\"open\",\"url\":\"http://127.0.0.1/v\",\"moreMaxFailNum\":5}");
        Intent smart = shadow.getNextStartedActivity();
        assertEquals("com.jalvirex.onewayvideo.SmartVideoActivity", smart.getComponent().getClassName());
        // A number in the params reaches the intent as an int extra.
        assertEquals(5, smart.getIntExtra("moreMaxFailNum", 0));
        assertEquals("http://127.0.0.1/v", smart.getStringExtra("url"));

        send(60030, "{\"url\":\"http://127.0.0.1/r\",\"longestTime\":30}");
        Intent record = shadow.getNextStartedActivity();
        assertEquals("com.jalvirex.account.v4.mobile.account.activitys.RecordVideoActivity", record.getComponent().getClassName());
        // For 60030 the page's url is passed as serverUrl, and moduleName is "open" although the
        // params do not give one.
        assertEquals("http://127.0.0.1/r", record.getStringExtra("serverUrl"));
        assertEquals(30, record.getIntExtra("longestTime", 0));
        assertEquals("open", record.getStringExtra("moduleName"));
    }

    @Test
    public void faceLivenessResultReachesThePageAs60055() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        send(60007, "{\"actionGroup\":\"2\"}");
        ShadowActivity shadow = shadowOf(activity);
        // Started for a result with request code 666, so the outcome returns through the
        // activity's result handling.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals("com.jalvirex.faceliveness.FaceLivenessActivity", started.intent.getComponent().getClassName());
        assertEquals(666, started.requestCode);
        assertEquals("2", started.intent.getStringExtra("actionGroup"));
        // The result gives a file path; the plugin reads that file and sends the page 60055 with
        // its bytes as a base64 data URL.
        Intent data = new Intent().putExtra("faceImage", file(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg", "FACE").getPath());
        shadow.receiveResult(started.intent, Activity.RESULT_OK, data);
        JSONObject call = lastPageCall();
        assertEquals(60055, call.getInt("funcNo"));
        assertEquals("data:image/jpg;base64," + Base64.encodeToString("FACE".getBytes("UTF-8"), Base64.NO_WRAP), call.getString("base64"));

        send(60007, "{}");
        // A cancelled result answers the page with error_no "-1".
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("-1", lastPageCall().getString("error_no"));

        // a face image that cannot be read is no success
        send(60007, "{}");
        // RESULT_OK with a path that cannot be read is also answered with "-1".
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("faceImage", "/no/such.jpg"));
        assertEquals("-1", lastPageCall().getString("error_no"));
    }

    @Test
    public void videoQueueActionsDriveTheSdkAndAnswerThePage() throws Exception {
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // videoAction "1" joins the queue; the state comes back as 60040 whose videoResult is a
        // JSON string: status "queue", position 1 and the given videoParams.
        send(60039, "{\"videoAction\":\"1\",\"videoParams\":\"room=9\"}");
        JSONObject reply = lastPageCall();
        assertEquals(60040, reply.getInt("funcNo"));
        JSONObject queued = new JSONObject(reply.getString("videoResult"));
        assertEquals("queue", queued.getString("status"));
        assertEquals(1, queued.getInt("position"));
        assertEquals("room=9", queued.getString("videoParams"));

        // "2" leaves the queue, answered with status "quit" and waiting 0.
        send(60039, "{\"videoAction\":\"2\"}");
        JSONObject quit = new JSONObject(lastPageCall().getString("videoResult"));
        assertEquals("quit", quit.getString("status"));
        assertEquals(0, quit.getInt("waiting"));

        // "0" after leaving reports "noQueue".
        send(60039, "{\"videoAction\":\"0\",\"videoParams\":\"room=9\"}");
        assertEquals("noQueue", new JSONObject(lastPageCall().getString("videoResult")).getString("status"));
    }

    /** The system gallery: Robolectric's legacy graphics cannot decode the file MediaStore reads back. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowGallery {
        /**
         * Names passed to insertImage, in call order; being static, it keeps entries across every
         * test that uses this shadow.
         */
        static final List<String> pictures = new ArrayList<String>();

        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) throws FileNotFoundException {
            // Decoding first makes an unreadable file fail as the real call would; the returned
            // URI numbers the pictures from 1.
            if (BitmapFactory.decodeFile(imagePath) == null) throw new FileNotFoundException(imagePath);
            pictures.add(name);
            return "content://media/external/images/media/" + pictures.size();
        }
    }

    @Test
    @Config(shadows = ShadowGallery.class)
    public void savesTheBase64PictureUnderItsName() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 4 by 3 bitmap compressed to PNG gives real image bytes for the data URL.
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String base64 = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        assertEquals("0", send(60017, new JSONObject().put("base64", base64).put("fileName", "card").toString()).getString("error_no"));
        // Saved in the external storage root as fileName with a ".png" extension; decoding it back
        // proves the width of 4 survived.
        File saved = new File(Environment.getExternalStorageDirectory(), "card.png");
        assertEquals(4, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        assertEquals("[card]", ShadowGallery.pictures.toString());
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savePictureErrors() throws Exception {
        // Base64 without the data-URL prefix answers -6001401; a missing fileName answers
        // -6001402.
        assertEquals("-6001401", send(60017, "{\"base64\":\"AAAA\",\"fileName\":\"x\"}").getString("error_no"));
        assertEquals("-6001402", send(60017, "{\"base64\":\"data:image/png;base64,AAAA\"}").getString("error_no"));
    }
}
