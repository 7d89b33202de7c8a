/*
 * Builds a web fragment that loads a page whose URL comes from a JSON "param" argument, with the
 * pairs of its "ext" object appended as a query string. onModuleMessage records the target module
 * name and starts H5ModuleActivity in a new task, passing that name along. The recorded name then
 * serves as the web view name and as the filter in onMessageReceive, which clears the target and
 * resends matching messages through MessageManager. Until onModuleMessage runs, returnWebViewName
 * returns null and onMessageReceive resends nothing.
 */
package com.android.thinkive.framework.module;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.fragment.BaseWebFragment;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明:
 * 以模块方式加载H5页面的BaseWebFragment子类，收到模块消息时打开H5ModuleActivity。
 */

public class H5FragmentModule extends BaseWebFragment implements IModule {
    String mUrl;
    private String moduleName;

    /**
     * Stores the raw JSON string unparsed; onCreate does the parsing.
     */
    public static H5FragmentModule newInstance(String param) {
        Bundle bundle = new Bundle();
        bundle.putString("param", param);
        H5FragmentModule h5Fragment = new H5FragmentModule();
        h5Fragment.setArguments(bundle);
        return h5Fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments bundle that newInstance sets.
        String strParam = getArguments().getString("param");
        try {
            // If the JSON is invalid, the exception is printed and mUrl keeps whatever value it
            // held before the failure.
            JSONObject jsonObject = new JSONObject(strParam);
            // optString gives an empty string when "url" is absent.
            mUrl = jsonObject.optString("url");
            JSONObject extObject = jsonObject.optJSONObject("ext");
            String extParam = buildParam(extObject);
            if (!TextUtils.isEmpty(extParam)) {
                // For ext {"k":"v"}: "a.html" becomes "a.html?k=v", "a.html?" becomes
                // "a.html?k=v", and "a.html?x=1" becomes "a.html?x=1&k=v".
                if (mUrl.contains("?")) {
                    if (mUrl.endsWith("?")) {
                        mUrl += extParam;
                    } else {
                        mUrl += ("&" + extParam);
                    }

                } else {
                    mUrl += ("?" + extParam);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(mUrl)) {
            if (mUrl.startsWith("www")){
                mUrl = "file:///android_asset/"+mUrl;
            }
        }
    }

    /**
     * Values are appended without URL encoding, in the order the JSONObject iterator gives the
     * keys. For example, {"a":1,"b":"x"} gives "a=1&b=x" once the trailing "&" is removed.
     */
    private String buildParam(JSONObject jsonObject) {
        if (null == jsonObject) {
            return "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String keyName = keys.next();
                String value = jsonObject.optString(keyName);
                stringBuilder.append(keyName);
                stringBuilder.append("=");
                stringBuilder.append(value);
                stringBuilder.append("&");
            }
            if (stringBuilder.length() > 0) {
                return stringBuilder.substring(0, stringBuilder.length() - 1);
            } else {
                return "";
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The URL is loaded only after the view exists, using the value onCreate built.
        loadUrl(mUrl);
    }

    @Override
    public String returnWebViewName() {
        return moduleName;
    }

    @Override
    public String onMessageReceive(AppMessage message) {
        // The target is cleared before resending, so the resent message no longer carries this
        // module's name.
        if (null != message.getTargetModule() && message.getTargetModule().equals(moduleName)) {
            message.setTargetModule("");
            MessageManager.getInstance().sendMessage(message);
        }
        // Always returns null, so no direct reply is given.
        return null;
    }

    @Override
    public void onModuleMessage(ModuleMessage message) {
        // Stores the target name for returnWebViewName and onMessageReceive.
        this.moduleName = message.getToModule();

        // The activity is addressed explicitly by package and class name. FLAG_ACTIVITY_NEW_TASK
        // is needed because startActivity is called on the initializer's context, which need not
        // be an Activity.
        Intent intent = new Intent("open.system.module.action");
        ComponentName cn = new ComponentName(JalvirexInitializer.getInstance().getContext().getPackageName(),
                "com.android.thinkive.framework.module.H5ModuleActivity");
        intent.putExtra("moduleName",moduleName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cn);
        JalvirexInitializer.getInstance().getContext().startActivity(intent);
    }
}
