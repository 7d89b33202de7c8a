// Stand-in for the two-way video-queue SDK (com.example.zxjt108): how the SDK hands its result string to the app.
package com.example.zxjt108.ui.activity.urlInterface;

public interface ISendToH5Listener {
    void returnDate(String result);
}
