package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.BlacklistStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for RongCloud IMKit's RongIM (io.rong.imkit, no registry serves it; the IM server is not
 * reachable here). One instance keeps what the app tells it: the connection, the do-not-disturb
 * and blacklist states per target, and the conversations known so far. Every answer comes through
 * its callback on the main thread. A non-empty token connects (the user id answered is the token
 * itself); an empty one fails with RC_CONN_TOKEN_INCORRECT.
 *
 * Stand-in entry points for the IM server's side:
 * - receiveMessage(Message, int) delivers an incoming message to the listener registered with
 *   setOnReceiveMessageListener (and adds its conversation to the list);
 * - findUserInfo(String) looks a user up through the provider registered with setUserInfoProvider.
 */
public class RongIM {

    private static final RongIM sInstance = new RongIM();

    private static Context sContext;
    private static UserInfoProvider sUserInfoProvider;
    private static RongIMClient.ConnectionStatusListener sConnectionStatusListener;
    private static RongIMClient.OnReceiveMessageListener sReceiveMessageListener;

    private boolean connected;
    private final Map<String, ConversationNotificationStatus> notificationStatus = new HashMap<>();
    private final Set<String> blacklist = new HashSet<>();
    private final List<Conversation> conversations = new ArrayList<>();

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * isCacheUserInfo is ignored and nothing is cached, so findUserInfo asks the provider on every
     * call, while RongCloud can cache provided users.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sUserInfoProvider = provider;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        sConnectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        sReceiveMessageListener = listener;
    }

    public static RongIM getInstance() {
        return sInstance;
    }

    /**
     * Works without init, and every answer comes later on the main looper, never inside this call,
     * in the order onDatabaseOpened, onSuccess, then CONNECTED.
     */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onError(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
                    return;
                }
                sInstance.connected = true;
                callback.onDatabaseOpened(RongIMClient.DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
                callback.onSuccess(token);
                changed(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
            }
        });
    }

    public void disconnect() {
        end();
    }

    public void logout() {
        end();
    }

    /**
     * disconnect and logout act the same here; in RongCloud, disconnect keeps push notifications
     * on and logout stops them.
     */
    private void end() {
        if (connected) {
            connected = false;
            post(new Runnable() {
                @Override
                public void run() {
                    changed(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                }
            });
        }
    }

    public void getConversationList(final RongIMClient.ResultCallback<List<Conversation>> callback) {
        // Copied now, holding only conversations added by receiveMessage and lost with the
        // process; RongCloud reads the list from its local store.
        final List<Conversation> list = new ArrayList<>(conversations);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(list);
            }
        });
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, final String targetId,
            final RongIMClient.ResultCallback<ConversationNotificationStatus> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                // Keyed by target id alone with the type ignored; a target never set answers
                // NOTIFY.
                ConversationNotificationStatus status = notificationStatus.get(targetId);
                callback.onSuccess(status == null ? ConversationNotificationStatus.NOTIFY : status);
            }
        });
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, final String targetId,
            final ConversationNotificationStatus status,
            final RongIMClient.ResultCallback<ConversationNotificationStatus> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                notificationStatus.put(targetId, status);
                callback.onSuccess(status);
            }
        });
    }

    public void getBlacklistStatus(final String targetId, final RongIMClient.ResultCallback<BlacklistStatus> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(blacklist.contains(targetId) ? BlacklistStatus.IN_BLACK_LIST : BlacklistStatus.NOT_IN_BLACK_LIST);
            }
        });
    }

    public void addToBlacklist(final String targetId, final RongIMClient.OperationCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                blacklist.add(targetId);
                callback.onSuccess();
            }
        });
    }

    public void removeFromBlacklist(final String targetId, final RongIMClient.OperationCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                blacklist.remove(targetId);
                callback.onSuccess();
            }
        });
    }

    /** Stand-in entry point: the IM server delivers a message; returns what the listener returned. */
    public static boolean receiveMessage(Message message, int left) {
        boolean known = false;
        for (Conversation c : sInstance.conversations) {
            known |= TextUtils.equals(c.getTargetId(), message.getTargetId());
        }
        if (!known) {
            sInstance.conversations.add(new Conversation(Conversation.ConversationType.PRIVATE, message.getTargetId()));
        }
        return sReceiveMessageListener != null && sReceiveMessageListener.onReceived(message, left);
    }

    /** Stand-in entry point: the IM kit asks the app's provider for a user's name and portrait. */
    public static UserInfo findUserInfo(String userId) {
        return sUserInfoProvider == null ? null : sUserInfoProvider.getUserInfo(userId);
    }

    private static void changed(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        if (sConnectionStatusListener != null) {
            sConnectionStatusListener.onChanged(status);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
