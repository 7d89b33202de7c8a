/*
 * Routes activity results to callbacks without overriding onActivityResult. A retained, UI-less
 * ResultFragment is added once per activity under a fixed tag. That fragment starts the target
 * activity, stores the callback keyed by requestCode in a SparseArray, and hands over and discards
 * the callback when the result arrives.
 */
package com.jalvirex.fxc.open.base.tools;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

/**
 * 启动 Activity 并把它的结果交给回调，调用方无需重写 onActivityResult：
 * 由挂在当前 Activity 上的无界面 Fragment 代为启动和接收结果
 */
public class ActivityHelper {
    private static final String TAG = "ActivityHelper";

    public interface ActivityCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * context 须为 Activity；同一 requestCode 的回调只收一次结果
     */
    public static void startActivityForResult(Context context, Intent intent, int requestCode, ActivityCallback callback) {
        Activity activity = (Activity) context;
        FragmentManager fm = activity.getFragmentManager();
        // Reuses the fragment already attached to this activity, so all requests share one
        // callback table.
        ResultFragment fragment = (ResultFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            // Runs the add now so the fragment is attached before it starts an activity; an
            // unattached fragment cannot start one.
            fm.executePendingTransactions();
        }
        // A second call with the same requestCode replaces the earlier callback before its result
        // arrives.
        fragment.callbacks.put(requestCode, callback);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static class ResultFragment extends Fragment {
        final SparseArray<ActivityCallback> callbacks = new SparseArray<ActivityCallback>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 旋转屏幕后回调仍在
            setRetainInstance(true);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            ActivityCallback callback = callbacks.get(requestCode);
            // Removed before the call, so each registration fires at most once.
            callbacks.remove(requestCode);
            if (callback != null) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
