/*
 * Handles notification action broadcasts: it cancels the notification whose id is in the "type"
 * extra. On "notification_clicked" it either opens a Rong private conversation with the sender or
 * launches SplashActivity. The choice depends on getAppSatus, which reads the app's task state.
 */
package com.cyrivex.kzj.util;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyrivex.kzj.SplashActivity;

import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 处理通知点击：应用在运行时打开会话界面，否则启动应用
 *
 */
public class NotificationCustomReceiver extends BroadcastReceiver {
	
	public static final String TYPE = "type";
	private String mPackageName = "com.cyrivex.kzj";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// -1 means no id was supplied, and in that case no notification is cancelled.
		int notificationId = intent.getIntExtra(TYPE, -1);
		
		String userId = intent.getStringExtra("userId");
		String pushTitle = intent.getStringExtra("title");
		
		if(notificationId != -1){
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(notificationId);
		}
		
		// equals is called on the action, so broadcasts sent here need to carry one.
		if (action.equals("notification_clicked")){//点击通知
			// 判断应用是否在运行，a）在前台或后台运行，b）完全关闭
			int status = getAppSatus(context, mPackageName);
			System.out.println("当前进程状态"+status);
			if(status == 1 || status == 2){//1：最前台2：后台
			// The path is "conversation" followed by the lower-cased name of the PRIVATE type, and
			// targetId carries the userId extra. appendQueryParameter percent-encodes the Chinese
			// title.
			Uri uri = Uri.parse("rong://" + mPackageName).buildUpon()
						.appendPath("conversation")
						.appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase()) // 会话类型
						.appendQueryParameter("targetId", userId) // 接收者ID
						.appendQueryParameter("title", "找酒小助手") // title
						.build();
				Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
				// NEW_TASK is required because a receiver's context is not an Activity.
				viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(viewIntent);
			}else if(status == 3){
				System.out.println("应用程序启动");
				Intent splashIntent = new Intent(context, SplashActivity.class);
				splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(splashIntent);
			}
		} else if (action
				.equals("notification_cancelled")) {

		}

	}
	/*
	 * 判断应用程序状态 1、前台2、后台3、关闭
	 */
	public int getAppSatus(Context context, String packageName) {
		
			if(!SpUtil.getFirst(context)){
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(20);//获取运行中的Activity任务栈,获取top 20
			if (list.get(0).topActivity.getPackageName().equals(packageName)) {// 位于栈顶说明在前台
				return 1;// 最前端
			} else {
				for (ActivityManager.RunningTaskInfo info : list) {
					if (info.topActivity.getPackageName().equals(packageName)) {
						return 2;// 后台进程
					}
				}
			}
		}
		return 3;
	}

}
