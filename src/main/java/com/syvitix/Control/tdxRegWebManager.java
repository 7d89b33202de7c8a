package com.syvitix.Control;

import java.util.ArrayList;

/**
 * Event subscriptions of the core: objects subscribe to an operation type
 * (tdxAppFuncs.RegisterSubscribeObj); SendWebOper publishes an event to every subscriber of its type,
 * in subscription order.
 */
public class tdxRegWebManager {
    private final ArrayList<IRegWebInterface> mObjs = new ArrayList<IRegWebInterface>();
    private final ArrayList<String> mOperTypes = new ArrayList<String>();

    /** An object subscribes to a type once; subscribing again changes nothing. */
    public synchronized void RegisterSubscribeObj(IRegWebInterface obj, String szOperType) {
        for (int i = 0; i < mObjs.size(); i++) {
            if (mObjs.get(i) == obj && mOperTypes.get(i).equals(szOperType)) {
                return;
            }
        }
        mObjs.add(obj);
        mOperTypes.add(szOperType);
    }

    public void SendWebOper(String strCallBack, String strOperType, String strParam) {
        ArrayList<IRegWebInterface> targets = new ArrayList<IRegWebInterface>();
        synchronized (this) {
            for (int i = 0; i < mObjs.size(); i++) {
                if (mOperTypes.get(i).equals(strOperType)) {
                    targets.add(mObjs.get(i));
                }
            }
        }
        for (IRegWebInterface obj : targets) {
            obj.onSendOper(strCallBack, strOperType, strParam);
        }
    }
}
