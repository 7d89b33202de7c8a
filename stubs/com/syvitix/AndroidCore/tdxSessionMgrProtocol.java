// Stand-in for the native session manager of the trading engine (tdxTx): takes session options
// ("reconnect" clears the paused state of the sessions and counts a new dial) and trading requests.
// No trade server is connected to it yet, so every trading session is unknown.
package com.syvitix.AndroidCore;

import com.syvitix.Control.tdxWebViewCtroller;

import org.json.JSONObject;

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

    /** A request on the trading session szParam names ("SessionID"); the answer goes to l. */
    public void SendJyReq(String szMark, String szFuncName, String szParam, tdxWebViewCtroller.tdxSendCallBackListener l) {
        String szSession = "";
        try {
            szSession = new JSONObject(szParam).optString("SessionID");
        } catch (Exception e) {
        }
        l.onRecData(szMark, szFuncName, -1, JSONObject.quote("unknown session " + szSession));
    }

    public synchronized void Close() {
        mbClosed = true;
    }

    /** A quote request to the quote server; the answer reaches rec.OnHqRec later. Answers -1 once closed, else 0. */
    public int SendHqReq(String szFuncName, String szJsonParam, com.syvitix.tdxTx.tdxTxInterface rec) {
        return mbClosed ? -1 : com.syvitix.tdxNative.tdxHqServer.Post(szFuncName, szJsonParam, rec);
    }
}
