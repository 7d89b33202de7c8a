package com.jalvirex.fxc.open.base.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/**
 * 开户插件主界面的选项：标题栏、状态栏与返回方式。由启动参数构建，键名同各字段
 * （布尔值取 "1" 或 "true"）。
 */
public class OpenPluginOption implements Parcelable {
    private boolean isCloseTopView;
    private boolean isTKH5;
    private boolean isUseFullScreenH5;
    private String statusStyle;
    private String statusColor;
    private String title;
    private boolean isChangeTitle;
    private boolean isShowBackBtn = true;
    private boolean isShowCloseBtn;
    private String titleColor;
    private String btnColor;

    public OpenPluginOption() {
    }

    public OpenPluginOption(Map<String, String> params) {
        if (params == null) {
            return;
        }
        isCloseTopView = bool(params, "isCloseTopView", isCloseTopView);
        isTKH5 = bool(params, "isTKH5", isTKH5);
        isUseFullScreenH5 = bool(params, "isUseFullScreenH5", isUseFullScreenH5);
        statusStyle = params.get("statusStyle");
        statusColor = params.get("statusColor");
        title = params.get("title");
        isChangeTitle = bool(params, "isChangeTitle", isChangeTitle);
        isShowBackBtn = bool(params, "isShowBackBtn", isShowBackBtn);
        isShowCloseBtn = bool(params, "isShowCloseBtn", isShowCloseBtn);
        titleColor = params.get("titleColor");
        btnColor = params.get("btnColor");
    }

    private static boolean bool(Map<String, String> params, String key, boolean def) {
        String value = params.get(key);
        if (value == null || value.isEmpty()) {
            return def;
        }
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    protected OpenPluginOption(Parcel in) {
        isCloseTopView = in.readByte() != 0;
        isTKH5 = in.readByte() != 0;
        isUseFullScreenH5 = in.readByte() != 0;
        statusStyle = in.readString();
        statusColor = in.readString();
        title = in.readString();
        isChangeTitle = in.readByte() != 0;
        isShowBackBtn = in.readByte() != 0;
        isShowCloseBtn = in.readByte() != 0;
        titleColor = in.readString();
        btnColor = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isCloseTopView ? 1 : 0));
        dest.writeByte((byte) (isTKH5 ? 1 : 0));
        dest.writeByte((byte) (isUseFullScreenH5 ? 1 : 0));
        dest.writeString(statusStyle);
        dest.writeString(statusColor);
        dest.writeString(title);
        dest.writeByte((byte) (isChangeTitle ? 1 : 0));
        dest.writeByte((byte) (isShowBackBtn ? 1 : 0));
        dest.writeByte((byte) (isShowCloseBtn ? 1 : 0));
        dest.writeString(titleColor);
        dest.writeString(btnColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OpenPluginOption> CREATOR = new Creator<OpenPluginOption>() {
        @Override
        public OpenPluginOption createFromParcel(Parcel in) {
            return new OpenPluginOption(in);
        }

        @Override
        public OpenPluginOption[] newArray(int size) {
            return new OpenPluginOption[size];
        }
    };

    public boolean isCloseTopView() {
        return isCloseTopView;
    }

    public boolean isTKH5() {
        return isTKH5;
    }

    public boolean isUseFullScreenH5() {
        return isUseFullScreenH5;
    }

    /** "1" 为浅色（暗底）状态栏 */
    public String getStatusStyle() {
        return statusStyle;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChangeTitle() {
        return isChangeTitle;
    }

    public boolean isShowBackBtn() {
        return isShowBackBtn;
    }

    public boolean isShowCloseBtn() {
        return isShowCloseBtn;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getBtnColor() {
        return btnColor;
    }
}
