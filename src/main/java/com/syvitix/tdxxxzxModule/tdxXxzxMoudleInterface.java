package com.syvitix.tdxxxzxModule;

import com.syvitix.AndroidCore.tdxModuleBase;

/**
 * Host module registered by TdxApp; it processes no key.
 */
public class tdxXxzxMoudleInterface extends tdxModuleBase {
}
