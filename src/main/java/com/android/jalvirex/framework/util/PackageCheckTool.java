/*
 * Checks at runtime that the support library is on the classpath and new enough. It throws
 * RuntimeException if either check fails and returns true otherwise.
 */
package com.android.jalvirex.framework.util;

import com.jalvirex.framework.support.TKFrameworkSupport;

public class PackageCheckTool {

    public static boolean checkFrameworkSupport() {
        // 检查框架支撑包 是否已经被添加
        boolean frameSupportIsAvailable = false;
        try {
            // Throws if the class is absent, and the catch turns that into the missing-package
            // error below.
            Class<?> frameworkSupport = Class.forName("com.jalvirex.framework.support.TKFrameworkSupport");
            if (frameworkSupport != null) {
                frameSupportIsAvailable = true;
            }else {
                frameSupportIsAvailable = false;
            }
        } catch(Throwable e) {
            frameSupportIsAvailable = false;
        }
        if (!frameSupportIsAvailable) {
            throw new RuntimeException("缺少思迪框架 Support 包，请联系思迪框架开发人员添加依赖包： jalvirex-framework-support-xx.aar");
        }
        try {
            String supportVersionCode = TKFrameworkSupport.getInstance().getSupportVersionCode();
            // For example, "8" parses below 10 and throws, while "10" passes. A non-numeric string
            // skips the check and still returns true.
            int versionCode = Integer.parseInt(supportVersionCode);
            int newVersionCode = 10;
            if (versionCode < newVersionCode) {
                throw new RuntimeException("思迪框架 Support 包版本过低，请联系思迪框架开发人员更新版本至：jalvirex-framework-support-1.0.8-rc4.aar");
            }
        }catch(NumberFormatException e) {
            // 版本号无法解析时忽略检查
        }
        return true;
    }

}
