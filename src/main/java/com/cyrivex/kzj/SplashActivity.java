/*
 * Runs the launch screen. On a first launch it shows a two-button consent dialog; otherwise it
 * waits one second. Then it fetches a splash image and the next screen's banner data in the
 * background and counts down to MainActivity. Alongside the image fetch it asks for phone-state
 * permission and, once that is granted, posts device details from a worker thread; the reply comes
 * back through mHandler, which stores the sent version so the same version is not posted again.
 * Navigation shares mMainIntent, which the background task or the countdown may create, and the
 * countdown in mTask/mTimer, which skipping, an image tap or destruction stops.
 */
package com.cyrivex.kzj;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyrivex.kzj.Beans.AdsBean;
import com.cyrivex.kzj.Beans.PurchaseBean;
import com.cyrivex.kzj.Beans.SplashBean;
import com.cyrivex.kzj.activity.MainActivity;
import com.cyrivex.kzj.activity.SchemeActivity;
import com.cyrivex.kzj.util.AppVersionManager;
import com.cyrivex.kzj.util.DialogUtil;
import com.cyrivex.kzj.util.MyHttpClient;
import com.cyrivex.kzj.util.RetrofitUtil;
import com.cyrivex.kzj.util.SpUtil;
import com.cyrivex.kzj.util.ToastUtil;
import com.cyrivex.kzj.util.TokenManger;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SplashActivity extends AppCompatActivity {
    @BindView(R.id.btn_jump)
    LinearLayout mBtnJump;
    @BindView(R.id.iv_splash)
    ImageView mIvSplash;
    @BindView(R.id.tv_splash_time)
    TextView mTvSplashTime;
    /**
     * Request code passed to requestPermissions and expected again in onRequestPermissionsResult,
     * whose switch matches the literal 1, so the two must stay equal.
     */
    private int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;
    private TimerTask mTask;
    private Timer mTimer;
    /**
     * Digit shown by the countdown; the timer task reads and decrements it on the UI thread, and
     * intoHomeDelay resets it before each schedule.
     */
    private int second = 3;
    private ArrayList<String> imgsUrl = new ArrayList<>();
    /**
     * Created by whichever of LoadBanner, the countdown or the skip button needs it first, so a
     * banner extra added in the background stays on the intent that is later started.
     */
    private Intent mMainIntent;
    /**
     * Set by uploadInstallInfo before the post and read by appVersionUploaded when the reply
     * arrives, so the stored value is the version that was sent.
     */
    private String appVersion;
    /**
     * Receives the upload reply from MyHttpClient, with msg.obj expected to be the response body
     * as a String.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String content = (String) msg.obj;
            System.out.println("handle: " + content);
            JSONObject jsonObj = null;
            try {
                // A body that is not a JSON object fails the parse or cast and is only logged,
                // leaving the version unrecorded so a later launch posts again; only status "1"
                // records it, e.g. {"status":"0"} changes nothing.
                Object json = new JSONTokener(content).nextValue();
                jsonObj = (JSONObject) json;
                if (jsonObj.getString("status").equals("1")) {
                    appVersionUploaded();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * URL of the first splash result, written in doInBackground on the worker thread and read in
     * onPostExecute.
     */
    private String mImage_url;
    /**
     * Keeps the consent dialog from showing twice in one instance; set when shown and cleared by
     * either button.
     */
    private boolean isShow = false;
    private PurchaseBean mPurchaseBean;
    private List<AdsBean.AdsResultBean> mResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

        ButterKnife.bind(this);

        // SpUtil.getFirst marks a launch where consent has not been recorded; the splash flow then
        // waits for a dialog choice.
        if (SpUtil.getFirst(this)&&!isShow) {
            isShow = true;
            DialogUtil.showTwoButtonDialog(this, "同意", "拒绝", new DialogUtil.OnButtonChooseListner3() {
                @Override
                public void onOk() {
                    isShow = false;
                    // Records consent so later launches take the delayed branch below, and starts
                    // IM setup and the splash flow only after agreeing.
                    SpUtil.setFirst(SplashActivity.this);
                    InitApplication.initIm();
                    showBanner();
                }

                @Override
                public void onContent() {
                    // This and the next callback open a document in SchemeActivity without closing
                    // the dialog or this activity.
                    Intent i = new Intent(SplashActivity.this, SchemeActivity.class);
                    i.setData(Uri.parse("app.vendor.example/mobile/RegSecurityContext.jsp"));
                    startActivity(i);
                }

                @Override
                public void onContentT() {
                    Intent i = new Intent(SplashActivity.this, SchemeActivity.class);
                    i.setData(Uri.parse("app.vendor.example/mobile/PrivacyPolicyContext.jsp"));
                    startActivity(i);
                }

                @Override
                public void onCancle() {
                    // Refusing closes the splash without recording consent, so the dialog appears
                    // again on the next launch.
                    isShow = false;
                    finish();
                }
            });
        } else if (!SpUtil.getFirst(this) || !isShow) {
            // Without the dialog the splash flow starts after a fixed 1000 ms delay on the main
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showBanner();
                }
            }, 1000);
        }
    }

    /**
     * The timer fires at once and then every 1000 ms, showing seconds, seconds-1, … 0. MainActivity
     * starts on the tick that shows 0. With seconds = 3, the digits 3, 2, 1, 0 appear at 0, 1, 2 and
     * 3 s, and navigation happens at about 3 s.
     */
    private void intoHomeDelay(int seconds, final boolean showJumpButton) {
        // seconds is the first digit displayed: 3 after an image loads, 1 without one.
        second = seconds;
        mBtnJump.setVisibility(showJumpButton ? View.VISIBLE : View.INVISIBLE);
        mTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvSplashTime.setText(second + "");
                        // The post-decrement compares the value just shown, so navigation happens
                        // on the tick that displays 0 and no later tick matches.
                        if (second-- == 0) {
                            if (mMainIntent == null) {
                                mMainIntent = new Intent(SplashActivity.this, MainActivity.class);
                            }
                            startActivity(mMainIntent);
                            overridePendingTransition(R.anim.fade_in, R.anim.zoom_out);

                            finish();
                            // Inside the Runnable this resolves to the enclosing TimerTask's
                            // cancel, stopping further ticks.
                            cancel();
                        }
                    }
                });
            }
        };
        mTimer = new Timer();
        mTimer.schedule(mTask, 0, 1000);
    }

    /**
     * Used by the skip button; reusing mMainIntent carries along any banner extra set by
     * LoadBanner.
     */
    private void intoHomeWithoutDelay() {
        if (mMainIntent == null) {
            mMainIntent = new Intent(SplashActivity.this, MainActivity.class);
        }
        startActivity(mMainIntent);
        overridePendingTransition(R.anim.fade_in, R.anim.zoom_out);
        // Cancelling the task keeps the countdown from starting MainActivity a second time.
        if (mTask != null) {
            mTask.cancel();
        }
        finish();
    }

    /**
     * The image request and the permission and upload path run independently; the countdown starts
     * from LoadBanner whatever the permission answer.
     */
    private void showBanner() {
        LoadBanner loadBanner = new LoadBanner();
        loadBanner.execute();
        requirePermission();
    }

    private void uploadInstallInfo() {
        String os = "android";
        String device = android.os.Build.MODEL;
        String os_version = android.os.Build.VERSION.RELEASE;

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Without phone-state permission getDeviceId throws SecurityException, and the catch
            // below drops the whole upload instead of sending without an id.
            String device_id = tm.getDeviceId();
            appVersion = AppVersionManager.getVersionName(getApplicationContext());
            Context context = getApplicationContext();
            SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
            // No saved token leaves null here, and the map then carries a null value.
            String token = sp.getString("x-auth-token", null);
            String appVersionUploaded = sp.getString("AppVersionUploaded", null);

            System.out.println("appVersionUploaded:" + appVersionUploaded + " now appVersion:" + appVersion);
            // Posts only when no version was recorded or it differs from the installed one; a
            // stored "1.2" with "1.3" installed posts, equal values skip.
            if (appVersionUploaded == null || (!appVersionUploaded.equals(appVersion))) {
                // MyHttpClient hands the reply to mHandler, which records the version on status
                // "1".
                MyHttpClient mMyHttpClient = new MyHttpClient(mHandler);
                Map<String, String> mMap = new HashMap<String, String>();
                mMap.put("os", os);
                mMap.put("device", device);
                mMap.put("os_version", os_version);
                mMap.put("app_version", appVersion);
                mMap.put("device_id", device_id);
                mMap.put("x-auth-token", token);
                mMap.put("sn", new TokenManger(getApplicationContext()).getSn());
                mMyHttpClient.doPost("https://app.vendor.example/mobile/interface/uploadAppInstallInfo", mMap);
            }

        } catch (SecurityException e) {
            System.out.println("权限异常" + e.getMessage());
        }
    }

    private void requirePermission() {
        // Before API 23 the permission is granted at install, so the upload starts at once.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // The upload then waits for onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
            } else {
                // Runs off the main thread because uploadInstallInfo reads preferences and starts
                // a network post; exceptions are logged so the thread does not end the app.
                Thread mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            uploadInstallInfo();
                        } catch (Exception e) {
                            System.out.println(e);
                        }
                    }
                });
                mThread.start();
            }
        } else {

            Thread mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        uploadInstallInfo();
                    } catch (Exception e) {
                        System.out.println(e);
                    }
                }
            });
            mThread.start();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (requestCode == MY_PERMISSIONS_REQUEST_READ_PHONE_STATE) {
                    // An empty grantResults array means the request was interrupted and is handled
                    // like a denial.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        Thread mThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                uploadInstallInfo();
                            }
                        });
                        mThread.start();
                    } else {
                        // Denial only shows a toast; navigation still goes ahead through
                        // LoadBanner's countdown.
                        Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    }
                }
        }
    }

    /**
     * Looks up the running process whose pid matches this one, but only once consent is recorded;
     * before that, or when no entry matches, it returns null.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        if (!SpUtil.getFirst(context)) {

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }

    /**
     * Fetches the splash image and the next screen's banner data off the main thread, then picks
     * the countdown length and tap behaviour on the main thread.
     */
    private class LoadBanner extends AsyncTask {
        private Map<String, String> map = new HashMap<>();
        private Map<String, String> map_imgs = new HashMap<>();
        private SplashBean mSplashBean;
        private String imgsJson = "";
        private AdsBean mAdsBean;

        @Override
        protected Object doInBackground(Object[] objects) {
            // The two requests differ only in the "type" field: "2" for the splash image and "1"
            // for the banner list handed to MainActivity.
            map_imgs.put("type", "1");
            map.put("type", "2");
            try {
                //获取图片
                String json = RetrofitUtil.postDataWithField("bannerList", map, 3);
                Gson gson = new Gson();
                mSplashBean = gson.fromJson(json, SplashBean.class);
                // An empty result list leaves mImage_url unset and sends onPostExecute to the
                // short countdown with the skip button hidden.
                if (mSplashBean != null && mSplashBean.getResult().size() != 0) {
                    mImage_url = mSplashBean.getResult().get(0).getImage_url();
                }
                //获取下一页面图片资源，加速体验
                imgsJson = RetrofitUtil.postDataWithField("bannerList", map_imgs);
                // If this second request fails, mSplashBean from the first is still used; an
                // IOException in the first request skips both.
                if (imgsJson != null && !imgsJson.isEmpty()) {
                    mAdsBean = gson.fromJson(imgsJson, AdsBean.class);
                    if (mMainIntent == null) {
                        mMainIntent = new Intent(SplashActivity.this, MainActivity.class);
                    }
                    // The banner data rides on mMainIntent so MainActivity can show it without
                    // another request.
                    mMainIntent.putExtra("imgsUrl", mAdsBean);
                }
            } catch (IOException | JsonSyntaxException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (mSplashBean != null && mSplashBean.getResult().size() != 0) {
                try {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int width = dm.widthPixels;
                    int height = dm.heightPixels;
                    // The image is resized to the full screen in pixels and center-cropped, with
                    // the bundled drawable shown until it loads; load errors are only logged so
                    // the countdown still starts.
                    Picasso.with(SplashActivity.this).load(mImage_url)
                            .resize(width, height).centerCrop()
                            .placeholder(R.drawable.splash_home)
                            .into(mIvSplash);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With an image, a three-second countdown runs with the skip button visible.
                intoHomeDelay(3, true);

                mIvSplash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mSplashBean != null) {
                            // Tapping the image stops the countdown and opens the first result's
                            // url in SchemeActivity, passing on the banner data the way
                            // MainActivity would get it.
                            String url = mSplashBean.getResult().get(0).getUrl();
                            if (mTask != null) {
                                mTask.cancel();
                            }
                            Intent i = new Intent(SplashActivity.this, SchemeActivity.class);
                            i.setData(Uri.parse(url));
                            if (mAdsBean != null) {
                                i.putExtra("imgsUrl", mAdsBean);
                            }
                            startActivity(i);
                            finish();
                        }
                    }
                });
            } else {
                // Without an image, a one-second countdown runs; the skip button is INVISIBLE, so
                // it still takes up its space.
                intoHomeDelay(1, false);
            }
        }
    }

    /**
     * Called from mHandler after a status-"1" reply; commit writes synchronously to the same "SP"
     * file that uploadInstallInfo reads.
     */
    private void appVersionUploaded() {
        Context context = getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("AppVersionUploaded", appVersion);
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        // Ends the countdown's timer thread, which cancelling its task alone leaves running.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is intercepted so the splash cannot be left this way; only a toast is shown.
        ToastUtil.showToast(this, "Waitting!");
    }

    /**
     * The skip button goes to MainActivity at once and cancels the countdown.
     */
    @OnClick(R.id.btn_jump)
    public void onClick() {
        intoHomeWithoutDelay();
    }

}
