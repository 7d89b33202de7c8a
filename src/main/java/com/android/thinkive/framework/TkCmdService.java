package com.android.thinkive.framework;

import android.content.Context;
import android.text.TextUtils;

import com.android.thinkive.framework.config.CatalogBean;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.network.ProtocolType;
import com.android.thinkive.framework.network.RequestBean;
import com.android.thinkive.framework.network.http.HttpRequestBean;
import com.android.thinkive.framework.network.http.RequestMethod;
import com.android.thinkive.framework.network.socket.SocketRequestBean;
import com.android.thinkive.framework.network.socket.SocketType;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.util.TkWebViewHelper;
import com.jalvirex.framework.support.util.TKNetReqParams;

import java.util.HashMap;

/**
 * <p/>
 * Description: // 服务器控制指令
 */
public class TkCmdService {

	private static final String UPDATE_URL_PRE_HTTP = "http://";
	private static final String UPDATE_URL_PRE_HTTPS = "https://";
	private static final String UPDATE_URL_PRE_SEVER = "server://";
	private static final String UPDATE_URL_PRE_SOCKET = "socket://";

	public static void start(Context context, final String content) {
		CatalogBean catalogBean = ConfigManager.getInstance().getCatalogConfig("cmd", "isOpen");
		String isOpen;
		// A missing isOpen entry counts as "0", so commands stay off unless configured.
		if (catalogBean == null) {
			isOpen = "0";
		} else {
			isOpen = catalogBean.getValue();
		}
		// Any value other than "0" turns the command on.
		if (isOpen.equals("0")) {
			return;
		}

		CatalogBean catalogBeanDelay = ConfigManager.getInstance().getCatalogConfig("cmd", "delay");
		// Without a delay entry nothing is posted, so the content is never loaded even when isOpen
		// is on.
		if (catalogBeanDelay != null) {
			int delay = 1;
			try {
				// An unparseable delay keeps the default: "abc" gives 1 second, that is 1000 ms.
				delay = Integer.parseInt(catalogBeanDelay.getValue());
			} catch (Exception e) {
			}
			JalvirexInitializer.getInstance().getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					TkWebViewHelper.builder(context).loadHtmlData(content);
				}
			}, delay * 1000);
		}

	}

	public static RequestBean getCmdRequestBean() {
		RequestBean bean = null;
		CatalogBean catalogBean = ConfigManager.getInstance().getCatalogConfig("cmd", "url");
		if (catalogBean == null) {
			Log.e("CMD服务器控制-tk_catalog_config 配置文件中，<catalog name=\"cmd\" description=\"服务器控制指令\"> de  url 属性value配置错误！");
			return null;
		}

		String updateUrl = catalogBean.getValue();
		if (TextUtils.isEmpty(updateUrl)) {
			Log.w("CMD服务器控制-没有配置动态站点地址！！！");
			return null;
		}

		// Built before the protocol branches so each bean type gets the same parameters, which are
		// attached at the end.
		HashMap<String, String> params = TKNetReqParams.getInstance().initGrayControlParam("funcNo", "1108018").get();

		if (updateUrl.startsWith(UPDATE_URL_PRE_HTTP) || updateUrl.startsWith(UPDATE_URL_PRE_HTTPS)) {
			bean = new HttpRequestBean();
			((HttpRequestBean) bean).setRequestMethod(RequestMethod.POST);
			bean.setProtocolType(ProtocolType.HTTP);
			((HttpRequestBean) bean).setUrlAddress(updateUrl);
			((HttpRequestBean) bean).setReTryCount(0);
		} else if (updateUrl.startsWith(UPDATE_URL_PRE_SOCKET)) {
			String urlName;
			String companyId = "JALVIREX";
			String systemId = "COMMBUS";

			if (updateUrl.contains("?")) {
				urlName = updateUrl.substring(UPDATE_URL_PRE_SOCKET.length(), updateUrl.indexOf('?'));
				String headerStr = updateUrl.substring(updateUrl.indexOf('?') + 1, updateUrl.length());
				if (!TextUtils.isEmpty(headerStr)) {
					String[] values = (headerStr + "&").split("&");
					// Pieces without "=" and keys other than companyId and systemId are ignored,
					// so the defaults stay.
					for (String paramStr : values) {
						if (paramStr.contains("=")) {
							String[] pv = paramStr.split("=");
							if (pv[0].equals("companyId")) {
								companyId = pv[1];
							} else if (pv[0].equals("systemId")) {
								systemId = pv[1];
							}
						}
					}
				}
			} else {
				urlName = updateUrl.substring(UPDATE_URL_PRE_SOCKET.length());
			}

			bean = new SocketRequestBean();
			bean.setProtocolType(ProtocolType.SOCKET);
			HashMap<String, String> headerPrams = new HashMap<String, String>();
			headerPrams.put("companyId", companyId);
			headerPrams.put("systemId", systemId);
			// Each socket request sends msgType "3" alongside the two identifiers.
			headerPrams.put("msgType", "3");
			((SocketRequestBean) bean).setHeader(headerPrams);

			((SocketRequestBean) bean).setUrlName(urlName);
			((SocketRequestBean) bean).setSocketType(SocketType.TK_SOCKET);

		} else if (updateUrl.startsWith(UPDATE_URL_PRE_SEVER)) {
			String urlName;
			if (updateUrl.contains("?")) {
				urlName = updateUrl.substring(UPDATE_URL_PRE_SEVER.length(), updateUrl.indexOf('?'));
			} else {
				urlName = updateUrl.substring(UPDATE_URL_PRE_SEVER.length());
			}
			bean = new RequestBean();
			bean.setProtocolType(ProtocolType.HTTP);
			bean.setUrlName(urlName);
		} else {
			Log.e("tk_catalog_config 配置文件中，<catalog name=\"cmd\" description=\"服务器控制指令\"> de  url 属性value配置错误！");
			return null;
		}

		// bean is non-null here because each unmatched prefix has already returned null.
		bean.setParam(params);

		return bean;
	}

}
