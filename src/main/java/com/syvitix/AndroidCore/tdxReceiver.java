/*
 * Reacts to each connectivity change broadcast by recording network info through tdxAppFuncs, then
 * checking Wi-Fi and mobile state in turn to fill a tdxParam with "1", "2" or "0". When neither
 * network is up it may show a long centered toast, unless login alerts are disabled. When a
 * network is up it sends the parameter to the root view's onNotify, then asks the session manager
 * to reconnect.
 */
package com.syvitix.AndroidCore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Toast;

import com.syvitix.tdxTx.tdxTx;
import com.syvitix.tdxUtil.tdxLogOut;

public class tdxReceiver extends BroadcastReceiver{
  public void onReceive(Context context, Intent intent) {
	  tdxLogOut.e("XY", "网络状态改变");
	  
	  tdxAppFuncs.getInstance().checkNetworkInfo(); //记录网络信息
	  
	  boolean bConn = false;
	  ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	  tdxParam theParam =new tdxParam();
	  NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	  // A null NetworkInfo leaves wifiStatus null, and null matches neither state, so it counts as
	  // not connected.
	  NetworkInfo.State wifiStatus = wifiNetworkInfo == null ? null : wifiNetworkInfo.getState();
	   // CONNECTING counts as connected here, so a network still coming up already triggers the
	   // notify and the reconnect.
	   if (NetworkInfo.State.CONNECTED==wifiStatus||wifiStatus == NetworkInfo.State.CONNECTING){
		   tdxLogOut.e("XY", "wifi连接");
		   bConn = true;
		   theParam.setTdxParam(0, 0, "1");
	   } 
	  
	   // Mobile is checked after Wi-Fi, so with both up the parameter ends as "2".
	   NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) ; 
	   
	   if(mobileNetworkInfo != null) 
	   { 
		   NetworkInfo.State mobileStatus = mobileNetworkInfo.getState(); 
		   if(NetworkInfo.State.CONNECTED==mobileStatus||mobileStatus==NetworkInfo.State.CONNECTING){
			   tdxLogOut.e("XY", "手机连接");
			   bConn = true;
			   theParam.setTdxParam(0, 0, "2");
		   }
	   }
	   
	   if(bConn==false){
		   tdxLogOut.e("XY", "网络已断开");
		   if(!tdxAppFuncs.getInstance().IsDisableLoginAlert())
			   tdxAppFuncs.getInstance().ToastHq("网络已断开,请检查你的网络.",Gravity.CENTER, Toast.LENGTH_LONG);
		   theParam.setTdxParam(0, 0, "0");
	   }
	   
	   // The root view is notified only when a network was found; the "0" value set above is not
	   // passed to onNotify here.
	   if(bConn){
		   tdxAppFuncs.getInstance().GetRootView().onNotify(268464168, theParam,0);
	   }

     //网络恢复后，将当前的重连暂停状态清除重试
     if(bConn&&tdxTx.mtdxTxEngine != null&&tdxTx.mtdxTxEngine.GetSessionMgrProtocol() != null)
    	  tdxTx.mtdxTxEngine.GetSessionMgrProtocol().SetSessionOpt("", "reconnect", "");
  }

}
