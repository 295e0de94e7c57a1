package com.cyrivex.kzj.util;

import android.content.Intent;
import android.util.Log;

import com.cyrivex.kzj.InitApplication;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

/**
 * 收到消息监听，在线接收的消息
 *
 */
public class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener{


	@Override
	public boolean onReceived(Message message, int left) {
		System.out.println("收到消息");
		// Only RC:ImgTextMsg messages are forwarded, and only they return true; a null object name
		// throws here.
		if(message.getObjectName().equals("RC:ImgTextMsg")){
			// The RC:ImgTextMsg check above is what keeps this cast valid.
			RichContentMessage richContentMessage = (RichContentMessage) message.getContent();
			richContentMessage.getExtra();
			String pushTitle = richContentMessage.getTitle();
			String userId = message.getSenderUserId();
			Log.d("送给notificationreceiver", message.getTargetId());
			// Receivers listen for this action and read the extras pushContent, title and userId.
			// The package keeps the broadcast inside the app, where MyNotificationReceiver gets it.
			Intent intent = new Intent("io.my.push.intent.MESSAGE_ARRIVED");
			intent.setPackage(InitApplication.mContext.getPackageName());
			intent.putExtra("pushContent",richContentMessage.getContent());
			intent.putExtra("title", pushTitle);
			intent.putExtra("userId", userId);
			
			// InitApplication.mContext must already be set when the first message arrives.
			InitApplication.mContext.sendBroadcast(intent);
			return true;
		}
		
		return false;
	}}
