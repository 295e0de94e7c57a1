/*
 * A full-screen translucent activity that acts as a menu for the private chat with the user whose
 * id arrives in the "targetId" extra. On creation it asks RongIM for the chat's notification and
 * blacklist status, and posts to the server to learn whether the two users are friends. Each
 * answer arrives in a callback that stores a flag field and relabels the matching button. A button
 * click reads those flags to choose between opposite actions (mute or unmute, block or unblock,
 * add or delete friend) and closes the window. A touch no view consumes also closes it.
 */
package com.cyrivex.kzj.window;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyrivex.kzj.R;
import com.cyrivex.kzj.util.MyHttpClient;
import com.cyrivex.kzj.util.TokenManger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.BlacklistStatus;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.OperationCallback;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ConversationWindow extends Activity implements OnClickListener {

    private Button btn_add_friend;
    private Button btn_add_black_list;
    private Button btn_uninterruption;
    private Button btn_menu_conversation_cancel;
    /**
     * Starts at 1 and is changed only by getInterruptionStatus. onClick reads it to decide whether
     * to mute or unmute.
     */
    private int interruption_status = 1;//1：不是免打扰，0：是免打扰
    private int blacklist_status = 1;//1：不是黑名单，0：是黑名单
    /**
     * Taken from the "result" field of the server reply. Until that reply arrives it stays 0, so
     * an early click takes the add-friend branch.
     */
    private int isMyFriend = 0;//1为好友，0不为好友
    private LinearLayout layout;

    /**
     * These callbacks are built once in onCreate and passed to RongIM from onClick. They only show
     * toasts and never change the status fields.
     */
    private OperationCallback addBlackList;
    private OperationCallback cancelBlackList;
    private ResultCallback<ConversationNotificationStatus> uninterruption;
    private ResultCallback<ConversationNotificationStatus> interruption;
    private ResultCallback<ConversationNotificationStatus> getInterruptionStatus;
    private ResultCallback<BlacklistStatus> getBlackListStatus;

    private String targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_conversation);
        // Stretches the window over the whole screen, so taps outside the menu panel still land in
        // this activity and reach onTouchEvent, which closes it.
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        btn_add_friend = this.findViewById(R.id.btn_add_friend);
        btn_add_black_list = this.findViewById(R.id.btn_add_black_list);
        btn_uninterruption = this.findViewById(R.id.btn_uninterruption);
        btn_menu_conversation_cancel = this.findViewById(R.id.btn_menu_conversation_cancel);
        layout = findViewById(R.id.menu_coversation_pop_layout);
        // Clicks on the panel itself are consumed here, so they never reach onTouchEvent. The user
        // gets a hint toast instead of the window closing.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ConversationWindow.this.getApplicationContext(), "提示：点击窗口外部关闭窗口！", Toast.LENGTH_SHORT).show();
            }
        });
        btn_menu_conversation_cancel.setOnClickListener(this);
        btn_add_friend.setOnClickListener(this);
        btn_add_black_list.setOnClickListener(this);
        btn_uninterruption.setOnClickListener(this);

        // If the extra is absent, getStringExtra returns null, and that null is passed to every
        // RongIM call and request in this class.
        targetId = this.getIntent().getStringExtra("targetId");
        System.out.println("当前会话的用户id:" + targetId);

        addBlackList = new OperationCallback() {
            @Override
            public void onSuccess() {
                System.out.println("当前会话用户被加入黑名单");
                // Toasts use the application context because onClick finishes the activity before
                // these results come back.
                Toast.makeText(getApplicationContext(), "已加入黑名单", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onError(ErrorCode code) {
                Toast.makeText(getApplicationContext(), "加入黑名单失败", Toast.LENGTH_SHORT).show();
            }
        };

        cancelBlackList = new OperationCallback() {
            @Override
            public void onSuccess() {

                Toast.makeText(getApplicationContext(), "已解除黑名单", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(ErrorCode code) {
                Toast.makeText(getApplicationContext(), "解除黑名单失败", Toast.LENGTH_SHORT).show();
            }
        };
        uninterruption = new ResultCallback<ConversationNotificationStatus>() {

            @Override
            public void onSuccess(ConversationNotificationStatus status) {
                System.out.println("当前会话用户被设置免打扰");
                Toast.makeText(getApplicationContext(), "已设为免打扰", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onError(ErrorCode e) {
                Toast.makeText(getApplicationContext(), "免打扰设置失败", Toast.LENGTH_SHORT).show();
            }
        };
        interruption = new ResultCallback<ConversationNotificationStatus>() {
            @Override
            public void onSuccess(ConversationNotificationStatus status) {
                Toast.makeText(getApplicationContext(), "已恢复消息提醒", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(ErrorCode e) {
                Toast.makeText(getApplicationContext(), "恢复消息提醒失败", Toast.LENGTH_SHORT).show();
            }
        };


        //获取与当前用户的会话通知状态
        getInterruptionStatus = new ResultCallback<ConversationNotificationStatus>() {
            @Override
            public void onSuccess(ConversationNotificationStatus conversationNotificationStatus) {

                System.out.println("获取状态,当前会话用户免打扰状态" + conversationNotificationStatus.getValue());
                if (conversationNotificationStatus.getValue() == 0) {
                    interruption_status = 0;
                    btn_uninterruption.setText("取消免打扰");
                }
            }

            @Override
            public void onError(ErrorCode errorCode) {
                System.out.println("获取状态,当前会话用户免打扰状态，获取失败");
            }
        };

        //获取是否在黑名单中
        getBlackListStatus = new ResultCallback<BlacklistStatus>() {
            @Override
            public void onSuccess(BlacklistStatus blacklistStatus) {
                System.out.println("获取状态,当前会话用户黑名单状态" + blacklistStatus.getValue());
                if (blacklistStatus.getValue() == 0) {
                    blacklist_status = 0;
                    btn_add_black_list.setText("解除黑名单");
                }
            }

            @Override
            public void onError(ErrorCode errorCode) {
                System.out.println("获取状态,当前会话用户黑名单状态，获取失败");

            }
        };

        // Both queries are asynchronous. Until they answer, the flags keep their defaults, and a
        // click acts on those defaults.
        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, targetId, getInterruptionStatus);
        RongIM.getInstance().getBlacklistStatus(targetId, getBlackListStatus);


        // 检查是否为好友关系
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String jsonstr = (String) msg.obj;
                System.out.println("handle: " + jsonstr);
                try {
                    // Any parse failure is caught here, including a non-object reply or a missing
                    // "result" key. isMyFriend and the button label then stay as they were.
                    JSONObject jsonobjall = (JSONObject) new JSONTokener(jsonstr).nextValue();
                    isMyFriend = jsonobjall.getInt("result");
                    if(isMyFriend == 1){
                        btn_add_friend.setText("删除好友");
                    }else{
                        btn_add_friend.setText("加为好友");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        MyHttpClient myhttp = new MyHttpClient(handler);
        Map<String, String> params = new HashMap<String, String>();
        params.put("friend_id", targetId);
        // The auth token travels in the same params map as friend_id, not as a separate header
        // object.
        params.put("x-auth-token",new TokenManger(this).getToken());
        myhttp.doPost("https://app.wellness-service.example/mobile/interface/isRongYunFriend", params);

    }

    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    /**
     * This runs only for touches that no child view consumed. The first such event, normally
     * ACTION_DOWN, closes the window.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    /**
     * finish() only schedules closing. The switch below still runs, and the RongIM or HTTP request
     * it starts completes after the window is gone.
     */
    public void onClick(View v) {
        finish();
        switch (v.getId()) {
            case R.id.btn_menu_conversation_cancel:
                break;
            case R.id.btn_uninterruption:
                // With the default of 1, or any status other than 0 reported earlier, this mutes
                // the chat. A status of 0 restores notifications.
                if (interruption_status == 1) {
                    RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, targetId, ConversationNotificationStatus.DO_NOT_DISTURB, uninterruption);
                } else {
                    RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, targetId, ConversationNotificationStatus.NOTIFY, interruption);
                }

                break;
            case R.id.btn_add_friend:
                // Only isMyFriend == 0 leads to adding. Any other value stored from the server
                // reply leads to deleting.
                if(isMyFriend == 0){
                    // 增加好友
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            String jsonstr = (String) msg.obj;
                            System.out.println("handle: " + jsonstr);
                            try {
                                JSONObject jsonobjall = (JSONObject) new JSONTokener(jsonstr).nextValue();
                                // Success is the string "1" in the "status" field. Any other
                                // value, or a parse error, gives no feedback to the user.
                                String status = jsonobjall.getString("status");
                                if (status.equals("1")) {
                                    Toast.makeText(getApplicationContext(), "好友添加成功", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    MyHttpClient myhttp = new MyHttpClient(handler);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("friend_id", targetId);
                    params.put("x-auth-token",new TokenManger(this).getToken());
                    myhttp.doPost("https://app.wellness-service.example/mobile/interface/addRongYunFriend", params);
                }else{
                    // 删除好友
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            String jsonstr = (String) msg.obj;
                            System.out.println("handle: " + jsonstr);
                            try {
                                JSONObject jsonobjall = (JSONObject) new JSONTokener(jsonstr).nextValue();
                                String status = jsonobjall.getString("status");
                                if (status.equals("1")) {
                                    Toast.makeText(getApplicationContext(), "好友已删除", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    MyHttpClient myhttp = new MyHttpClient(handler);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("friend_id", targetId);
                    params.put("x-auth-token",new TokenManger(this).getToken());
                    myhttp.doPost("https://app.wellness-service.example/mobile/interface/cancelRongYunFriend", params);
                }
                break;
            case R.id.btn_add_black_list:

                // The flag set by getBlackListStatus decides between blocking and unblocking.
                // Before that query answers, a click blocks.
                if (blacklist_status == 1) {
                    RongIM.getInstance().addToBlacklist(targetId, addBlackList);
                } else {
                    RongIM.getInstance().removeFromBlacklist(targetId, cancelBlackList);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Override transition when finishing Activity
        overridePendingTransition(R.anim.push_bottom_out, 0);
    }
}
