/*
 * Application entry point. It sets mbOpenCrashHandler before the base onCreate runs, initializes
 * JalvirexInitializer, and registers each feature module with the tdxAppFuncs singleton. It then
 * broadcasts APPCREATED once all the modules are added. OemInit turns on the V3 frame flag,
 * attachBaseContext installs MultiDex, and ExitApplication stops tdxTx before the base class shuts
 * the app down.
 */
package com.syvitix.Android;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.android.thinkive.framework.JalvirexInitializer;
import com.syvitix.AndroidCore.App;
import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.HqModule.tdxHqModuleInterface;
import com.syvitix.tdxHqdgModule.tdxHqdgModuleInterface;
import com.syvitix.tdxHqggModule.tdxHqggModuleInterface;
import com.syvitix.tdxJyFramingModule.tdxJyFramingModuleInterface;
import com.syvitix.tdxJyUtilMoudle.tdxJyUtilModuleInterface;
import com.syvitix.tdxJyUtilMoudle.tdxPtJyMoudleInterface;
import com.syvitix.tdxTx.tdxTx;
import com.syvitix.tdxXyJyMoudle.tdxXyJyModuleInterface;
import com.syvitix.tdxZtLibModuleInterface;
import com.syvitix.tdxweex.tdxWeexModule;
import com.syvitix.tdxxxzxModule.tdxXxzxMoudleInterface;

public class TdxApp extends App {

    @Override
    public void onCreate() {
        //使用Android全局异常来捕获崩溃日志
        mbOpenCrashHandler = true;

        super.onCreate();
        //初始化思迪SDK
        JalvirexInitializer.getInstance().initialze(this);
        //注册组件接口
        //行情模块
        tdxAppFuncs.getInstance().AddTDXMoudleInterface(new tdxHqModuleInterface());
        tdxAppFuncs.getInstance().AddTDXMoudleInterface(new tdxXxzxMoudleInterface());
        //交易
        tdxAppFuncs.getInstance().AddTDXMoudleInterface(new tdxJyFramingModuleInterface());
        tdxAppFuncs.getInstance().AddTDXMoudleInterface(new tdxPtJyMoudleInterface());
        tdxAppFuncs.getInstance().AddTDXMoudleInterface(new tdxXyJyModuleInterface());
        tdxAppFuncs.getInstance().AddTDXMoudleInterface(new tdxJyUtilModuleInterface());
        tdxAppFuncs.getInstance().AddTDXMoudleInterface(new tdxHqggModuleInterface());
        tdxAppFuncs.getInstance().AddTDXMoudleInterface(new tdxHqdgModuleInterface());
        // Registers the module whose tdxModuleInit installs TKImplementationOpenDelegate as the
        // TKOpenPluginManager delegate.
        tdxAppFuncs.getInstance().AddTDXMoudleInterface(new tdxZtLibModuleInterface());
        tdxAppFuncs.getInstance().AddTDXMoudleInterface(new tdxWeexModule());
        // Issued only after every AddTDXMoudleInterface call above, so all the modules are already
        // registered when the APPCREATED action goes out.
        tdxAppFuncs.getInstance().SetModuleActions("APPCREATED", "", null);
    }

    @Override
    public void OemInit(Context context) {
        super.OemInit(context);

        //如果采用最新的UI组件，则需要使用 V3UI组件的接口
        tdxAppFuncs.getInstance().SetUseFrameV3Flag(true);
        RegisterView();
    }

    //注册OEM UI
    private void RegisterView() {
    }

    @Override
    public void ExitApplication() {
        // tdxTx work is stopped first, before the base class tears the application down.
        tdxTx.StopWork();
        super.ExitApplication();
    }

    //分包
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must come after super.attachBaseContext because it needs the attached
        // base context, and classes in secondary dex files can't load before it runs.
        MultiDex.install(this);
    }
}
