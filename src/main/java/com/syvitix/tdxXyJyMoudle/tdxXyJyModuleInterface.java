package com.syvitix.tdxXyJyMoudle;

import com.syvitix.AndroidCore.tdxModuleBase;

/**
 * Host module registered by TdxApp; it processes no key.
 */
public class tdxXyJyModuleInterface extends tdxModuleBase {
}
