// Stand-in for the native session manager of the trading engine (tdxTx): takes session options
// ("reconnect" clears the paused state of the sessions and counts a new dial) and trading requests,
// which it hands to the trade server stand-in (tdxJyServer) and answers later on the main thread.
package com.syvitix.AndroidCore;

import android.os.Handler;
import android.os.Looper;

import com.syvitix.Control.tdxWebViewCtroller;
import com.syvitix.tdxTx.tdxJyServer;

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

    /** A request to the trade server (on the session szParam names, "SessionID"); the answer goes to l later, on the main thread. */
    public void SendJyReq(final String szMark, final String szFuncName, String szParam, final tdxWebViewCtroller.tdxSendCallBackListener l) {
        final tdxJyServer.Answer theAnswer;
        synchronized (this) {
            theAnswer = mbClosed ? null : tdxJyServer.Request(szFuncName, szParam);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (theAnswer == null) {
                    l.onRecData(szMark, szFuncName, -1, "");
                } else {
                    l.onRecData(szMark, szFuncName, theAnswer.nErrFlag, theAnswer.szData);
                }
            }
        });
    }

    public synchronized void Close() {
        mbClosed = true;
    }

    /** A quote request to the quote server; the answer reaches rec.OnHqRec later. Answers -1 once closed, else 0. */
    public int SendHqReq(String szFuncName, String szJsonParam, com.syvitix.tdxTx.tdxTxInterface rec) {
        return mbClosed ? -1 : com.syvitix.tdxNative.tdxHqServer.Post(szFuncName, szJsonParam, rec);
    }
}
