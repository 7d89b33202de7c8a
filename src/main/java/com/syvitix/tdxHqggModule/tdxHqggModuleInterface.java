package com.syvitix.tdxHqggModule;

import com.syvitix.AndroidCore.tdxModuleBase;

/**
 * Host module registered by TdxApp; it processes no key.
 */
public class tdxHqggModuleInterface extends tdxModuleBase {
}
