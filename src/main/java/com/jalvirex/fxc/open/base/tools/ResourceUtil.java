/*
 * Looks up a string resource by its name at run time.
 */
package com.jalvirex.fxc.open.base.tools;

import android.content.Context;

/**
 * 按名称取资源
 */
public class ResourceUtil {

    /**
     * 取名为 name 的字符串资源，没有时返回空串
     */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when no such resource exists.
        return id == 0 ? "" : context.getString(id);
    }
}
