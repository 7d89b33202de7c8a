/*
 * Builds the common parameter map for gray-control requests. initGrayControlParam fills a static
 * map with device, network and app details and marks this instance ready; only after that do get
 * and put act, otherwise get returns null and put drops the value. getInstance returns one lazily
 * created shared instance, though the public constructor allows others.
 */
package com.jalvirex.framework.support.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.storage.DatabaseStorage;
import com.android.thinkive.framework.util.AppUtil;
import com.android.thinkive.framework.util.DeviceUtil;
import com.android.thinkive.framework.util.ScreenUtil;

import java.util.HashMap;

/**
 * TKNetReq请求公共参数
 */
@SuppressWarnings("unused")
public class TKNetReqParams
{
	/**
	 * Static, so every instance reads and writes the same map, while the ready flag belongs to
	 * each instance.
	 */
	private static HashMap<String, String> grayControlParams; //灰度控制请求的公共参数
	
	/**
	 * Becomes 0 once initGrayControlParam has run on this instance.
	 */
	private int paramType = -1;//初始一种请求都没设置
	
	static
	{
		grayControlParams = new HashMap<>();
	}
	
	static class HOLDER
	{
		/**
		 * The nested class is initialised on the first getInstance call, which is when the shared
		 * instance is created.
		 */
		static TKNetReqParams HOLDER = new TKNetReqParams();
	}
	
	public TKNetReqParams()
	{
	}
	
	public static TKNetReqParams getInstance()
	{
		return HOLDER.HOLDER;
	}
	
	@SuppressWarnings("unused")
	public HashMap<String, String> get()
	{
		// An instance that never called initGrayControlParam gets null here even when the shared
		// map is filled.
		if (paramType == 0)
		{
			return grayControlParams;
		}
		return null;
	}

	public TKNetReqParams put(String key, String value)
	{
		if (paramType == 0)
		{
			grayControlParams.put(key, value);
		}
		return this;
	}
	public TKNetReqParams initGrayControlParam(String key, String funcNo)
	{
		//保证初始其是空的
		grayControlParams.clear();
		
		// The optional key is put first, so if it equals a fixed key below, such as channel, its
		// value is overwritten.
		if (!TextUtils.isEmpty(key))
		{
			grayControlParams.put(key, funcNo);
		}
		Context context = JalvirexInitializer.getInstance().getContext();
		String activePhone = new DatabaseStorage(JalvirexInitializer.getInstance().getContext()).loadData("activePhone");
		//渠道号
		grayControlParams.put("channel", "1");
		//唯一标识(包名)
		grayControlParams.put("soft_no", context.getPackageName());
		//终端IP
		grayControlParams.put("ip", DeviceUtil.getNetWorkIpAddress());
		//设备id
		grayControlParams.put("device_id", DeviceUtil.getDeviceId(context));
		//手机号
		grayControlParams.put("phone_num", TextUtils.isEmpty(activePhone) ? "" : activePhone);
		//设备网络类型
		grayControlParams.put("device_network_type", "" + TKNetWorkUtil.getNetWorkStatusTypeValue(context));
		//设备型号
		grayControlParams.put("device_model", DeviceUtil.getDeviceModel());
		//设备分辨率
		grayControlParams.put("device_showp", ScreenUtil.getScreenHeight(context) + "*" + ScreenUtil.getScreenWidth(context));
		//操作系统版本
		grayControlParams.put("device_os_version", Build.VERSION.RELEASE);
		//操作系统SDK版本
		grayControlParams.put("device_os_sdk_code", Build.VERSION.SDK);
		//设备网络运营商代码
		grayControlParams.put("device_network_operator", "" + TKNetWorkUtil.getNetWorkAgentCode(context));
		//应用版本号
		grayControlParams.put("version_code", String.valueOf(AppUtil.getVersionCode(context)));
		//版本名称
		grayControlParams.put("version_name", String.valueOf(AppUtil.getVersionName(context)));
		//native包版本字段(填应用名)
		grayControlParams.put("native_version", String.valueOf(AppUtil.getAppName(context)));
		//native包的版本号
		grayControlParams.put("native_version_code", String.valueOf(AppUtil.getVersionCode(context)));
		paramType = 0;//设置好了公共参数
		return this;
	}
}
