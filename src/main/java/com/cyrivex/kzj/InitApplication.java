/*
 * Stores the Application in the static mContext during onCreate and then calls initIm, which
 * starts RongIM and registers the app's connection listener, message listener and user-info
 * lookup. initIm reads mContext, so it must not run before onCreate has set it; it may be called
 * again later from another class.
 */
package com.cyrivex.kzj;

import android.app.Application;
import android.content.Context;

import com.cyrivex.kzj.activity.MainActivity;
import com.cyrivex.kzj.util.MyConnectionStatusListener;
import com.cyrivex.kzj.util.MyReceiveMessageListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * The app's Application. It keeps the application context for classes without one, and starts
 * IM only after the user has agreed on the splash screen.
 */
public class InitApplication extends Application {
    /**
     * Set once in onCreate and read by initIm and by the user-info provider; it is null before
     * then.
     */
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Later launches: consent was given before, so IM starts now. On the first launch this does
        // nothing, and SplashActivity calls initIm() again once the user agrees.
        initIm();
    }

    /**
     * Starts IM in the main process and registers the app's listeners and user-info lookup.
     * getCurProcessName returns null until consent, so nothing starts before it.
     */
    public static void initIm() {
        // Skips everything in any process whose name differs from the package name, so secondary
        // processes never initialise IM.
        if (mContext.getApplicationInfo().packageName.equals(SplashActivity.getCurProcessName(mContext))) {
            RongIM.init(mContext);
            RongIM.setConnectionStatusListener(new MyConnectionStatusListener());
            RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
            // 融云用户昵称和头像
            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                @Override
                public UserInfo getUserInfo(String userId) {
                    return MainActivity.findUserById(userId, mContext);
                }
            }, true);
        }
    }
}
