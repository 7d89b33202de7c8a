package com.jalvirex.fxc.open.base.tools;

import android.hardware.Camera;

/**
 * 拍照得到的 JPEG 数据回调；没有拍到照片时 data 为 null
 */
public interface OpenJpegCallback {
    void onMyJpegCallback(byte[] data, Camera camera);
}
