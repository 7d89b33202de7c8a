/*
 * Captures a front-camera photo, or lets the user pick one from the gallery when the transformer
 * action is "phone". The image is scaled, encoded as a base64 data URI into base64Str and saved as
 * a compressed JPEG under PATH, with the saved path kept in photoFilePath. Both sources post this
 * work to mHandler. A camera shot then waits for the submit button, while a picked image is
 * uploaded straight away. uploadImg either hands only the base64 back to the H5 module or uploads
 * the file first and forwards the returned secret and filepath. postSendH5Message sends message
 * 60050 and closes the screen after a delay.
 */
package com.jalvirex.account.v4.mobile.account.activitys;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.network.ResponseListener;
import com.google.gson.Gson;
import com.jalvirex.account.v4.android.common.Constant;
import com.jalvirex.account.v4.mobile.account.requests.UploadFileRequest;
import com.jalvirex.fxc.open.base.OpenAcBaseActivity;
import com.jalvirex.fxc.open.base.common.Common;
import com.jalvirex.fxc.open.base.data.FileUploadResponse;
import com.jalvirex.fxc.open.base.tools.BitmapUtils;
import com.jalvirex.fxc.open.base.tools.DirectoryLoader;
import com.jalvirex.fxc.open.base.tools.OpenJpegCallback;
import com.jalvirex.fxc.open.base.tools.PictureUtils;
import com.jalvirex.fxc.open.base.widget.OpenPhotoView;
import com.jalvirex.mobile.account.R;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadShotActivity extends OpenAcBaseActivity implements OpenJpegCallback {
    private OpenPhotoView photoView;
    private Button takePhoto;
    private ImageView mQrLineView;
    private RelativeLayout bottomLay;
    private TextView reload, notice, submitPhoto;
    /**
     * Directory for the saved JPEG, built in initData from the external SD card path followed by
     * the VIDEO_SAVE_PATH system config value.
     */
    private String PATH;
    private boolean hasPhoto;
    private String filename; //文件名
    /**
     * Always holds "data:image/jpg;base64," followed by the encoded scaled bitmap; returnToH5 and
     * the upload success path both send it. Being static, it is shared by every instance of the
     * activity.
     */
    private static String base64Str; //base64编码
    /**
     * Path returned by PictureUtils.qualityCompressAndSaveBitmap; when it is empty, uploadImg
     * shows an error and restarts the preview instead of uploading.
     */
    private String photoFilePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The gallery is opened right away only when the action equals "phone" exactly; any other
        // action, or a null transformer, leaves the screen on the camera path.
        if (transformer != null && !TextUtils.isEmpty(transformer.getAction()) && transformer.getAction().equals("phone")) {
            albumSelect();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fxc_kh_activity_face_verify;
    }

    @Override
    protected void findViews() {
        mQrLineView = (ImageView) findViewById(R.id.fxc_kh_picture_scan_line);
        photoView = (OpenPhotoView) findViewById(R.id.fxc_kh_face_verify_sv);
        takePhoto = (Button) findViewById(R.id.fxc_kh_face_verify_take_photo);
        reload = (TextView) findViewById(R.id.fxc_kh_face_verify_reload);
        submitPhoto = (TextView) findViewById(R.id.fxc_kh_face_verify_submit_photo);
        notice = (TextView) findViewById(R.id.fxc_kh_face_verify_notice);
        bottomLay = (RelativeLayout) findViewById(R.id.fxc_kh_face_verify_take_lay);
    }

    @Override
    protected void initData() {
        super.initData();
        if (transformer == null) {
            Common.tips(HeadShotActivity.this, "数据异常");
            finish();
            return;
        }
        try {
            // If reading the SD card path throws IOException, the card cannot be used, so a toast
            // is shown and the activity finishes.
            PATH = DirectoryLoader.getExtSDCardPath() + ConfigManager.getInstance().getSystemConfigValue("VIDEO_SAVE_PATH");
        } catch (IOException e) {
            // sd卡不可读写 直接返回
            Toast.makeText(this, "启动拍照失败，请检查是否开启SD卡读写权限", Toast.LENGTH_SHORT).show();
            finish();
        }
        // 文件命名的规则(userid_imgtype.jpg)
        filename = transformer.getUserId() + "_" + transformer.getImgType() + ".jpg";
    }

    @Override
    protected void initViews() {
        // Selects the front camera and registers this activity as the JPEG callback, so every shot
        // arrives in onMyJpegCallback.
        photoView.setCamera_Orientation(OpenPhotoView.FRONT_CAMERA);
        photoView.setMyJpegCallback(this);
        // The reload button starts tagged "cancel", so its first tap closes the screen; handler
        // message 0 retags it "reload" once a photo exists.
        reload.setTag("cancel");
    }

    @Override
    protected void setListeners() {
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTakePhoto();
            }
        });

        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag, not the visible text, picks the action: "cancel" finishes the activity,
                // and any other tag ("reload") restarts the preview.
                if (reload.getTag().equals("cancel")) {
                    finish();
                } else {
                    onReload();
                }
            }
        });

        submitPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capture, reload and submit controls are all hidden before the upload starts,
                // so none of them can be tapped again while the request runs.
                takePhoto.setVisibility(View.GONE);
                reload.setVisibility(View.GONE);
                notice.setText(" ");
                notice.setVisibility(View.VISIBLE);
                submitPhoto.setVisibility(View.GONE);
                uploadImg();
            }
        });
    }

    /**
     * 从相册中选择照片
     */
    private void albumSelect() {
        // Tries ACTION_PICK on the external image store first. If no app handles it, it falls back
        // to ACTION_GET_CONTENT. Both use request code 2, the only code onActivityResult handles.
        Intent intent = new Intent();
        try {
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is processed; a cancel or any other result code shows a tip and closes
        // the activity.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //选择照片
                case 2:
                    // A missing URI is reported through message 1, which shows a failure tip and
                    // restarts the preview.
                    if (data == null || data.getData() == null) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        Uri imgUri = data.getData();
                        // 800 and 480 are the same size arguments the camera path passes to
                        // PictureUtils.getSmallBitmap. A null bitmap is treated like a missing
                        // URI.
                        final Bitmap bitmap = BitmapUtils.loadBitmapWithUri(this, imgUri, 800, 480);
                        if (bitmap == null) {
                            mHandler.sendEmptyMessage(1);
                            return;
                        }
                        // Resets the controls to the capture state before the posted runnable
                        // encodes, saves and uploads the image.
                        onReload();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // IMG_SIZE is read from system config on every image; a missing or
                                // non-numeric value makes Integer.parseInt throw.
                                int IMG_SIZE = Integer.parseInt(ConfigManager.getInstance().getSystemConfigValue("IMG_SIZE"));
                                base64Str = "data:image/jpg;base64," + BitmapUtils.bitmapToBase64(bitmap);
                                photoFilePath = PictureUtils.qualityCompressAndSaveBitmap(bitmap, IMG_SIZE, PATH, filename);
                                // Unlike a camera shot, a picked image goes to uploadImg at once
                                // without waiting for the submit button.
                                uploadImg();
                            }
                        });


                    }
                    break;
            }

        } else if (resultCode == RESULT_CANCELED) {
            Common.tips(this, "请选择照片或者拍照");
            finish();
        } else {
            Common.tips(this, "请选择照片或者拍照");
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onTakePhoto() {
        // Stays disabled until onRefreshViewState re-enables it, so extra taps during a capture
        // cannot call takePicture again.
        takePhoto.setEnabled(false);
        photoView.takePicture();
    }

    /**
     * Returns the UI to the capture state: the bottom bar and capture button are shown, and reload
     * reads "取消" with the "cancel" tag so a tap closes the screen.
     */
    private void onRefreshViewState() {
        bottomLay.setVisibility(View.VISIBLE);
        mQrLineView.setVisibility(View.GONE);
        takePhoto.setVisibility(View.VISIBLE);
        reload.setVisibility(View.VISIBLE);
        reload.setText("取消");
        reload.setTag("cancel");
        notice.setVisibility(View.GONE);
        submitPhoto.setVisibility(View.GONE);
        takePhoto.setEnabled(true);
    }

    /**
     * Used after failed loads, upload errors and the retake button. It restarts the camera
     * preview, resets the controls and clears hasPhoto.
     */
    private void onReload() {
        photoView.startPreView();
        onRefreshViewState();
        hasPhoto = false;
    }

    private void returnToH5() {
        JSONObject messageObj = new JSONObject();
        try {
            messageObj.put("base64", base64Str);
            postSendH5Message(messageObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void uploadImg() {
        // An isAppUpload of 0 sends the image back as base64 only; any other value uploads the
        // saved file first.
        if (transformer.getIsAppUpload() == 0) {
            returnToH5();
        } else {
            if (TextUtils.isEmpty(photoFilePath)) {
                Common.tips(this, "图片路径异常!");
                onReload();
            } else {
                // The transformer's parameter map is extended with the saved file path, the upload
                // URL and key, and the file name; image_type is fixed to "otherimg".
                HashMap<String, String> mParameters = transformer.createParameterMap();
                mParameters.put("image_type", "otherimg");
                mParameters.put("filePath", photoFilePath);
                mParameters.put("fileUploadUrl", transformer.getUrl());
                mParameters.put("filePath", photoFilePath);
                mParameters.put("fileUploadKey", transformer.getFileUploadKey());
                mParameters.put("fileName", filename);
                setLockTips("影像上传中，请稍后...");
                showProgress();
                startTask(new UploadFileRequest(mParameters, new ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        dismissProgress();
                        Gson gson = new Gson();
                        // The reply is parsed with Gson. An error_no of "0" is success, and the
                        // first entry of results supplies the secret and filepath passed on with
                        // the base64.
                        FileUploadResponse response = gson.fromJson(jsonObject.toString(), FileUploadResponse.class);
                        String errorCode = response.getError_no();
                        String errorInfo = response.getError_info();
                        if (errorCode.equals("0")) {
                            FileUploadResponse targetResponse = response.getResults().get(0);
                            String secret = targetResponse.getSecret();
                            String filepath = targetResponse.getFilepath();
                            JSONObject messageObj = new JSONObject();
                            try {
                                messageObj.put("secret", secret);
                                messageObj.put("filepath", filepath);
                                messageObj.put("base64", base64Str);
                                postSendH5Message(messageObj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // On any other error_no, the server's error_info is shown and the
                            // preview restarts so the user can retake the photo.
                            dismissProgress();
                            mQrLineView.clearAnimation();
                            Common.tips(HeadShotActivity.this, errorInfo);
                            onReload();
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        e.printStackTrace();
                        dismissProgress();
                        Common.tips(HeadShotActivity.this, "网络异常了，请重试！");
                        onReload();
                    }
                }));
            }
        }
    }

    /**
     * Sends an AppMessage with FUNCTION_60050 to the module named by the transformer. The
     * framework's shared handler then dismisses the progress and finishes the activity 1888 ms
     * later.
     */
    private void postSendH5Message(JSONObject messageObj) {
        setLockTips("影响资料上传完成,数据提交中...");
        showProgress();
        AppMessage appMessage = new AppMessage(transformer.getModuleName(), Constant.FUNCTION_60050, messageObj);
        MessageManager.getInstance(this).sendMessage(appMessage);
        JalvirexInitializer.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                HeadShotActivity.this.finish();
            }
        }, 1888);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity explicitly, which also closes the camera, before the
        // default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // The camera view is closed on every path that ends the activity.
        photoView.close();
        hasPhoto = false;
        super.finish();
    }

    @Override
    protected void onRestart() {
        // onStop closed the camera, so the front camera is reopened and the controls reset when
        // the activity comes back.
        photoView.open(OpenPhotoView.FRONT_CAMERA);
        onRefreshViewState();
        super.onRestart();
    }

    @Override
    protected void onStop() {
        photoView.close();
        super.onStop();
    }

    // 0：拍照完成，1：获取照片失败
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 (photo saved) switches to review mode: reload becomes "重拍" with the
            // "reload" tag, submit is shown and capture is hidden. Message 1 shows a failure tip
            // and restarts the preview.
            switch (msg.what) {
                case 0: {
                    hasPhoto = true;
                    reload.setTag("reload");
                    reload.setText("重拍");
                    submitPhoto.setVisibility(View.VISIBLE);
                    takePhoto.setVisibility(View.GONE);
                    break;
                }
                case 1: {
                    Common.tips(HeadShotActivity.this, "获取大头照失败,请重试!");
                    onReload();
                    hasPhoto = false;
                    break;
                }
            }
        }
    };

    @Override
    public void onMyJpegCallback(final byte[] data, Camera camera) {
        // Null JPEG data counts as a failed capture and goes through message 1.
        if (data == null) {
            mHandler.sendEmptyMessage(1);
        } else {
            // Decoding, encoding and saving run in a runnable posted to mHandler. Message 0 is
            // sent only after photoFilePath is set, so submit never appears before the file
            // exists.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    int IMG_SIZE = Integer.parseInt(ConfigManager.getInstance().getSystemConfigValue("IMG_SIZE"));
                    Bitmap bitmap = PictureUtils.getSmallBitmap(data, 800, 480);
                    base64Str = "data:image/jpg;base64," + BitmapUtils.bitmapToBase64(bitmap);
                    photoFilePath = PictureUtils.qualityCompressAndSaveBitmap(bitmap, IMG_SIZE, PATH, filename);
                    mHandler.sendEmptyMessage(0);
                }
            });
        }
    }
}
