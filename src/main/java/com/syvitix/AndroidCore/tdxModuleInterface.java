package com.syvitix.AndroidCore;

import android.content.Context;

/**
 * A module of the trading core. tdxAppFuncs hands every query, action and web call to its modules in
 * registration order; a module answers null or "#NoProcess#" when it does not process the key.
 */
public interface tdxModuleInterface {

    void tdxModuleInit(ITdxAppCoreInterface theAppCoreIn, Context context);

    void tdxModuleExit(Context context);

    String tdxQueryModuleInfo(Context context, String szKey, String szParam, Object objParam);

    String tdxSetModuleActions(Context context, String szKey, String szParam, Object objParam, tdxActionResultListener obj);

    String tdxSetModuleWebCall(Context context, String tdxFuncName, String tdxFuncParam, String tdxCallBack, String tdxPageID, tdxModeuleWebCallListener l);

    Object QueryModuleInterface();

    /** Result of an action a module finishes later. */
    interface tdxActionResultListener {
    }

    /** Answer of a web call a module finishes later. */
    interface tdxModeuleWebCallListener {
    }
}
