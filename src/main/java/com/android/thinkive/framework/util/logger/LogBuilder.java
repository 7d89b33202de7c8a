/*
 * Collects lines, each ended by a newline, and appendln returns the builder itself so calls can
 * chain; toString yields the whole text.
 */
package com.android.thinkive.framework.util.logger;

/**
 * 多行日志拼接
 */
public class LogBuilder {
    private final StringBuilder mBuilder = new StringBuilder();

    public LogBuilder appendln(String line) {
        mBuilder.append(line).append('\n');
        return this;
    }

    @Override
    public String toString() {
        return mBuilder.toString();
    }
}
