package com.jalvirex.fxc.anychat.constants;

/**
 * 视频 SDK 本地配置
 */
public class AnyChatConfigEntity {
    /** 非 0 时启用 ARMv6 内核库 */
    public int useARMv6Lib = 0;
    /** 非 0 时本地视频 Surface 使用 PUSH_BUFFERS 叠加方式 */
    public int videoOverlay = 1;
}
