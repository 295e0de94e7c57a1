package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for RongCloud push's PushNotificationMessage (io.rong.push.notification, no registry
 * serves it): one push message, carried by the io.rong.push.intent.* broadcasts as the extra
 * "message" (see PushMessageReceiver).
 */
public class PushNotificationMessage implements Parcelable {

    /**
     * Only five fields; RongCloud's message also carries the conversation type, the sender and a
     * push title.
     */
    private final String pushId;
    private final String targetId;
    private final String objectName;
    private final String pushContent;
    private final String extra;

    public PushNotificationMessage(String pushId, String targetId, String objectName, String pushContent, String extra) {
        this.pushId = pushId;
        this.targetId = targetId;
        this.objectName = objectName;
        this.pushContent = pushContent;
        this.extra = extra;
    }

    public String getPushId() {
        return pushId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pushId);
        dest.writeString(targetId);
        dest.writeString(objectName);
        dest.writeString(pushContent);
        dest.writeString(extra);
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel in) {
            return new PushNotificationMessage(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };
}
