/*
 * Opens the system details screen for the package named by the context, where the user can grant
 * permissions by hand.
 */
package com.android.jalvirex.framework.grand;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开本应用的系统设置页，便于用户手动授权
 */
public class PermissionSettingPage {
    private final Context mContext;

    public PermissionSettingPage(Context context) {
        mContext = context;
    }

    public void jumpPermissionPage() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", mContext.getPackageName(), null));
        // Needed when mContext is not an Activity, because starting an activity from another kind
        // of context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
