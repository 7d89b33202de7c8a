// Stand-in for the trading app's native session engine (tdxTx, a JNI library): the running engine
// and its session manager, kept in Java.
package com.syvitix.tdxTx;

import com.syvitix.AndroidCore.tdxSessionMgrProtocol;

public class tdxTx {
    /** The running engine; null before StartWork and after StopWork. */
    public static tdxTx mtdxTxEngine = null;

    private final tdxSessionMgrProtocol mSessionMgr = new tdxSessionMgrProtocol();

    public static synchronized void StartWork() {
        if (mtdxTxEngine == null) {
            mtdxTxEngine = new tdxTx();
        }
    }

    public static synchronized void StopWork() {
        if (mtdxTxEngine != null) {
            mtdxTxEngine.mSessionMgr.Close();
            mtdxTxEngine = null;
        }
    }

    public tdxSessionMgrProtocol GetSessionMgrProtocol() {
        return mSessionMgr;
    }
}
