/*
 * Reports a permission request result through one of three callbacks; the two list callbacks carry
 * permission names.
 */
package com.android.jalvirex.framework.grand;

import java.util.List;

/**
 * 权限申请结果回调
 */
public interface IPermissionCallback {
    void onGrant();

    void onDenied(List<String> deniedPermissions);

    /**
     * 被拒绝且系统不再弹出申请框的权限
     */
    void needShowRationale(List<String> permissions);
}
