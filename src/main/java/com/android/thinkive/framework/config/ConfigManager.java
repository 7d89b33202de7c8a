/*
 * Loads one Properties file from assets on the first lookup and answers every later lookup from
 * that cached copy. It needs JalvirexInitializer's context to be set before the first call.
 */
package com.android.thinkive.framework.config;

import android.content.Context;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 系统配置：读取应用自带的 assets/system_config.properties
 */
public class ConfigManager {
    private static final String SYSTEM_CONFIG = "system_config.properties";
    private static ConfigManager sInstance;
    private Properties mSystemConfig;

    public static synchronized ConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigManager();
        }
        return sInstance;
    }

    public synchronized String getSystemConfigValue(String name) {
        // Loaded once. A failed read is logged and the empty or partly filled Properties is cached
        // anyway, so later calls return null for missing keys without retrying.
        if (mSystemConfig == null) {
            Context context = JalvirexInitializer.getInstance().getContext();
            Properties config = new Properties();
            try (InputStream in = context.getAssets().open(SYSTEM_CONFIG)) {
                // Read through a UTF-8 reader, because Properties.load on a raw stream decodes
                // ISO-8859-1 and would garble non-Latin values.
                config.load(new InputStreamReader(in, "UTF-8"));
            } catch (Exception e) {
                Log.e("读取配置文件失败: " + SYSTEM_CONFIG, e);
            }
            mSystemConfig = config;
        }
        return mSystemConfig.getProperty(name);
    }
}
