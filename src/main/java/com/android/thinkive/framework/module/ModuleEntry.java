/*
 * Immutable name and module pair that ModuleManager keeps in registration order; the name may be
 * null.
 */
package com.android.thinkive.framework.module;

/**
 * 已注册模块：名称与实例
 */
public class ModuleEntry {
    private final String moduleName;
    private final IModule module;

    public ModuleEntry(String moduleName, IModule module) {
        this.moduleName = moduleName;
        this.module = module;
    }

    public String getModuleName() {
        return moduleName;
    }

    public IModule getModule() {
        return module;
    }
}
