/*
 * Defines the base screen for the plugin's native pages. onCreate reads the page parameters from
 * the intent, sets the subclass layout, then calls the four empty hooks in a fixed order, so a
 * subclass can use its views in initData and initViews and can rely on transformer in every hook.
 * One lazily created, non-cancelable progress dialog is shared by showProgress, setLockTips and
 * dismissProgress, and onDestroy dismisses it. Network tasks are started through startTask, and a
 * login-expired dialog closes the page once the user confirms.
 */
package com.jalvirex.fxc.open.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.jalvirex.fxc.open.base.data.ParamsTransformer;
import com.jalvirex.fxc.open.base.requests.BaseRequest;

/**
 * 开户插件原生页面基类：从 intent 取参数对象 transformer，加载布局，
 * 按 findViews → initData → initViews → setListeners 的顺序初始化页面；提供等待框与网络任务
 */
public abstract class OpenAcBaseActivity extends Activity {
    /** 页面参数：intent 中 BaseConstant.INTENT_TRANS_PARAMS 的对象，没有时由 intent 的 extras 构建；都没有时为 null */
    protected ParamsTransformer transformer;
    /**
     * Created on the first showProgress and reused afterwards, so setLockTips only updates it once
     * it exists.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Never null: setLockTips maps null to an empty string.
     */
    private String mLockTips = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView and the hooks, so every hook sees the parameters; transformer
        // may be null when the intent carries no extras.
        transformer = ParamsTransformer.fromIntent(getIntent());
        setContentView(getLayoutId());
        findViews();
        initData();
        initViews();
        setListeners();
    }

    protected abstract int getLayoutId();

    protected void findViews() {
    }

    protected void initData() {
    }

    protected void initViews() {
    }

    protected void setListeners() {
    }

    /**
     * 设置等待框的提示文字，下次 showProgress 时（或正在显示时立即）生效
     */
    protected void setLockTips(String tips) {
        mLockTips = tips == null ? "" : tips;
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(mLockTips);
        }
    }

    /**
     * 显示不可取消的等待框，锁住页面
     */
    protected void showProgress() {
        // A dialog must not be shown on a finishing activity, so the lock is skipped then.
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        // The message is set on every call, so text changed by setLockTips while the dialog was
        // hidden still takes effect.
        mProgressDialog.setMessage(mLockTips);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    protected void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 发出网络任务，结果在主线程回调给任务的监听
     */
    protected void startTask(BaseRequest task) {
        // Only delegates; the subclass decides in its listener when to call dismissProgress.
        task.execute();
    }

    /**
     * 登录失效提示，确认后关闭页面
     */
    protected void showLogoutNoticeDialog(int code, String msg) {
        // Skipped for a finishing page so the dialog is not attached to a window that is going
        // away.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity is destroyed so the dialog window does not outlive it.
        dismissProgress();
        super.onDestroy();
    }
}
