package com.syvitix.Control;

/**
 * An object subscribed to events through tdxAppFuncs.RegisterSubscribeObj; the events published
 * with tdxRegWebManager.SendWebOper arrive at onSendOper.
 */
public interface IRegWebInterface {

    int GetRegWebType();

    void onSendOper(String strCallBack, String strOperType, String strParam);
}
