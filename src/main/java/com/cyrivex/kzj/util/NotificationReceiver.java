package com.cyrivex.kzj.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.cyrivex.kzj.R;
import com.cyrivex.kzj.SplashActivity;

import io.rong.imlib.model.Conversation;
import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.util.List;
import java.util.Random;

public class NotificationReceiver extends PushMessageReceiver {

    /**
     * Extra key that carries the notification id on both the click and the delete broadcast.
     */
    public static final String TYPE = "type";
    /**
     * Compared with the packages of running tasks and used as the host of the conversation URI.
     */
    private String mPackageName = "com.cyrivex.kzj";


    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message) {
        Log.d("NotificationReceiver:", message.getTargetId() + message.getExtra());
        // Only image-text messages get a custom notification and return true; every other object
        // name returns false with nothing posted.
        if (message.getObjectName().equals("RC:ImgTextMsg")) {
            String m = message.getPushContent();
            String content = message.getPushContent();//推送的内容信息
            System.out.println("**解析push消息 m:" + m + " content:" + content);

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            // This random int is both the notification id and the PendingIntent request code, and
            // any int, negative included, is accepted.
            int notificationId = new Random().nextInt();


            // The tap broadcast carries the push's target id as "userId" so the receiver knows
            // which conversation it concerns.
            Intent resultIntent = new Intent(context, NotificationCustomReceiver.class);
            resultIntent.setAction("notification_clicked");
            message.getPushId();
            resultIntent.putExtra("userId", message.getTargetId());
            resultIntent.putExtra(TYPE, notificationId);

            // Both broadcasts use the notification's id as request code, so each notification
            // keeps its own PendingIntents; their actions keep the two apart.
            PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, notificationId, resultIntent, PendingIntent.FLAG_ONE_SHOT);

            Intent cancelIntent = new Intent(context, NotificationCustomReceiver.class);
            cancelIntent.setAction("notification_cancelled");
            cancelIntent.putExtra(TYPE, notificationId);
            // With FLAG_ONE_SHOT, each of these PendingIntents can be sent only once.
            PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(context, notificationId, cancelIntent, PendingIntent.FLAG_ONE_SHOT);

            // Auto-cancel removes the notification when it is tapped, and the delete intent fires
            // when the user swipes it away.
            mBuilder.setContentTitle("快找酒通知")
                    .setContentText(content)
                    .setTicker("快找酒消息通知")
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setSmallIcon(R.mipmap.push_small)
                    .setContentIntent(resultPendingIntent)
                    .setDeleteIntent(pendingIntentCancel);

            mNotificationManager.notify(notificationId, mBuilder.build());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message) {

        String targetId = message.getTargetId();

        // A status of 1 or 2 means the app has a live task and 3 means it does not or is still on
        // first run, so either a conversation opens or the app starts from its splash screen.
        int currentStatus = getAppSatus(context, mPackageName);
        System.out.println("当前进程状态" + currentStatus);
        Intent intent;
        if (currentStatus == 1 || currentStatus == 2) {
            Uri uri = Uri.parse("rong://" + mPackageName)
                    .buildUpon()
                    .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                    .appendQueryParameter("targetId", targetId).appendQueryParameter("title", "找酒小助手")
                    .build();
            intent = new Intent("android.intent.action.VIEW", uri);
            // NEW_TASK is needed because the context here is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (currentStatus == 3) {
            System.out.println("应用程序启动");
            intent = new Intent(context, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        // The click is reported as handled in every case.
        return true;
    }

    /**
     * Returns 1 if the most recent task's top activity belongs to packageName, 2 if it tops any
     * other of the up to 20 listed tasks, and 3 otherwise. It also returns 3 without any lookup
     * whenever the first-run flag is still true.
     */
    public int getAppSatus(Context context, String packageName) {
        ActivityManager am;
        if (!SpUtil.getFirst(context)) {
            am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(20);
            // Index 0 is the most recently active task.
            ActivityManager.RunningTaskInfo rti = taskList.get(0);
            if (rti.topActivity.getPackageName().equals(packageName)) {
                return 1;
            } else {
                for (ActivityManager.RunningTaskInfo runningTaskInfo : taskList) {
                    if (runningTaskInfo.topActivity.getPackageName().equals(packageName)) {
                        return 2;
                    }
                }
                return 3;
            }
        } else {
            return 3;
        }
    }

}
