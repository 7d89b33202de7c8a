/*
 * Base for filters that verify local files against expected MD5 values. A subclass can read stored
 * text with md5FileToString and turn a Base64, AES-encrypted JSON object of name-to-MD5 pairs into
 * a map with parseEncryptJsonToMd5Map. It then checks each file with checkFileWithMd5Map against
 * the map entry under that file's key. Errors are logged or printed rather than thrown, and show
 * up as a null or partial string, an empty map, or false.
 */
package com.android.jalvirex.framework.hybrid;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.android.jalvirex.framework.util.AESUtil;
import com.android.jalvirex.framework.util.EncryptUtil;
import com.android.jalvirex.framework.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 *  描述:  Md5 过滤基类
 */

public abstract class Md5Filter implements IFilter {
    /**
     * 将文件的内容转成字符串
     * @param file 文件对象
     * @return 返回字符串
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    protected String md5FileToString(@NonNull File file) {
        BufferedReader bufferedReader = null;
        StringBuilder builder = new StringBuilder();
        String result;
        // Returns null for a missing file, which callers must tell apart from an empty string.
        if (!file.exists()) {
            Log.w("md5FileToString() file is not exits !!!");
            return null;
        }
        try {
            FileInputStream inputStream = new FileInputStream(file);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String tmp;
            while ((tmp = bufferedReader.readLine()) != null) {
                // readLine drops line breaks and lines are appended without any, so a file holding
                // "ab" and "cd" on two lines yields "abcd".
                builder.append(tmp);
            }
            result = builder.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
            // On a read error the text read so far is returned, untrimmed, instead of null.
            result = builder.toString();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 将 Base64 字符串转为 Map 集合
     *
     * @param encryptString Base64 字符串
     * @return 明文 map 集合
     */
    @SuppressWarnings("unchecked")
    Map<String, String> parseEncryptJsonToMd5Map(@NonNull String encryptString, @NonNull String key) {
        Map<String, String> result = new HashMap<>();
        // An empty string, or a failure in Base64 decoding, AES decryption or JSON parsing, all of
        // which happen before the loop, leaves the map empty.
        if (!TextUtils.isEmpty(encryptString)) {
            try {
                final byte[] encrypt = Base64.decode(encryptString, Base64.DEFAULT);
                // The key string's bytes in the platform default charset form the AES key, and the
                // decrypted bytes are read back as text in that same default charset.
                final String json = new String(AESUtil.decrypt(encrypt, key.getBytes()));
                JSONObject jsonObject = new JSONObject(json);
                Iterator iterator = jsonObject.keys();
                String keyTmp;
                String valueTmp;
                while (iterator.hasNext()) {
                    keyTmp = (String) iterator.next();
                    // optString turns non-string values into their text, so a numeric value is
                    // stored as a string.
                    valueTmp = jsonObject.optString(keyTmp);
                    result.put(keyTmp, valueTmp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 核对 path 下文件的  md5 值因此该值找出的是否含有相同的 key 如果都则表示验证成功
     *
     * @param filePath 文件路径
     * @param key      文件名
     * @param saveMd5  md5 集合对象
     * @return 是否验证通过
     */
    protected boolean checkFileWithMd5Map(String filePath, String key, Map<String, String> saveMd5) {
        boolean result = false;
        File file = new File(filePath);
        // Three outcomes give false: a missing file, a null or empty map, or an MD5 that is empty,
        // absent under key, or different. Only an exact, case-sensitive string match gives true.
        if (!file.exists()) {
            Log.w("checkFileWithMd5 file is not exists !!!");
        } else if (saveMd5 == null || saveMd5.size() == 0) {
            Log.w("md5Map  is empty !!!");
        } else {
            final String tmpMd5 = EncryptUtil.encryptToMD5(file);
            final String filterMd5 = saveMd5.get(key);
            Log.d(String.format("filePath = %s fileMd5Value = %s localMd5Value = %s", filePath, tmpMd5, filterMd5));
            if (!TextUtils.isEmpty(tmpMd5) && !TextUtils.isEmpty(filterMd5) && tmpMd5.equals(filterMd5)) {
                result = true;
            } else {
                Log.w(filePath + " >>> 该文件不合法！！！");
            }
        }
        return result;
    }
}
