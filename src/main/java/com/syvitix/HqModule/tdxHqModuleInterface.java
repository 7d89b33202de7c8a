package com.syvitix.HqModule;

import com.syvitix.AndroidCore.tdxModuleBase;

/**
 * Host module registered by TdxApp; it processes no key.
 */
public class tdxHqModuleInterface extends tdxModuleBase {
}
