/*
 * Wraps a legacy android.hardware.Camera in a SurfaceView. Attaching the view to a window opens a
 * camera with the chosen facing, the surface callbacks connect or disconnect the preview display,
 * and detaching releases the camera. mSurfaceReady links the two paths, since open may run before
 * or after surfaceCreated. takePicture hands the JPEG bytes to the OpenJpegCallback set
 * beforehand, or null on any failure.
 */
package com.jalvirex.fxc.open.base.widget;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.jalvirex.fxc.open.base.tools.MyLogger;
import com.jalvirex.fxc.open.base.tools.OpenJpegCallback;

import java.io.IOException;

/**
 * 拍照预览控件（android.hardware.Camera）：加入窗口时打开所设朝向的摄像头并预览，拍照结果交给 OpenJpegCallback
 */
public class OpenPhotoView extends SurfaceView implements SurfaceHolder.Callback {
    public static final int FRONT_CAMERA = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int mFacing = FRONT_CAMERA;
    private Camera mCamera;
    private OpenJpegCallback mJpegCallback;
    private boolean mSurfaceReady;

    public OpenPhotoView(Context context) {
        this(context, null);
    }

    public OpenPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registers this view for surfaceCreated and surfaceDestroyed, which set mSurfaceReady and
        // attach or detach the preview.
        getHolder().addCallback(this);
    }

    /**
     * 使用的摄像头朝向（FRONT_CAMERA 或 Camera.CameraInfo.CAMERA_FACING_BACK）
     */
    public void setCamera_Orientation(int facing) {
        mFacing = facing;
    }

    public void setMyJpegCallback(OpenJpegCallback callback) {
        mJpegCallback = callback;
    }

    public Camera getCamera() {
        return mCamera;
    }

    /**
     * 打开该朝向的摄像头（没有时用第一个）并开始预览；打不开时不预览，拍照回调 null
     */
    public void open(int facing) {
        // Releases any camera already held, so the view never keeps two cameras open.
        close();
        mFacing = facing;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        int id = -1;
        // The id < 0 test stops the scan at the first camera with the wanted facing.
        for (int i = 0; i < count && id < 0; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
            }
        }
        // With no match but at least one camera present, camera 0 is used whatever its facing.
        if (id < 0 && count > 0) {
            id = 0;
        }
        if (id < 0) {
            MyLogger.e("没有可用的摄像头");
            return;
        }
        try {
            mCamera = Camera.open(id);
            // Info is read again for the chosen id, because after the fallback it still holds the
            // last camera scanned, for example camera 1 when two exist.
            Camera.getCameraInfo(id, info);
            mCamera.setDisplayOrientation(displayOrientation(info));
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            mCamera.setParameters(parameters);
            // Before surfaceCreated there is no surface yet; surfaceCreated attaches it later and
            // starts the preview again.
            if (mSurfaceReady) {
                mCamera.setPreviewDisplay(getHolder());
            }
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            MyLogger.e("打开摄像头失败: " + e.getMessage());
            // Releases a camera that opened but failed at a later step, which leaves mCamera null.
            close();
        }
    }

    private int displayOrientation(Camera.CameraInfo info) {
        int rotation = Surface.ROTATION_0;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            rotation = wm.getDefaultDisplay().getRotation();
        }
        // Surface.ROTATION_0 through ROTATION_270 are 0 to 3, so degrees is 0, 90, 180 or 270.
        int degrees = rotation * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera is mirrored, so the sum is negated: sensor orientation 270 at
            // ROTATION_0 gives (360 - 270) % 360 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // For a back camera, sensor 90 at ROTATION_90 gives (90 - 90 + 360) % 360 = 0; adding 360
        // keeps the result non-negative.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * 拍照后（或出错后）重新开始预览，摄像头未打开时先打开
     */
    public void startPreView() {
        if (mCamera == null) {
            open(mFacing);
            return;
        }
        try {
            mCamera.startPreview();
        } catch (RuntimeException e) {
            MyLogger.e("预览失败: " + e.getMessage());
        }
    }

    /**
     * 拍照，JPEG 数据交给 OpenJpegCallback；没有摄像头或没拍到时回调 null
     */
    public void takePicture() {
        if (mCamera == null) {
            deliver(null, null);
            return;
        }
        try {
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // An empty byte array is passed on as null, the same as no picture.
                    deliver(data == null || data.length == 0 ? null : data, camera);
                }
            });
        } catch (RuntimeException e) {
            MyLogger.e("拍照失败: " + e.getMessage());
            deliver(null, mCamera);
        }
    }

    private void deliver(byte[] data, Camera camera) {
        if (mJpegCallback != null) {
            mJpegCallback.onMyJpegCallback(data, camera);
        }
    }

    /**
     * 停止预览并释放摄像头
     */
    public void close() {
        if (mCamera != null) {
            try {
                // A failing stopPreview is ignored, so release still frees the camera.
                mCamera.stopPreview();
            } catch (RuntimeException ignored) {
            }
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCamera == null) {
            open(mFacing);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the camera each time the view leaves the window; onAttachedToWindow opens it
        // again on the next attach.
        close();
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            } catch (IOException | RuntimeException e) {
                MyLogger.e("预览失败: " + e.getMessage());
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                // Detaches the destroyed surface from the camera; the next surfaceCreated attaches
                // the new one.
                mCamera.setPreviewDisplay(null);
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }
}
