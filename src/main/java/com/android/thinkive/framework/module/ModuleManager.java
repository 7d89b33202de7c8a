/*
 * Singleton registry of named modules, kept in a list in registration order, with every list
 * access synchronized. sendModuleMessage reads the registry through lookups and a snapshot to pick
 * one target or the broadcast targets. It then calls them outside the lock.
 */
package com.android.thinkive.framework.module;

import android.text.TextUtils;

import com.android.thinkive.framework.message.MessageManager;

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
     * 同名模块重新注册时替换原有实例；名称可为 null（只收广播）
     */
    public synchronized void registerModule(IModule module, String moduleName) {
        // Unregistering first keeps one entry per name. TextUtils.equals treats two nulls as
        // equal, so registering a second null-named module also removes the first.
        unRegisterModule(moduleName);
        mModules.add(new ModuleEntry(moduleName, module));
    }

    public synchronized void unRegisterModule(String moduleName) {
        // Walks backwards so that removing an entry does not shift the next one to check.
        for (int i = mModules.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(mModules.get(i).getModuleName(), moduleName)) {
                mModules.remove(i);
            }
        }
    }

    public synchronized IModule getModule(String moduleName) {
        // Null never matches, so null-named modules cannot be looked up and are reached only by
        // broadcast.
        if (moduleName == null) {
            return null;
        }
        for (ModuleEntry entry : mModules) {
            if (TextUtils.equals(entry.getModuleName(), moduleName)) {
                return entry.getModule();
            }
        }
        return null;
    }

    public synchronized ArrayList<ModuleEntry> getAllModule() {
        // A copy, so callers can iterate while other threads register or unregister.
        return new ArrayList<ModuleEntry>(mModules);
    }

    /**
     * 模块消息交给目标模块的 onModuleMessage，由它通过消息的 ModuleCallback 回复；目标为空或 "*" 时交给
     * 除来源外的每个模块。没有可送达的模块时以 error_no -1 回复该回调。
     */
    public void sendModuleMessage(ModuleMessage message) {
        String toModule = message.getToModule();
        ArrayList<IModule> targets = new ArrayList<IModule>();
        if (TextUtils.isEmpty(toModule) || "*".equals(toModule)) {
            // The sender is excluded by instance. When fromModule is null or unknown, source is
            // null and every module receives the message.
            IModule source = getModule(message.getFromModule());
            for (ModuleEntry entry : getAllModule()) {
                if (entry.getModule() != source) {
                    targets.add(entry.getModule());
                }
            }
        } else if (getModule(toModule) != null) {
            targets.add(getModule(toModule));
        }
        // Example: toModule "quote" with nothing registered under it gives
        // {"error_no":"-1","error_info":"no module quote","results":[]}. A broadcast with only the
        // sender registered fails the same way.
        if (targets.isEmpty()) {
            if (message.getModuleCallback() != null) {
                message.getModuleCallback().onModuleMessageCallback(
                        MessageManager.getInstance().buildMessageReturn(-1, "no module " + toModule, null));
            }
            return;
        }
        // Delivered on the caller's thread, in registration order for broadcasts; replies come
        // only through the message's ModuleCallback.
        for (IModule module : targets) {
            module.onModuleMessage(message);
        }
    }
}
