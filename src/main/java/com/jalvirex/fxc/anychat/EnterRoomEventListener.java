/*
 * Receives the outcome of each step of entering a video room, plus later leave, disconnect and
 * message events, as separate callbacks that the implementer handles.
 */
package com.jalvirex.fxc.anychat;

/**
 * AnychatVideoHelper 进房过程的回调：连接、登录、等待坐席、进房、离开、断线及坐席消息
 */
public interface EnterRoomEventListener {
    void onConnectFailed();

    void onLoginFailed();

    /** 等待坐席进入房间，second 为剩余秒数 */
    void onWaitingSeatEnterRoom(int second);

    void onWaitingSeatTimeout();

    void onEnterRoomSuccess(int seatId);

    void onEnterRoomFailed();

    void onUserLeaveRoom(boolean seat);

    void onConnectClose(int dwErrorCode);

    /** 文字消息 */
    void onTextMessage(String message);

    /** 透明通道消息（已 URL 解码） */
    void onTransMessage(String message);
}
