package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.PushType;

/**
 * Stand-in for RongCloud push's PushMessageReceiver (io.rong.push.notification, no registry serves
 * it): a BroadcastReceiver for io.rong.push.intent.MESSAGE_ARRIVED and MESSAGE_CLICKED. It hands the
 * PushNotificationMessage in the extra "message" (channel in the extra "pushType", RONG if absent)
 * to onNotificationMessageArrived or onNotificationMessageClicked.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = intent.getParcelableExtra("message");
        String type = intent.getStringExtra("pushType");
        PushType pushType = type == null ? PushType.RONG : PushType.valueOf(type);
        if (message == null) {
            return;
        }
        // The handlers' return value is ignored, so on false nothing more happens, whereas
        // RongCloud then shows the notification or opens the conversation itself.
        if (MESSAGE_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, pushType, message);
        } else if (MESSAGE_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context, pushType, message);
        }
    }

    /** @return true when the app showed the notification itself */
    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    /** @return true when the app handled the click itself */
    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);
}
