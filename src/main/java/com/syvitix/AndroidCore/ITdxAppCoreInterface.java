package com.syvitix.AndroidCore;

import android.app.Activity;

/**
 * What the core's main activity gives the modules.
 */
public interface ITdxAppCoreInterface {

    Activity getMainActivity();
}
