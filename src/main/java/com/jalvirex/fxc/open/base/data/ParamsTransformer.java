/*
 * Wraps a string-to-string map of page parameters with named getters and setters. fromIntent
 * reuses a ParamsTransformer passed under INTENT_TRANS_PARAMS. Otherwise it flattens the intent
 * extras into strings, so a page started with plain extras gets the same object. Numeric getters
 * parse on read and return 0 for anything unusable. The setters write back into the same map, so
 * createParameterMap reflects them.
 */
package com.jalvirex.fxc.open.base.data;

import android.content.Intent;
import android.os.Bundle;

import com.jalvirex.fxc.open.base.common.BaseConstant;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 原生页面的参数对象：H5 传来的参数（键值都是字符串），页面之间以 BaseConstant.INTENT_TRANS_PARAMS 传递
 */
public class ParamsTransformer implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Always a private copy of the caller's map, so later changes to the source map do not leak
     * in.
     */
    private final HashMap<String, String> params = new HashMap<String, String>();

    public ParamsTransformer(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }

    /**
     * intent 中有 INTENT_TRANS_PARAMS 对象时取它，否则以 intent 的 extras 构建；没有任何参数时返回 null
     */
    public static ParamsTransformer fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        // A passed object wins even if other extras exist; they are then ignored.
        Serializable passed = intent.getSerializableExtra(BaseConstant.INTENT_TRANS_PARAMS);
        if (passed instanceof ParamsTransformer) {
            return (ParamsTransformer) passed;
        }
        Bundle extras = intent.getExtras();
        if (extras == null || extras.isEmpty()) {
            return null;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        for (String key : extras.keySet()) {
            // Each non-null extra becomes its String.valueOf form; for example an int 5 becomes
            // "5" and a boolean true becomes "true". Null values are dropped.
            Object value = extras.get(key);
            if (value != null) {
                map.put(key, String.valueOf(value));
            }
        }
        return new ParamsTransformer(map);
    }

    /**
     * Covers both failures: a missing key throws NullPointerException on trim and text such as
     * "abc" throws NumberFormatException, and both give 0. For example " 12 " gives 12.
     */
    private int getInt(String key) {
        try {
            return Integer.parseInt(params.get(key).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * 全部参数的副本，作为网络请求的参数表
     */
    public HashMap<String, String> createParameterMap() {
        // A copy, so a request that adds or removes entries does not change this object.
        return new HashMap<String, String>(params);
    }

    /** 接收结果消息的模块名 */
    public String getModuleName() {
        return params.get("moduleName");
    }

    public String getUrl() {
        return params.get("url");
    }

    public String getUserId() {
        return params.get("userId");
    }

    public String getUserName() {
        return params.get("userName");
    }

    public String getOrgId() {
        return params.get("orgId");
    }

    public String getBizType() {
        return params.get("bizType");
    }

    public String getLevel() {
        return params.get("level");
    }

    public String getOrigin() {
        return params.get("origin");
    }

    public String getAppId() {
        return params.get("appId");
    }

    public String getMainColor() {
        return params.get("mainColor");
    }

    /** "phone" 时从相册选图 */
    public String getAction() {
        return params.get("action");
    }

    public String getImgType() {
        return params.get("imgType");
    }

    /** 1 由原生上传图片，0 只把图片返回 H5 */
    public int getIsAppUpload() {
        return getInt("isAppUpload");
    }

    /** 上传文件的表单字段名 */
    public String getFileUploadKey() {
        return params.get("fileUploadKey");
    }

    public String getShowVideoKinds() {
        return params.get("showVideoKinds");
    }

    public String getIsShowHeadRect() {
        return params.get("isShowHeadRect");
    }

    public String getIsShowHangUp() {
        return params.get("isShowHangUp");
    }

    /** 页面未给时为 "0" */
    public String getIsRejectToH5() {
        // Only an absent key gives "0"; a key present with a null value returns null.
        return params.containsKey("isRejectToH5") ? params.get("isRejectToH5") : "0";
    }

    public String getNetWorkStatus() {
        return params.get("netWorkStatus");
    }

    public String getServiceTipString() {
        return params.get("serviceTipString");
    }

    public String getCustomId() {
        return params.get("customId");
    }

    public void setCustomId(String customId) {
        params.put("customId", customId);
    }

    public int getSeatId() {
        return getInt("seatId");
    }

    public void setSeatId(int seatId) {
        // Stored as text so getSeatId parses it back; for example setSeatId(7) stores "7" and
        // getSeatId returns 7.
        params.put("seatId", String.valueOf(seatId));
    }

    public int getmRoomId() {
        return getInt("roomId");
    }

    public void setmRoomId(int roomId) {
        // Written under "roomId", the key getmRoomId reads.
        params.put("roomId", String.valueOf(roomId));
    }
}
