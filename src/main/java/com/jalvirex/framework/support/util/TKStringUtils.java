/*
 * Strips every whitespace character matched by \s, carriage returns and form feeds included, so "a
 * b\tc" becomes "abc".
 */
package com.jalvirex.framework.support.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class TKStringUtils {
    private static final Pattern BLANK = Pattern.compile("\\s+");

    /**
     * 去掉空格、制表符和换行；null 返回 ""
     */
    public static String replaceBlank(String str) {
        return str == null ? "" : BLANK.matcher(str).replaceAll("");
    }
}
