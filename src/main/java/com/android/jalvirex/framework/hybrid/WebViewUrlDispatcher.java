package com.android.jalvirex.framework.hybrid;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.util.Log;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 描述: url 分发类  如果有自己的协议则先分发 自己的协议  如果不符合 则交给 过滤中心处理
 */

public class WebViewUrlDispatcher implements IDispatch {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static WebViewUrlDispatcher mDispatcher;

    /**
     * Ends with a separator, so relative paths can be appended directly. It is read when the
     * singleton is built, so JalvirexInitializer must already hold a context.
     */
    private String fileDir = JalvirexInitializer.getInstance().getContext().getFilesDir().getPath() + File.separator;

    private WebViewUrlDispatcher() {
    }

    public static WebViewUrlDispatcher getInstance() {
        if (mDispatcher == null) {
            mDispatcher = new WebViewUrlDispatcher();
        }
        return mDispatcher;
    }

    @Override
    public WebResourceResponse dispatchUrl(@NonNull String url) {
        // The prefix test is case-sensitive, so only the lowercase scheme is treated as the app's
        // own protocol.
        return url.startsWith("thinkivenative://") ? dispatchSelfProtocolUrl(url) : doUrlFilter(url);
    }

    private WebResourceResponse dispatchSelfProtocolUrl(@NonNull String url) {
        WebResourceResponse result;
        try {
            String assetPath = url.replace("thinkivenative://", "");
            int hashBangIndex = assetPath.indexOf("#!/");
            if (hashBangIndex != -1){
                assetPath = assetPath.substring(0, assetPath.lastIndexOf("#!/"));
            }
            int queryIndex = assetPath.lastIndexOf("?");
            if(queryIndex != -1 ){
                assetPath = assetPath.substring(0,assetPath.lastIndexOf("?"));
            }
            // Based on the path alone, without query and fragment.
            final String mimeType = getMimeTypeWithUrl(assetPath);

            String filePath = fileDir + assetPath;
            Log.w(String.format("assetUrl : %s  filePath : %s",assetPath,filePath));
            File webResourceFile = new File(filePath);
            // The canonical check rejects paths, such as those with "../" segments, that resolve
            // outside fileDir; the exception is caught below and the method returns null.
            if (!isInsideFileDir(webResourceFile)) {
                throw new IOException("资源路径不在 files 目录下: " + filePath);
            }
            result = doUrlFilter("file://" + filePath);
            if(result != null){
                Log.w(filePath + "<<<<<>>>>  有过滤结果，载入过滤完成的资源");
            }else {
                if(webResourceFile.exists()){
                    Log.w(filePath + "<<<<<>>>>  data 目录下有该资源，载入 file 资源");
                    result = fileToWebResource(mimeType, webResourceFile);
                }else {
                    Log.w(filePath + "<<<<<>>>> data 目录下没有有该资源，载入 asset 资源");
                    // Falls back to the asset at the same relative path; if none exists, open
                    // throws and the catch returns null.
                    result = new WebResourceResponse(mimeType, "UTF-8",
                            JalvirexInitializer.getInstance().getContext().getAssets().open(assetPath));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("自定义协议：" + url + "<<<<<>>>>>>派发行为发生异常异常 ！！！");
            result = null;
        }
        return result;
    }

    private boolean isInsideFileDir(@NonNull File file) throws IOException {
        // Appending the separator keeps a sibling directory such as "files2" from passing as a
        // path under "files".
        final String base = new File(fileDir).getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    private WebResourceResponse doUrlFilter(@NonNull String url) {
        String tmpUrl = url;
        // Only the part before the last "?" is handed to the filter, so query strings do not
        // affect the lookup.
        if(tmpUrl.lastIndexOf("?") != -1){
            tmpUrl = tmpUrl.substring(0 ,tmpUrl.lastIndexOf("?"));
        }
        String filterResult = WebViewUrlFilter.getInstance().filter(tmpUrl);
        // An empty or null filter result means there is no substitute, and the caller gets null.
        return !TextUtils.isEmpty(filterResult)? getWebResourceResponseWithUrlConnection(filterResult): null;
    }

    private WebResourceResponse fileToWebResource(@NonNull String mimeType, @NonNull File file) {
        WebResourceResponse webResourceResponse = null;
        try {
            // The stream is not closed here; it is handed to the response for the WebView to read.
            FileInputStream inputStream = new FileInputStream(file);
            webResourceResponse = new WebResourceResponse(mimeType, "UTF-8", inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return webResourceResponse;
    }

    /**
     * 为了适应 webview 设置 MIME type
     * @param url url
     * @return 返回文件 MIME type
     */
    private String getMimeTypeWithUrl(@NonNull String url) {
        String mimeType;
        final String lowerCaseUrl = url.toLowerCase();
        // Checks run in order and the first substring match wins; for example, "css/app.css" gives
        // text/css. Anything that matches none of the checks is also typed text/javascript.
        if (lowerCaseUrl.contains(".js")) {
            mimeType = "text/javascript";
        } else if (lowerCaseUrl.contains(".htm")) {
            mimeType = "text/html";
        } else if (lowerCaseUrl.contains(".css")) {
            mimeType = "text/css";
        } else if (lowerCaseUrl.contains(".png")) {
            mimeType = "image/png";
        } else if (lowerCaseUrl.contains(".gif")) {
            mimeType = "image/gif";
        } else if (lowerCaseUrl.contains(".jpg") || lowerCaseUrl.contains(".jpeg")) {
            mimeType = "image/jpeg";
        } else if (lowerCaseUrl.contains(".mp3")) {
            mimeType = "audio/mpeg";
        } else if (lowerCaseUrl.contains(".mp4")) {
            mimeType = "video/mp4";
        } else {
            mimeType = "text/javascript";
        }
        return mimeType;
    }

    /**
     * 根据url 重新获取 WebResourceResponse
     *
     * @param url 访问地址
     * @return 资源响应，失败时返回 null
     */
    @SuppressWarnings("ConstantConditions")
    private WebResourceResponse getWebResourceResponseWithUrlConnection(@NonNull String url) {
        WebResourceResponse result = null;
        try {
            URL needLoadUrl = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) needLoadUrl.openConnection();
            // Waits up to 10 s to connect and 100 s for each read; a timeout throws, and the
            // method returns null.
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(100000);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setRequestMethod("GET");
            // Only HTTP 200 produces a response; any other code disconnects and returns null.
            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String mimeType = TextUtils.isEmpty(httpURLConnection.getContentType()) ? "text/javascript" : httpURLConnection.getContentType();
                String[] tmp = mimeType.split(";");
                // Drops parameters, so "text/html; charset=gbk" becomes "text/html" with encoding
                // gbk. Without a charset the encoding is UTF-8.
                mimeType = tmp.length > 1 ? tmp[0] : mimeType;
                String encoding = "UTF-8";
                // Scans each parameter after the type for "charset=" in any letter case; the last
                // one found wins.
                for (int i = 1; i < tmp.length; i++) {
                    if (tmp[i].trim().toLowerCase().startsWith("charset=")) encoding = tmp[i].trim().substring(8);
                }
                // The connection stays open while the WebView reads this stream; it is not
                // disconnected on success.
                InputStream inputStream = httpURLConnection.getInputStream();
                result = new WebResourceResponse(mimeType, encoding, inputStream);
            } else {
                httpURLConnection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
