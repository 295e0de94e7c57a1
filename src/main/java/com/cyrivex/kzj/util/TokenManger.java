/*
 * Keeps the login token, the RongCloud token and a device serial in the "SP" preferences file.
 * Saving a non-empty Rong token also connects RongIM at once. Saving the login token also sets
 * four webview reload flags to "1". connect runs only when getCurProcessName matches the package
 * name, and that method returns null while SpUtil.getFirst is true, so no connection is made on
 * first run.
 */
package com.cyrivex.kzj.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.Random;

public class TokenManger {
    private Context context;
    /**
     * Both token getters and setRongToken write this field as well, so it holds whichever token
     * was read or set last.
     */
    private String token;
    private String rongToken;
    private String sn;

    public TokenManger(Context context) {
        this.context = context;
    }

    public String getToken() {
        SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
        // Returns null when no login token has been saved.
        token = sp.getString("x-auth-token", null);
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        System.out.println("登录token已更新");

        SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("x-auth-token", token);
        // The four reload flags are written in the same commit as the new token.
        editor.putString("mainWebview_need_reload", "1");
        editor.putString("gongWebview_need_reload", "1");
        editor.putString("xuWebview_need_reload", "1");
        editor.putString("userWebview_need_reload", "1");
        editor.commit();
        System.out.println(" 存入SharedPreferences，已存: " + (sp.getString("x-auth-token", null) != null));
    }

    public void removeToken() {
        SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("x-auth-token");
        editor.commit();
    }

    public String getRongToken() {
        SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
        token = sp.getString("rong-token", null);
        return token;
    }

    public void setRongToken(String rongToken) {
        // Null or empty tokens are neither stored nor used to connect.
        if (rongToken != null && !rongToken.equals("")) {
            this.token = rongToken;
            System.out.println("融云token已更新");
            SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("rong-token", rongToken);
            editor.commit();
            connect(rongToken);
        } else {
            System.out.println("rongToken不能为空");
        }
    }

    public void removeRongToken() {
        SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("rong-token");
        editor.commit();
    }

    /**
     * Created on first call and stored for later calls: millisecond time followed by a random 0 to
     * 998998 with no padding, e.g. 1234567890123 and 42 give "123456789012342".
     */
    public String getSn() {
        SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
        sn = sp.getString("sn", null);
        if (sn == null) {
            Random ran = new Random();
            sn = System.currentTimeMillis() + "" + ran.nextInt(999999);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("sn", sn);
            editor.commit();
        }
        return sn;
    }

    public void connect(String token) {
        // A null process name or any process other than the main one skips the connection.
        if (context.getApplicationInfo().packageName.equals(getCurProcessName(context.getApplicationContext()))) {

            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                // The connect callbacks only log what happened.
                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus status) {
                    System.out.println("融云连接--onTokenIncorrect");
                }

                /**
                 * 连接融云成功
                 */
                @Override
                public void onSuccess(String userid) {
                    System.out.println("融云连接--onSuccess" + userid);
                }

                /**
                 * 连接融云失败
                 */
                @Override
                public void onError(RongIMClient.ConnectionErrorCode errorCode) {

                    System.out.println("融云连接--onError" + errorCode);

                }
            });


        }
    }

    /**
     * Returns the name of the running process whose pid matches this one, or null if none matches
     * or while the first-run flag is still true.
     */
    public static String getCurProcessName(Context context) {
        if (!SpUtil.getFirst(context)) {
            int pid = android.os.Process.myPid();

            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);

            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                    .getRunningAppProcesses()) {

                if (appProcess.pid == pid) {

                    return appProcess.processName;
                }
            }
            return null;
        } else {
            return null;
        }
    }

}
