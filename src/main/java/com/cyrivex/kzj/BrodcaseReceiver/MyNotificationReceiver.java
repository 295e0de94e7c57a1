package com.cyrivex.kzj.BrodcaseReceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.cyrivex.kzj.R;
import com.cyrivex.kzj.util.NotificationCustomReceiver;

import java.util.Random;

/**
 * Turns a broadcast carrying pushContent, title and userId extras into a system notification. Taps
 * and swipes are routed back to NotificationCustomReceiver.
 */
public class MyNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive( Context context, Intent intent) {
        String pushContent = intent.getStringExtra("pushContent");
        String title = intent.getStringExtra("title");
        String userId = intent.getStringExtra("userId");

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // A random id lets each push show as a separate notification instead of replacing the last
        // one. Sending it as the "type" extra tells the cancel handler which id was cleared. It is
        // also the request code of both PendingIntents, so each notification keeps its own.
        int notificationId = new Random().nextInt();//获取随机int值，同时作为通知ID

        //意图跳转 点击某条消息
        Intent notificationIntent = new Intent(context, NotificationCustomReceiver.class);
        notificationIntent.setAction("notification_clicked");
        notificationIntent.putExtra("title",title);
        notificationIntent.putExtra("userId",userId);
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        //意图跳转 通知被清除
        Intent cancelIntent = new Intent(context, NotificationCustomReceiver.class);
        cancelIntent.setAction("notification_cancelled");
        cancelIntent.putExtra("type", notificationId);
       PendingIntent deleteIntent = PendingIntent.getBroadcast(context, notificationId, cancelIntent, PendingIntent.FLAG_ONE_SHOT);


        // With auto-cancel set, tapping removes the notification and fires contentIntent
        // ("notification_clicked"). Swiping it away fires deleteIntent ("notification_cancelled").
        builder.setContentTitle("快找酒通知")
                .setContentText(pushContent)
                .setTicker("快找酒消息通知")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.mipmap.push_small)
                .setContentIntent(contentIntent)
            .setDeleteIntent(deleteIntent);

        // Posting again with the same id would replace this notification rather than add one.
        manager.notify(notificationId,builder.build());

    }

}
