package com.jalvirex.fxc.open.base.common;

/**
 * 开户插件常量
 */
public class BaseConstant {
    /** 开户 H5 页面注册的模块名 */
    public static final String OPEN_MODEL_NAME = "open";
    /** 原生页面之间传递参数对象的 intent key */
    public static final String INTENT_TRANS_PARAMS = "intent_trans_params";
}
