/*
 * Returns the device model, the OS release, the secure Android ID and a hardware address, each
 * read straight from platform APIs with no caching.
 */
package com.android.thinkive.framework.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息工具
 */
public class DeviceUtil {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * wlan0 的硬件地址，没有时取第一个有硬件地址的网卡
     */
    public static String getMacAddress() {
        // Stays empty when no interface has a hardware address or the lookup throws, so the caller
        // gets "" rather than null.
        String mac = "";
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] addr = ni.getHardwareAddress();
                if (addr == null || addr.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : addr) {
                    // Each byte becomes two upper-case hex digits, with a colon before all but the
                    // first, so the bytes 0x0A and -1 give "0A:FF".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                if ("wlan0".equals(ni.getName())) {
                    return sb.toString();
                }
                // Only the first address seen is kept as the fallback.
                if (mac.length() == 0) {
                    mac = sb.toString();
                }
            }
        } catch (Exception e) {
            Log.e("getMacAddress", e);
        }
        return mac;
    }
}
