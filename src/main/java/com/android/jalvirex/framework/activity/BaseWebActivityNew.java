/*
 * Adds four subclass hooks to the web container screen, run after the base layout and page
 * fragment exist, plus an optional status-bar color resource.
 */
package com.android.jalvirex.framework.activity;

import android.os.Bundle;

/**
 * 分步初始化的 H5 容器页面：onCreate 时依次调用 findViews、initViews、initData、setListeners；
 * initStatusBarColor 给出状态栏（及无标题栏颜色时标题栏）的颜色资源，-1 表示不设。
 */
public abstract class BaseWebActivityNew extends BaseWebActivity {

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void findViews();

    protected abstract void setListeners();

    protected int initStatusBarColor() {
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied after super.onCreate, so a resource color here overrides one painted from
        // setStatusBarColor. initStatusBarColor is called twice, once to test it and once to
        // resolve it.
        if (initStatusBarColor() != -1) {
            paintStatusBar(getResources().getColor(initStatusBarColor()));
        }
        findViews();
        initViews();
        initData();
        setListeners();
    }
}
