// Stand-in for the receiver base of the native session engine (tdxTx): the engine hands each answer to
// a quote request (tdxSessionMgrProtocol.SendHqReq) to the receiver's OnHqRec, on the main thread.
package com.syvitix.tdxTx;

public class tdxTxInterface {
    /** nErrFlag 0: szJsonResult is the answer; otherwise the request failed. */
    public void OnHqRec(int nErrFlag, String szFuncName, String szJsonResult, String szSendMark, Object objRec) {
    }
}
