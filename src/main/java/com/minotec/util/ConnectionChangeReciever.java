/*
 * Shows a short toast naming the current network each time a broadcast arrives: Wi-Fi, mobile, or
 * no network available.
 */
package com.minotec.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class ConnectionChangeReciever extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
		// An available network of another type matches neither branch below, so no toast appears;
		// a null active network counts as no network.
		if(networkInfo!=null&&networkInfo.isAvailable()){
			if(networkInfo.getType()==ConnectivityManager.TYPE_WIFI){
				Toast.makeText(context, "当前使用wifi网络", Toast.LENGTH_SHORT).show();
			}
			if(networkInfo.getType()==ConnectivityManager.TYPE_MOBILE){
				Toast.makeText(context, "当前使用3g网络", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(context, "无可用网络", Toast.LENGTH_SHORT).show();
		}
	}

}
