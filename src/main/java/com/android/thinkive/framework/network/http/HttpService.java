/*
 * Singleton that runs multipart POST requests on a cached thread pool. multiPartRequest queues a
 * task that calls post up to retryCount + 1 times and parses the body as JSON. The task hands the
 * result or the last error to deliver, which posts the listener call to JalvirexInitializer's
 * main-thread Handler. post builds the multipart body, adds the cookie NetWorkService holds for
 * the host, and returns the response text only for a 2xx status.
 */
package com.android.thinkive.framework.network.http;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.ResponseListener;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP 请求服务：后台线程发送（带上 NetWorkService 为该主机保存的 cookie），结果在主线程回调
 */
public class HttpService {
    private static HttpService sInstance;
    /**
     * A cached pool starts threads as needed, so concurrent requests do not wait for a free
     * thread.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static synchronized HttpService getInstance() {
        if (sInstance == null) {
            sInstance = new HttpService();
        }
        return sInstance;
    }

    /**
     * multipart/form-data POST 文件与字段，应答解析为 JSON
     *
     * @param timeout    连接与读取超时（毫秒）
     * @param retryCount 网络失败时的重试次数
     */
    public void multiPartRequest(final String url, final HashMap<String, FileBody> files, final HashMap<String, String> params,
                                 final int timeout, final int retryCount, final ResponseListener<JSONObject> listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                // Runs retryCount + 1 attempts, so retryCount 2 allows up to three. A negative
                // count runs none, and deliver then passes a null result to onResponse.
                for (int i = 0; i <= retryCount; i++) {
                    try {
                        final JSONObject result = new JSONObject(post(url, files, params, timeout));
                        deliver(listener, result, null);
                        return;
                    } catch (IOException e) {
                        error = e;
                    } catch (Exception e) {
                        // Any other failure, such as a non-2xx status or a body that is not a JSON
                        // object, ends the loop at once and is delivered as it is.
                        error = e;
                        break;
                    }
                }
                deliver(listener, null, error);
            }
        });
    }

    private String post(String url, HashMap<String, FileBody> files, HashMap<String, String> params, int timeout) throws IOException {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        if (files != null) {
            for (Map.Entry<String, FileBody> file : files.entrySet()) {
                // Each file becomes a part named by its map key.
                builder.addPart(file.getKey(), file.getValue());
            }
        }
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Fields are sent as UTF-8 text parts so non-ASCII values arrive intact.
                builder.addTextBody(param.getKey(), param.getValue(), ContentType.create("text/plain", "UTF-8"));
            }
        }
        HttpEntity entity = builder.build();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // The entity's content type carries the multipart boundary, so it has to come from the
            // built entity.
            conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
            // H5 会话的 cookie（OpenMainActivity / NetWorkRequestCompat 从 WebView 同步而来）
            String cookie = NetWorkService.getInstance().getCookie(url);
            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }
            // Closing the stream after writing completes the request body before the status is
            // read.
            try (OutputStream out = conn.getOutputStream()) {
                entity.writeTo(out);
            }
            int code = conn.getResponseCode();
            // Thrown as IllegalStateException rather than IOException, so a bad status is not
            // retried; for example, HTTP 503 fails on the first attempt.
            if (code < 200 || code >= 300) {
                throw new IllegalStateException("HTTP " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // read returns -1 at the end of the stream and, with a non-empty buffer, never
                // returns 0, so the loop stops only at the end.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                // Decoded as UTF-8 whatever charset the server declares.
                return body.toString("UTF-8");
            }
        } finally {
            // Runs on every path, including thrown errors.
            conn.disconnect();
        }
    }

    private void deliver(final ResponseListener<JSONObject> listener, final JSONObject result, final Exception error) {
        // Posted to the main-looper handler so listener methods run on the main thread; the
        // handler is created on demand if initialze has not run.
        JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onResponse(result);
                } else {
                    listener.onErrorResponse(error);
                }
            }
        });
    }
}
