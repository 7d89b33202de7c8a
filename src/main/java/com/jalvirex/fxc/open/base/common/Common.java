/*
 * Shows msg as a short toast on the given context.
 */
package com.jalvirex.fxc.open.base.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 开户插件公共方法
 */
public class Common {

    public static void tips(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
