package com.syvitix.AndroidCore;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** The app's keyboard: the soft input of the main activity. */
public class tdxKeyBoard {

    /** Hides the soft keyboard shown for the main activity's focused field, if any. */
    public void HideKey() {
        Activity theActivity = tdxAppFuncs.getInstance().getMainActivity();
        View theFocus = theActivity == null ? null : theActivity.getCurrentFocus();
        if (theFocus != null) {
            InputMethodManager imm = (InputMethodManager) theActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(theFocus.getWindowToken(), 0);
        }
    }
}
