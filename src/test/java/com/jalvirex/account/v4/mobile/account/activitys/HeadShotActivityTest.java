/*
 * Robolectric tests for HeadShotActivity: front-camera capture, retake, submit, an optional
 * multipart upload, and message 60050 sent to the calling module. setUp registers a module under
 * PAGE that records each message, and adds a back camera as id 0 and a front camera as id 1. It
 * also starts a local HTTP server whose /upload handler records request bodies and replies with
 * answer. The upload runs away from the main thread, so waitFor polls while idling the main
 * looper. tearDown unregisters the module, clears the camera info and stops the server so each
 * test starts afresh.
 */
package com.jalvirex.account.v4.mobile.account.activitys;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.module.ModuleMessage;
import com.jalvirex.fxc.open.base.widget.OpenPhotoView;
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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HeadShotActivityTest {
    /**
     * Passed as the moduleName extra; the activity's 60050 message reaches the module registered
     * under this name.
     */
    private static final String PAGE = "headShotTestPage";
    private final List<AppMessage> received = new ArrayList<AppMessage>();
    /**
     * Bodies are decoded as ISO-8859-1 so every byte maps to one char, letting tests search the
     * multipart headers despite the JPEG bytes.
     */
    private final List<String> uploads = new ArrayList<String>();
    private HttpServer server;
    /**
     * Reply body for the next upload; tests that upload set it before submitting.
     */
    private String answer;

    /** ShadowCamera that hands a real JPEG to the picture callback, as a camera does. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
                jpeg.onPictureTaken(out.toByteArray(), null);
            } catch (IOException e) {
                // takePicture cannot throw a checked exception, so an encoding failure is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        JalvirexInitializer.getInstance().initialze(app);
        ModuleManager.getInstance().registerModule(new IModule() {
            public String onMessageReceive(AppMessage message) {
                received.add(message);
                // Every message is answered with a return built from code 1 and no further data.
                return MessageManager.getInstance().buildMessageReturn(1, null, null);
            }

            public void onModuleMessage(ModuleMessage message) {
            }
        }, PAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The back camera is id 0 and the front camera is id 1; the first test expects id 1 to be
        // opened.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // Port 0 lets the system pick a free port; uploadUrl reads the actual port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = exchange.getRequestBody()) {
                    byte[] buf = new byte[4096];
                    // Copies the whole request body; read returns -1 at the end of the stream,
                    // which ends the loop.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                }
                uploads.add(body.toString("ISO-8859-1"));
                byte[] reply = answer.getBytes("UTF-8");
                // The content length is sent before the body and must equal the number of bytes
                // written.
                exchange.sendResponseHeaders(200, reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        ModuleManager.getInstance().unRegisterModule(PAGE);
        ShadowCamera.clearCameraInfo();
        server.stop(0);
    }

    private HeadShotActivity start(String isAppUpload, String url) {
        // With isAppUpload "1" the picture is posted to url under the form field named by
        // fileUploadKey. userId and imgType form the file name, here u1_3.jpg.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeadShotActivity.class)
                .putExtra("moduleName", PAGE).putExtra("userId", "u1").putExtra("imgType", "3")
                .putExtra("isAppUpload", isAppUpload).putExtra("url", url).putExtra("fileUploadKey", "file");
        ActivityController<HeadShotActivity> controller = Robolectric.buildActivity(HeadShotActivity.class, intent);
        return controller.setup().get();
    }

    private String uploadUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
    }

    private static void click(HeadShotActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles after the click so that work the click posted to the main looper has run before
        // assertions.
        ShadowLooper.idleMainLooper();
    }

    private static boolean visible(HeadShotActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls for up to 60 s, sleeping 20 ms and idling the main looper each round so results
        // posted from the worker reach the main thread. On timeout it returns quietly and the
        // following assertions fail.
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60); System.nanoTime() < end && !done.call(); ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    @Config(shadows = JpegCamera.class)
    public void takeRetakeAndSubmitUploadsThePictureAndSends60050WithTheAnswer() throws Exception {
        // The first element of results supplies the secret and filepath that the 60050 message
        // must carry.
        answer = "{\"error_no\":\"0\",\"error_info\":\"\",\"results\":[{\"secret\":\"s-81\",\"filepath\":\"/files/u1_3.jpg\"}]}";
        HeadShotActivity activity = start("1", uploadUrl());
        OpenPhotoView photo = (OpenPhotoView) activity.findViewById(R.id.fxc_kh_face_verify_sv);
        // The front camera, id 1, is opened and previewing as soon as the activity is set up.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(org.robolectric.Shadows.shadowOf(photo.getCamera()).isPreviewing());

        // Taking a picture shows submit and turns the reload button into "重拍"; pressing it returns
        // to the take-photo state.
        click(activity, R.id.fxc_kh_face_verify_take_photo);
        assertTrue(visible(activity, R.id.fxc_kh_face_verify_submit_photo));
        assertEquals("重拍", ((TextView) activity.findViewById(R.id.fxc_kh_face_verify_reload)).getText().toString());

        click(activity, R.id.fxc_kh_face_verify_reload);
        assertTrue(visible(activity, R.id.fxc_kh_face_verify_take_photo));
        assertFalse(visible(activity, R.id.fxc_kh_face_verify_submit_photo));

        click(activity, R.id.fxc_kh_face_verify_take_photo);
        click(activity, R.id.fxc_kh_face_verify_submit_photo);
        // Submitting starts the upload; the wait ends once the module has a message.
        waitFor(() -> !received.isEmpty());

        assertEquals(1, uploads.size());
        assertTrue(uploads.get(0).contains("name=\"file\"; filename=\"u1_3.jpg\""));
        assertTrue(uploads.get(0).contains("otherimg"));
        AppMessage message = received.get(0);
        assertEquals(60050, message.getMsgId());
        JSONObject content = message.getContent();
        assertEquals("s-81", content.getString("secret"));
        assertEquals("/files/u1_3.jpg", content.getString("filepath"));
        // The picture travels as a JPEG data URL; JPEG bytes FF D8 FF encode to "/9j/" in base64.
        assertTrue(content.getString("base64").startsWith("data:image/jpg;base64,/9j/"));
        // The activity finishes itself within 1888 ms of sending the message.
        ShadowLooper.idleMainLooper(1888, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = JpegCamera.class)
    public void withoutAppUploadThe60050CarriesOnlyThePicture() throws Exception {
        // With isAppUpload "0", nothing is uploaded and the message is already there after the
        // clicks, with no waiting.
        HeadShotActivity activity = start("0", uploadUrl());
        click(activity, R.id.fxc_kh_face_verify_take_photo);
        click(activity, R.id.fxc_kh_face_verify_submit_photo);

        assertTrue(uploads.isEmpty());
        JSONObject content = received.get(0).getContent();
        assertTrue(content.getString("base64").startsWith("data:image/jpg;base64,"));
        assertFalse(content.has("secret"));
    }

    @Test
    @Config(shadows = JpegCamera.class)
    public void uploadErrorsShowTheirTipAndReturnToPreview() throws Exception {
        // A nonzero error_no shows error_info as a toast and returns to the preview without
        // sending a message.
        answer = "{\"error_no\":\"-3\",\"error_info\":\"影像格式不正确\"}";
        HeadShotActivity activity = start("1", uploadUrl());
        click(activity, R.id.fxc_kh_face_verify_take_photo);
        click(activity, R.id.fxc_kh_face_verify_submit_photo);
        waitFor(() -> "影像格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("影像格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(visible(activity, R.id.fxc_kh_face_verify_take_photo));

        // With the server gone, the request fails; the network tip is shown and the view returns
        // to preview. The module receives nothing in either case.
        server.stop(0);
        click(activity, R.id.fxc_kh_face_verify_take_photo);
        click(activity, R.id.fxc_kh_face_verify_submit_photo);
        waitFor(() -> "网络异常了，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("网络异常了，请重试！", ShadowToast.getTextOfLatestToast());
        assertTrue(visible(activity, R.id.fxc_kh_face_verify_take_photo));
        assertTrue(received.isEmpty());
    }

    /** Started without parameters: it says the data is wrong and closes instead of failing later. */
    @Test
    public void startedWithoutParametersSaysSoAndCloses() {
        // Without extras the activity shows "数据异常" and finishes during setup.
        HeadShotActivity activity = Robolectric.buildActivity(HeadShotActivity.class).setup().get();
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aShotWithoutPictureDataShowsTheFailureTip() {
        // The default shadow camera is used here; taking a picture shows the failure tip and stays
        // in the take-photo state.
        HeadShotActivity activity = start("1", uploadUrl());
        click(activity, R.id.fxc_kh_face_verify_take_photo);

        assertEquals("获取大头照失败,请重试!", ShadowToast.getTextOfLatestToast());
        assertTrue(visible(activity, R.id.fxc_kh_face_verify_take_photo));
        assertFalse(visible(activity, R.id.fxc_kh_face_verify_submit_photo));
    }
}
