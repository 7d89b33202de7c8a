/*
 * Builds a single-file form upload from a string map and passes the URL, the file part and the
 * remaining fields to the inherited post.
 */
package com.jalvirex.account.v4.mobile.account.requests;

import android.text.TextUtils;

import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.fxc.open.base.requests.BaseRequest;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * 上传文件：把 filePath 的文件以表单字段 fileUploadKey（默认 "file"）、文件名 fileName POST 到 fileUploadUrl，
 * 其余参数作为表单字段一并提交
 */
public class UploadFileRequest extends BaseRequest {

    public UploadFileRequest(HashMap<String, String> params, ResponseListener<JSONObject> listener) {
        super(params, listener);
    }

    @Override
    public void execute() {
        // Works on a copy, so the caller's params map keeps the routing keys that are removed
        // here.
        HashMap<String, String> fields = new HashMap<String, String>(params);
        String url = fields.remove("fileUploadUrl");
        String filePath = fields.remove("filePath");
        String key = fields.remove("fileUploadKey");
        if (TextUtils.isEmpty(key)) {
            key = "file";
        }
        // A null filePath becomes an empty path rather than a NullPointerException from the File
        // constructor.
        File file = new File(filePath == null ? "" : filePath);
        // fileName is read, not removed, so it is also sent as an ordinary form field.
        String fileName = fields.get("fileName");
        HashMap<String, FileBody> files = new HashMap<String, FileBody>();
        // The part is always declared image/jpeg; without fileName, the part takes the file's own
        // name, so a path ending in photo.jpg gives photo.jpg.
        files.put(key, new FileBody(file, ContentType.create("image/jpeg"), TextUtils.isEmpty(fileName) ? file.getName() : fileName));
        post(url, files, fields);
    }
}
