package com.syvitix.AndroidCore;

import android.app.Activity;
import android.os.Bundle;

import com.syvitix.Android.UIJyWebview;
import com.syvitix.FrameCfg.tdxItemInfo;

/**
 * Opens what a frame item stands for (tdxAppFuncs.GetItemInfoClickProcess()): an item with the run
 * parameter Url is a web page, shown by the view manager under the item's title, the item being the
 * page's base item.
 */
public class tdxItemInfoClickProcess {

    /** The view opened for the item; null when the item opens nothing or no main activity runs. */
    public UIViewBase onClickZdyListItem(tdxItemInfo theItem, Bundle bundle) {
        if (theItem == null) {
            return null;
        }
        String szUrl = theItem.getRunParamValue("Url");
        if (szUrl.isEmpty()) {
            return null;
        }
        return OpenUrl(theItem.mstrTitle, szUrl, theItem);
    }

    /** Shows the page in a web view over the current view; null when no main activity runs. */
    public UIViewBase OpenUrl(String szTitle, String szUrl, tdxItemInfo theItem) {
        Activity theMain = tdxAppFuncs.getInstance().getMainActivity();
        if (theMain == null || szUrl == null || szUrl.isEmpty()) {
            return null;
        }
        UIJyWebview theView = new UIJyWebview(theMain);
        theView.SetUrl(szUrl);
        theView.SetPhoneTobBarTxt(szTitle == null ? "" : szTitle);
        theView.SetBaseItemInfo(theItem);
        tdxAppFuncs.getInstance().GetViewManage().ShowView(theView);
        return theView;
    }
}
