/*
 * Gson maps the JSON keys straight onto these field names. The same class serves both levels: the
 * top object fills error_no and error_info, and each results entry fills secret and filepath.
 */
package com.jalvirex.fxc.open.base.data;

import java.util.List;

/**
 * 文件上传应答（Gson 解析）：{"error_no","error_info","results":[{"secret","filepath"}]}
 */
public class FileUploadResponse {
    private String error_no;
    private String error_info;
    /**
     * The entries are of this same type; fields that a level does not carry stay null.
     */
    private List<FileUploadResponse> results;
    private String secret;
    private String filepath;

    public String getError_no() {
        return error_no;
    }

    public String getError_info() {
        return error_info;
    }

    public List<FileUploadResponse> getResults() {
        return results;
    }

    public String getSecret() {
        return secret;
    }

    public String getFilepath() {
        return filepath;
    }
}
