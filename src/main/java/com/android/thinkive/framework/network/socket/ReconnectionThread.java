/*
 * Background thread that keeps asking ConnectManager to reconnect until it reports authed or
 * connecting, or the thread is interrupted. Each pass runs only while the device has a network. It
 * then either connects straight to the stored IP and port, or starts a routed speed test whose
 * callback takes the host and port from the first result and connects. Between passes the thread
 * sleeps for a time that grows with the attempt count.
 */
package com.android.thinkive.framework.network.socket;

import android.text.TextUtils;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.config.AddressConfigBean;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.speed.SocketSpeedThread;
import com.android.thinkive.framework.speed.SpeedOptions;
import com.android.thinkive.framework.speed.SpeedResponseListener;
import com.android.thinkive.framework.util.FormatUtil;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.util.NetWorkUtil;

import java.util.List;

/**
 * 扩展Thread类，重连线程类
 */
public class ReconnectionThread extends Thread {
	/**
	 * mConnectManager为Socket连接管理类、waiting为重连次数，用于计算重连间隔、
	 * mServerIp/mPort为最开始默认传入的Ip和Port、如果进行了Socket测速，则mServerIp/mPort会根据测速结果自动适应
	 * mUrlName为配置中的Socket地址名称。
	 * mPrioritySpeedCallBack：为重连线程重连前Socket测速的回调。
	 */
	private ConnectManager mConnectManager;
	/**
	 * Raised only on passes made while a network is available, so time spent offline does not
	 * lengthen the interval.
	 */
	private int waiting;// 重连次数，次数越多重连间隔越长
	private String mServerIp;
	private int mPort;
	private String mUrlName;
	private SpeedResponseListener mPrioritySpeedCallBack;


	ReconnectionThread(ConnectManager connectManager, String serverIp, int port, String urlName) {
		this.mConnectManager = connectManager;
		waiting = 0;
		this.mServerIp = serverIp;
		this.mPort = port;
		this.mUrlName = urlName;

		//重连前Socket先进行测速，动态改变需要重连的地址。
		mPrioritySpeedCallBack = new SpeedResponseListener() {
			@Override
			public void onResponseSpeedTime(List<SocketSpeedThread.SocketSpeedResponse> socketSpeedResponse) {
				// An empty result, or a first result whose spentMillis equals 10000, is logged and
				// skips this reconnect; the polling loop still tries again later.
				if (socketSpeedResponse == null || socketSpeedResponse.size() == 0) {
					Log.w("socket测速，断线重连！当前为无网状态，暂无可用连接地址，不进行重连操作！！");
				} else {
					SocketSpeedThread.SocketSpeedResponse socketResponse = socketSpeedResponse.get(0);
					if (socketResponse.spentMillis == 10 * 1000) {
						Log.w("socket测速，断线重连！当前为无网状态，暂无可用连接地址，不进行重连操作！！");
					} else {
						if (!TextUtils.isEmpty(socketResponse.urlAddress)) {
							/** 从测速最快的地址中取出IP和Port **/
							mServerIp = FormatUtil.formatUrlToHost(socketResponse.urlAddress);
							mPort = FormatUtil.formatUrlToPort(socketResponse.urlAddress);
						}
						Log.d("断线重连:断线重连的Socket测速完成回调了！开始真正重连！");
						Log.w("===============开始-断线重连-2......");
						// The connect runs on a separate short-lived thread so it does not block
						// the thread that delivered the speed result.
						new Thread(new Runnable() {
							@Override
							public void run() {
								mConnectManager.connect(true, mServerIp, mPort);
							}
						}).start();
					}
				}
			}
		};

	}

	@Override
	public void run() {
		try {
			while (!isInterrupted() &&
					!mConnectManager.isAuthed() &&
					!mConnectManager.isConnecting()) {

				Log.w("===============断线重连线程运行中......");

				//网络判断，暂无网络时不进行重连操作！
				if (NetWorkUtil.isNetworkConnected
						(JalvirexInitializer.getInstance().getContext())) {
					if (!TextUtils.isEmpty(mUrlName)) {
						AddressConfigBean configBean = ConfigManager.getInstance().getSrcSocketAddressConfigBean(mUrlName);
						if (configBean != null) {
							// 负载模式为-1时，直接进行重连操作！
							String lbMode = configBean.getLbMode();
							// Load-balance mode "-1" connects once and ends the thread without
							// sleeping or retrying.
							if ("-1".equals(lbMode)) {
								mConnectManager.connect(true, mServerIp, mPort);
								return;
							}
						}
						// With a URL name but no config or router, nothing is attempted on this
						// pass, yet the attempt count still rises.
						if (configBean != null && configBean.getRouter() != null) {
							String routeStrategy = configBean.getRouteStrategy();
							if ("1".equals(routeStrategy)) {
								Log.w("===============开始-断线重连-3......");
								mConnectManager.connect(true, mServerIp, mPort);
							} else {
								SpeedOptions speedOptions = SpeedOptions.getInstance();
								speedOptions.isAutoRoute = true;
								configBean.getRouter().addOptions(speedOptions).route(configBean, mPrioritySpeedCallBack);
								Log.d("断线重连:断线重连前的Socket测速开始！");
							}
						}
					} else {
						Log.w("===============开始-断线重连-1......");
						mConnectManager.connect(true, mServerIp, mPort);
					}
					waiting++;
				}
				Thread.sleep(waitSeconds() * 1000);

			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the attempt count to a sleep in seconds, for example waiting=5 gives 2, 10 gives 10, 18
	 * gives 15 and 21 gives 20.
	 */
	private int waitSeconds() {
		if (waiting > 20) {//大于20次后
			return 20;
		} else if (waiting > 13) {//14到20次间
			return 15;
		} else if (waiting > 7) {//8到13次间
			return 10;
		} else { //0到7次间
			return 2;
		}
	}

}
