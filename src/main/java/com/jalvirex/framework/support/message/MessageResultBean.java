/*
 * Gson target for a result envelope; SerializedName maps the snake_case keys to the fields.
 */
package com.jalvirex.framework.support.message;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 消息结果 {"error_no","error_info","results"}
 */
public class MessageResultBean {
    @SerializedName("error_no")
    private String errorNo;
    @SerializedName("error_info")
    private String errorInfo;
    @SerializedName("results")
    private List<Object> results;

    public String getErrorNo() {
        return errorNo;
    }

    public List<Object> getResults() {
        return results;
    }
}
