package com.android.thinkive.framework.module;

import java.util.ArrayList;

/**
 * 模块注册表，按注册顺序保存
 */
public class ModuleManager {
    private static ModuleManager sInstance;
    private final ArrayList<ModuleEntry> mModules = new ArrayList<ModuleEntry>();

    public static synchronized ModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new ModuleManager();
        }
        return sInstance;
    }

    /**
     * 同名模块重新注册时替换原有实例
     */
    public synchronized void registerModule(IModule module, String moduleName) {
        unRegisterModule(moduleName);
        mModules.add(new ModuleEntry(moduleName, module));
    }

    public synchronized void unRegisterModule(String moduleName) {
        for (int i = mModules.size() - 1; i >= 0; i--) {
            if (mModules.get(i).getModuleName().equals(moduleName)) {
                mModules.remove(i);
            }
        }
    }

    public synchronized IModule getModule(String moduleName) {
        if (moduleName == null) {
            return null;
        }
        for (ModuleEntry entry : mModules) {
            if (entry.getModuleName().equals(moduleName)) {
                return entry.getModule();
            }
        }
        return null;
    }

    public synchronized ArrayList<ModuleEntry> getAllModule() {
        return new ArrayList<ModuleEntry>(mModules);
    }
}
