/*
 * Entry point for runtime permission requests. with(activity) returns a Builder that collects
 * permissions and a callback, and request() hands them to a PermissionFragment attached to that
 * activity. The fragment is found by the tag TAG, or created and added when absent, so repeated
 * requests from one activity reuse it. isGranted is the shared check the fragment uses to skip
 * permissions already held.
 */
package com.android.jalvirex.framework.grand;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

/**
 * 描述:  权限申请类，目前仅支持同意/拒绝操作
 */

public class TKPermission {

    private static final String TAG = "TKPermission";


    public static Builder with(@NonNull Activity activity) {
        return new Builder(activity);
    }


    public static class Builder {

        /**
         * Defaults to an empty array, so request() without permissions(...) ends in an immediate
         * onGrant.
         */
        private String[] permissions = new String[]{};
        /**
         * May stay null; the fragment checks for null and then simply reports nothing.
         */
        private IPermissionCallback callback = null;
        private Activity mActivity;

        public Builder(@NonNull Activity activity) {
            mActivity = activity;
        }

        public Builder permissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder callback(IPermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        public void request() {
            // The fragment transaction and the permission request run on the main thread. From any
            // other thread the work is posted with runOnUiThread, and request() returns before it
            // runs.
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PermissionFragment permissionFragment = getPermissionFragment(mActivity);
                        if (permissionFragment != null) {
                            permissionFragment.requestPermissions(permissions, callback);
                        }
                    }
                });
            } else {
                PermissionFragment permissionFragment = getPermissionFragment(mActivity);
                if (permissionFragment != null) {
                    permissionFragment.requestPermissions(permissions, callback);
                }
            }
        }

        /**
         * Sets the callback and then requests; it overwrites any callback set earlier on this
         * builder.
         */
        public void request(IPermissionCallback callback) {
            callback(callback);
            request();
        }

        private PermissionFragment getPermissionFragment(Activity activity) {
            android.app.FragmentManager fragmentManager = activity.getFragmentManager();
            PermissionFragment permissionFragment = (PermissionFragment) fragmentManager.findFragmentByTag(TAG);
            if (permissionFragment == null) {
                permissionFragment = new PermissionFragment();
                fragmentManager.beginTransaction()
                        .add(permissionFragment, TAG)
                        .commitAllowingStateLoss();
                // Runs the add immediately, so onAttach has set the fragment's activity before
                // requestPermissions reads it to check grants.
                fragmentManager.executePendingTransactions();
            }
            return permissionFragment;
        }
    }
    /**
     * Below API 23 this always returns true, as permissions are granted at install time. On 23+,
     * an app targeting 23+ uses the normal self-check, while an older target goes through
     * PermissionChecker, which also takes app-op state into account.
     */
    public static boolean isGranted(String permission,Context context){
        boolean isGranted = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                // targetSdkVersion 23 及以上使用 ContextCompat
                isGranted = (ContextCompat.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_GRANTED);
            } else {
                // targetSdkVersion 23 以下使用 PermissionChecker
                isGranted = (PermissionChecker.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_GRANTED);
            }
        }
        return isGranted;
    }

}
