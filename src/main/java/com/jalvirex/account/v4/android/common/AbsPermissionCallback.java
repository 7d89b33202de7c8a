/*
 * Gives permission callbacks a shared denial path: a rejection shows the tip text passed in, and
 * the rationale callback does nothing. The class stays abstract so subclasses supply the rest.
 */
package com.jalvirex.account.v4.android.common;

import android.content.Context;

import com.android.jalvirex.framework.grand.IPermissionCallback;
import com.jalvirex.fxc.open.base.common.Common;

import java.util.List;

/**
 * 权限回调：被拒绝时提示 tip，授权后由子类处理
 */
public abstract class AbsPermissionCallback implements IPermissionCallback {
    private final Context mContext;
    private final String mTip;

    public AbsPermissionCallback(Context context, String tip) {
        mContext = context;
        mTip = tip;
    }

    @Override
    public void onDenied(List<String> deniedPermissions) {
        Common.tips(mContext, mTip);
    }

    @Override
    public void needShowRationale(List<String> permissions) {
    }
}
