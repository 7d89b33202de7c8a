/*
 * Writes four global option values into the video SDK through its static setter: Java-based
 * display and capture drivers first, then a local capture size of 640 by 480.
 */
package com.jalvirex.fxc.anychat.constants;

import com.bairuitech.anychat.AnyChatCoreSDK;

/**
 * 视频 SDK 参数设置：Java 采集与显示驱动、本地采集分辨率
 */
public class AnyChatConstantSetting {
    /** 本地视频采集宽度 */
    private static final int BRAC_SO_LOCALVIDEO_WIDTHCTRL = 38;
    /** 本地视频采集高度 */
    private static final int BRAC_SO_LOCALVIDEO_HEIGHTCTRL = 39;
    /** 视频显示驱动 */
    private static final int BRAC_SO_VIDEOSHOW_DRIVERCTRL = 83;
    /** 本地视频采集驱动 */
    private static final int BRAC_SO_LOCALVIDEO_CAPDRIVER = 95;
    private static final int VIDEOSHOW_DRIVER_JAVA = 5;
    private static final int VIDEOCAP_DRIVER_JAVA = 3;

    public static void SDKOptionConfig() {
        AnyChatCoreSDK.SetSDKOptionInt(BRAC_SO_VIDEOSHOW_DRIVERCTRL, VIDEOSHOW_DRIVER_JAVA);
        AnyChatCoreSDK.SetSDKOptionInt(BRAC_SO_LOCALVIDEO_CAPDRIVER, VIDEOCAP_DRIVER_JAVA);
        // Calling the method again writes the same values; the setter's results are neither read
        // back nor checked.
        AnyChatCoreSDK.SetSDKOptionInt(BRAC_SO_LOCALVIDEO_WIDTHCTRL, 640);
        AnyChatCoreSDK.SetSDKOptionInt(BRAC_SO_LOCALVIDEO_HEIGHTCTRL, 480);
    }
}
