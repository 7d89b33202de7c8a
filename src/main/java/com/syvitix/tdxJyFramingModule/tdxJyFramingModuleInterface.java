package com.syvitix.tdxJyFramingModule;

import com.syvitix.AndroidCore.tdxModuleBase;

/**
 * Host module registered by TdxApp; it processes no key.
 */
public class tdxJyFramingModuleInterface extends tdxModuleBase {
}
