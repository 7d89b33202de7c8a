/*
 * Turns raw device tilt readings into one of four screen orientations and tells registered
 * listeners each time that orientation changes. A single lazily built instance starts an
 * OrientationEventListener on the context held by JalvirexInitializer. Each sensor event is mapped
 * to an angle range and compared with the last reported orientation. Only a change is pushed,
 * together with the system auto-rotate setting, to every listener in list order. Callers can add
 * and remove listeners on the shared list after getInstance.
 */
package com.android.jalvirex.framework.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.android.thinkive.framework.JalvirexInitializer;

import java.util.ArrayList;

public class OrientationChangedHelper {

    private static OrientationChangedHelper mSensorHelper   = null;
    /**
     * Duplicates are allowed, so a listener added twice is called twice per change, and one
     * unregister call removes only one copy.
     */
    private ArrayList<OrientationChangedListener> rotationVectorListeners=new ArrayList<OrientationChangedListener>();  //注册的列表
    //屏幕状态
    public static interface OrientationChangedListener {
        /**
         * 监听屏幕状态变化
         * @param isAutoRotate 重力感应是否已开启
         * @param currentOrientation 当前屏幕转向（ActivityInfo#SCREEN_ORIENTATION_*）
         */
        void onOrientationChanged(boolean isAutoRotate, int currentOrientation);
    }

    /**
     * The sensor listener is enabled once here and never disabled, so it runs for the life of the
     * singleton; JalvirexInitializer must already hold a context.
     */
    private OrientationChangedHelper() {
        MyOrientoinListener myOrientoinListener = new MyOrientoinListener(JalvirexInitializer.getInstance().getContext());
        myOrientoinListener.enable();
    }

    /**
     * 获得OrientationChangedHelper实例
     */
    public static OrientationChangedHelper getInstance() {
        // The outer test skips locking once the instance exists. The inner test stops a thread
        // that waited on the lock from building a second instance, which would start a second
        // sensor listener.
        if (mSensorHelper == null) {
            synchronized (OrientationChangedHelper.class) {
                if (mSensorHelper == null) {
                    mSensorHelper = new OrientationChangedHelper();
                }
            }
        }
        return mSensorHelper;
    }

    /**
     * 获得重力感应是否已开启
     * @return 1:开启 0:关闭
     */
    public int getRotationStatus() {
        // Stays 0 when the setting is absent, so a missing value reads as auto-rotate off. The
        // system stores 1 when it is on.
        int enable = 0;
        try {
            enable = android.provider.Settings.System.getInt(
                    JalvirexInitializer.getInstance().getContext().getContentResolver(),
                    android.provider.Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return enable;
    }

    /**
     * 注册方向旋转监听
     */
    public void registerRotationListener(OrientationChangedListener orientationChangedListener) {
        rotationVectorListeners.add(orientationChangedListener);
    }

    /**
     * 反注册方向旋转监听
     */
    public void unRegisterRotationListener(OrientationChangedListener orientationChangedListener) {
        rotationVectorListeners.remove(orientationChangedListener);
    }

    private class MyOrientoinListener extends OrientationEventListener {
        /**
         * Starts as portrait, so a first reading in the portrait range notifies nobody, while a
         * first landscape reading does.
         */
        private int currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        private MyOrientoinListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Read on every sensor event, even those that change nothing, so listeners get the
            // setting as it is at the moment of the change.
            int enableState = getRotationStatus();
            // 根据orientation的范围来计算屏幕的方向
            if ((orientation >= 0) && (orientation < 45) || (orientation > 315)) {
                // Only a move into a different range notifies, so small tilts within one range
                // send nothing.
                if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    for (int i=0;i<rotationVectorListeners.size();i++) {
                        OrientationChangedListener orientationChangedListener
                                = rotationVectorListeners.get(i);
                        orientationChangedListener.onOrientationChanged(enableState == 1,
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
            } else if (orientation > 225 && orientation < 315) {
                if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                    for (int i=0;i<rotationVectorListeners.size();i++) {
                        OrientationChangedListener orientationChangedListener
                                = rotationVectorListeners.get(i);
                        orientationChangedListener.onOrientationChanged(enableState == 1,
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    currentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
            } else if (orientation > 45 && orientation < 135) {
                if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    for (int i=0;i<rotationVectorListeners.size();i++) {
                        OrientationChangedListener orientationChangedListener  = rotationVectorListeners.get(i);
                        orientationChangedListener.onOrientationChanged(enableState == 1,
                                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                    currentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
            } else if (orientation > 135 && orientation < 225) {
                if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {

                    for (int i=0;i<rotationVectorListeners.size();i++) {
                        OrientationChangedListener orientationChangedListener  = rotationVectorListeners.get(i);
                        orientationChangedListener.onOrientationChanged(enableState == 1,
                                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    }
                    currentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                }
            }
        }
    }
}
