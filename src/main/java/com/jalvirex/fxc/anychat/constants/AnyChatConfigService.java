/*
 * Each call returns a new entity holding the field defaults, so callers share nothing.
 */
package com.jalvirex.fxc.anychat.constants;

/**
 * 读取视频 SDK 本地配置（未单独配置时取默认值）
 */
public class AnyChatConfigService {

    public static AnyChatConfigEntity initConfig() {
        return new AnyChatConfigEntity();
    }
}
