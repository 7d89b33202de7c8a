/*
 * Carries the settings for one video session: server address, port, login name and room number are
 * fixed at construction, and the rest are set afterwards.
 */
package com.jalvirex.fxc.anychat.constants;

/**
 * 双向视频参数：视频服务器、登录账号、房间（房间名非空时优先于房间号）
 */
public class VideoWitnessOption {
    /**
     * These four fields cannot change after construction, so a new option is needed to target
     * another server or room.
     */
    private final String videoIp;
    private final int videoPort;
    private final String loginName;
    private final int roomId;
    /**
     * Optional settings stay null until their setters are called, so readers must allow for null.
     */
    private String loginPwd;
    private String roomName;
    private String roomPwd;
    private String appId;
    private String showStaffInfo;

    /**
     * No checks are made here: any string, null included, and any port or room number are stored
     * as given.
     */
    public VideoWitnessOption(String videoIp, int videoPort, String loginName, int roomId) {
        this.videoIp = videoIp;
        this.videoPort = videoPort;
        this.loginName = loginName;
        this.roomId = roomId;
    }

    public String getVideoIp() {
        return videoIp;
    }

    public int getVideoPort() {
        return videoPort;
    }

    public String getLoginName() {
        return loginName;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomPwd() {
        return roomPwd;
    }

    public void setRoomPwd(String roomPwd) {
        this.roomPwd = roomPwd;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getShowStaffInfo() {
        return showStaffInfo;
    }

    public void setShowStaffInfo(String showStaffInfo) {
        this.showStaffInfo = showStaffInfo;
    }
}
