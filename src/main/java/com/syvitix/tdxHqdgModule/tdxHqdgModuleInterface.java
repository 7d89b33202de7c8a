package com.syvitix.tdxHqdgModule;

import com.syvitix.AndroidCore.tdxModuleBase;

/**
 * Host module registered by TdxApp; it processes no key.
 */
public class tdxHqdgModuleInterface extends tdxModuleBase {
}
