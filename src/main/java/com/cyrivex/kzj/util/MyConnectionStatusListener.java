/*
 * Reacts to Rong IM connection status changes by logging when the client connects or is pushed
 * offline by a login on another device. Every other status falls to the default branch and does
 * nothing.
 */
package com.cyrivex.kzj.util;

import android.os.Bundle;
import android.os.Message;

import io.rong.imlib.RongIMClient;

/**
 * 监听融云连接变化
 *
 */
public class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener{
	@Override
	public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
		switch (connectionStatus) {
		case CONNECTED:// 连接成功。
			System.out.println("监听：融云连接成功");
			Bundle bundle = new Bundle();
			bundle.putInt("connected",1);
			Message message = new Message();
			message.what = 1;
			message.setData(bundle);
			System.out.println("启动未读消息监听");
			break;
		case KICKED_OFFLINE_BY_OTHER_CLIENT:
			System.out.println("其它设备登录挤下线");
			Message m = new Message();
			m.what = 4;
			break;
		default:
			break;
		}
	}

 
	
	
}
