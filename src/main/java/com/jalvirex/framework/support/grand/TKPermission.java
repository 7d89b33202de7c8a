/*
 * Requests Android runtime permissions through a fluent builder and checks whether a single
 * permission is held. The builder collects a permission array and a callback. request() then moves
 * to the main thread, finds or attaches a headless PermissionFragment under a fixed tag on the
 * activity's fragment manager, and hands both values to it. isGranted works on its own and needs
 * only a Context, not an activity.
 */
package com.jalvirex.framework.support.grand;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import com.android.jalvirex.framework.grand.IPermissionCallback;
import com.android.jalvirex.framework.grand.PermissionFragment;

public class TKPermission {
    /**
     * Fragment-manager tag used to look up and reuse one PermissionFragment per activity.
     */
    private static final String TAG = "TKSupportPermission";

    public static Builder with(@NonNull Activity activity) {
        return new Builder(activity);
    }
    
    public static class Builder {
        private Activity mActivity;
        /**
         * Defaults to an empty array, so request() with no permissions set still passes a non-null
         * array to the fragment.
         */
        private String[] permissions = new String[0];
        private IPermissionCallback callback = null;
        
        public Builder(@NonNull Activity activity) {
            mActivity = activity;
        }
        
        public Builder permissions (String[] args) {
            permissions = args;
        
            return this;
        }
        
        public Builder callback (IPermissionCallback listener) {
            this.callback = listener;
        
            return this;
        }
        
        /**
         * The runnable reads permissions and callback when it runs, so a request from a background
         * thread uses whatever values the builder holds at that moment on the UI thread.
         */
        public void request () {
            // 非主线程调用时切换到主线程再请求权限
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PermissionFragment fragment = getPermissionFragment(mActivity);
    
                        fragment.requestPermissions(permissions, callback);
                    }
                });
            } else {
                PermissionFragment fragment = getPermissionFragment(mActivity);
    
                fragment.requestPermissions(permissions, callback);
            }
        }
        
        public void request (IPermissionCallback listener) {
            callback(listener);
            request();
        }
        
        private PermissionFragment getPermissionFragment(Activity activity) {
            FragmentManager fragmentManager = activity.getFragmentManager();
            PermissionFragment fragment = (PermissionFragment) fragmentManager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new PermissionFragment();
                fragmentManager.beginTransaction().add(fragment, TAG).commit();
                // Runs the add immediately instead of later, so the fragment is attached before
                // requestPermissions is called on it, and the next lookup by tag finds it instead
                // of adding a second one.
                fragmentManager.executePendingTransactions();
            }
            return fragment;
        }
    }

    /**
     * Below Android M, permissions are granted at install time, so the method returns true without
     * checking. Apps targeting M or later use the normal runtime check. Apps with older targets go
     * through PermissionChecker, which also consults app-op state.
     */
    public static boolean isGranted (String permission, Context context) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                granted = (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
            } else {
                granted = (PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED);
            }
        }
        
        return granted;
    }

}
