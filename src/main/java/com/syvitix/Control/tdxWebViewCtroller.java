package com.syvitix.Control;

/**
 * The listener types of the host's function calls (tdxAppFuncs.tdxFuncCall) and data requests
 * (tdxAppFuncs.tdxSendData).
 */
public class tdxWebViewCtroller {

    /** Answer of a host function call. */
    public interface tdxWebCallListener {
        void onCallBackListener(String tdxMark, String tdxFuncName, int nErrFlag, String tdxResult);
    }

    /** Answer of a data request sent to a server. */
    public interface tdxSendCallBackListener {
        void onRecData(String tdxMark, String strFuncName, int nErrFlag, String szData);
    }
}
