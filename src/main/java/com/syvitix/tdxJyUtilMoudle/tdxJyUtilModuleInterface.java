package com.syvitix.tdxJyUtilMoudle;

import com.syvitix.AndroidCore.tdxModuleBase;

/**
 * Host module registered by TdxApp; it processes no key.
 */
public class tdxJyUtilModuleInterface extends tdxModuleBase {
}
