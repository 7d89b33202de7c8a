package com.syvitix.AndroidCore;

import android.content.Context;

/**
 * A module that processes no key: it keeps the core it was initialised with and answers every
 * query with null, every action and web call with "#NoProcess#".
 */
public class tdxModuleBase implements tdxModuleInterface {
    private ITdxAppCoreInterface mAppCoreIn = null;

    @Override
    public void tdxModuleInit(ITdxAppCoreInterface theAppCoreIn, Context context) {
        mAppCoreIn = theAppCoreIn;
    }

    @Override
    public void tdxModuleExit(Context context) {
        mAppCoreIn = null;
    }

    @Override
    public String tdxQueryModuleInfo(Context context, String szKey, String szParam, Object objParam) {
        return null;
    }

    @Override
    public String tdxSetModuleActions(Context context, String szKey, String szParam, Object objParam, tdxActionResultListener obj) {
        return tdxAppFuncs.NOPROCESS;
    }

    @Override
    public String tdxSetModuleWebCall(Context context, String tdxFuncName, String tdxFuncParam, String tdxCallBack, String tdxPageID, tdxModeuleWebCallListener l) {
        return tdxAppFuncs.NOPROCESS;
    }

    @Override
    public Object QueryModuleInterface() {
        return null;
    }

    /** The core this module was initialised with (null before tdxModuleInit and after tdxModuleExit). */
    public ITdxAppCoreInterface GetAppCore() {
        return mAppCoreIn;
    }
}
