package com.jalvirex.account.v4.android.common;

/**
 * 开户插件常量
 */
public class Constant {
    /** 大头照结果（base64，原生上传时还有 secret、filepath）发给 H5 的消息号 */
    public static final int FUNCTION_60050 = 60050;
}
