/*
 * Reads the plugin's FXC.* settings from the framework system config on each call. Nothing is
 * cached.
 */
package com.jalvirex.fxc.open.base.common;

import com.android.thinkive.framework.config.ConfigManager;

/**
 * 开户插件的集中配置（system_config.properties 中 FXC.* 各项）
 */
public class TKOpenPluginConfig {

    /** 是否沉浸式（页面铺到状态栏下、不显示标题栏） */
    public static boolean isImmersion() {
        // Only the exact lowercase "true" counts, so "TRUE" or a missing key gives false.
        return "true".equals(value("FXC.isImmersion"));
    }

    /** 皮肤名，"night" 为夜间 */
    public static String getSkin() {
        return value("FXC.skin");
    }

    /** 皮肤主色，用作状态栏颜色 */
    public static String getSkinColor() {
        return value("FXC.skinColor");
    }

    /** 返回键是否要等页面加载完成才交给页面/历史处理 */
    public static boolean isUseH5Complete() {
        return "true".equals(value("FXC.isUseH5Complete"));
    }

    /**
     * Every getter goes through this lookup; it is the single place that knows the config source.
     */
    private static String value(String key) {
        return ConfigManager.getInstance().getSystemConfigValue(key);
    }
}
