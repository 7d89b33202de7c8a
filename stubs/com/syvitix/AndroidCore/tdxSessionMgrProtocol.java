// Stand-in for the native session manager of the trading engine (tdxTx): takes session options;
// "reconnect" clears the paused state of the sessions and counts a new dial.
package com.syvitix.AndroidCore;

public class tdxSessionMgrProtocol {
    private boolean mbClosed = false;
    private int mnReconnectNum = 0;

    /** szSession "" means every session. Answers 0 when the option was taken, -1 otherwise. */
    public synchronized int SetSessionOpt(String szSession, String szOpt, String szParam) {
        if (mbClosed || !"reconnect".equals(szOpt)) {
            return -1;
        }
        mnReconnectNum++;
        return 0;
    }

    /** How many times the sessions were told to reconnect. */
    public synchronized int GetReconnectNum() {
        return mnReconnectNum;
    }

    public synchronized void Close() {
        mbClosed = true;
    }
}
