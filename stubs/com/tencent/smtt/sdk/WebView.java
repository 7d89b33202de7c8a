// Stand-in for the X5 browser kernel's WebView (com.tencent.smtt.sdk): the system WebView does the work.
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }
}
