/*
 * Keeps string key/value pairs in one static map, so every instance reads and writes the same data
 * for as long as the process runs.
 */
package com.android.thinkive.framework.storage;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存存储：进程运行期间有效，所有实例共用一份数据
 */
public class MemoryStorage {
    private static final ConcurrentHashMap<String, String> sData = new ConcurrentHashMap<String, String>();

    public void saveData(String key, String value) {
        // ConcurrentHashMap rejects null values, so saving null removes the key instead.
        if (value == null) {
            sData.remove(key);
        } else {
            sData.put(key, value);
        }
    }

    public String loadData(String key) {
        return sData.get(key);
    }

    public void removeData(String key) {
        sData.remove(key);
    }
}
