// Stand-in for the video-chat SDK's (com.bairuitech.anychat) Java camera capture helper: counts the
// device's cameras, keeps the chosen facing and the preview surface it is given.
package com.bairuitech.anychat;

import android.hardware.Camera;
import android.view.SurfaceHolder;

public class AnyChatCameraHelper implements SurfaceHolder.Callback {
    private static final int CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    public static final int CAMERA_FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private int facing = CAMERA_FACING_BACK;
    private SurfaceHolder preview;

    public int GetCameraNumber() {
        return Camera.getNumberOfCameras();
    }

    public void SelectVideoCapture(int facing) {
        this.facing = facing;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        preview = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        preview = null;
    }
}
