package com.syvitix.tdxweex;

import com.syvitix.AndroidCore.tdxModuleBase;

/**
 * Host module registered by TdxApp; it processes no key.
 */
public class tdxWeexModule extends tdxModuleBase {
}
