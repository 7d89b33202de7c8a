/*
 * Hands out flow numbers from one lazily created shared instance; both methods are synchronized,
 * so two concurrent calls cannot get the same value.
 */
package com.android.thinkive.framework.util;

/**
 * 消息流水号生成器，从 1 起递增
 */
public class FlowNoGenerater {
    private static FlowNoGenerater sInstance;
    private int mFlowNo;

    public static synchronized FlowNoGenerater getInstance() {
        if (sInstance == null) {
            sInstance = new FlowNoGenerater();
        }
        return sInstance;
    }

    public synchronized int generaterFlowNo() {
        // Resetting at Integer.MAX_VALUE avoids overflow, so the next value is 1 again and results
        // stay positive.
        if (mFlowNo == Integer.MAX_VALUE) {
            mFlowNo = 0;
        }
        return ++mFlowNo;
    }
}
