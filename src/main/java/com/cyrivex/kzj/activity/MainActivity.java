/*
 * Hosts the app's main screen, where a bottom indicator switches among four tabs: a native home
 * fragment, two pull-to-refresh web views and a message fragment, with the top bar and status bar
 * colour following the chosen tab. onCreate wires views and listeners, then starts worker threads.
 * One validates the login token before connecting the messaging client; the other fetches update
 * info that a main-thread Handler turns into an update dialog, an APK download and an install.
 * Push registration goes to Huawei or Xiaomi depending on the phone check. The "SP" preferences
 * hold the shared state: tokens, first-run flags, the onboarding step "Point" and one-shot reload
 * flags. The static arrays are indexed by tab number and must be filled by setFragmentIndicator
 * before tab switches or getNowWebView read them.
 */
package com.cyrivex.kzj.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.cyrivex.kzj.Beans.AdsBean;
import com.cyrivex.kzj.Fragment.HomeFragment;
import com.cyrivex.kzj.Fragment.MsgFragment;
import com.cyrivex.kzj.LinearLayoutIndicator;
import com.cyrivex.kzj.MyWebView;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.service.UpdateInfoService;
import com.cyrivex.kzj.util.LoadDataUtil;
import com.cyrivex.kzj.util.MessageEvent;
import com.cyrivex.kzj.util.PhoneUtil;
import com.cyrivex.kzj.util.SpUtil;
import com.cyrivex.kzj.util.TokenManger;
import com.cyrivex.kzj.util.UpdateInfo;
import com.cyrivex.kzj.view.CustomRefresh;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements OnClickListener only so the three buttons of the publish dialog can route to this
 * activity's onClick.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * All three request codes are handled identically in onActivityResult, so they only need to be
     * distinct from other codes this activity might use.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0;
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 1;
    private static final int REQUEST_CODE_SELECTION_FINISHED = 2;
    private ValueCallback<Uri> mUploadMsg;
    private Intent mSourceIntent;

    /**
     * Indexed by tab: only slot 2 is filled, holding the message tab container.
     */
    public static FrameLayout[] mFramelayout;
    /**
     * Only slots 1 and 3 hold web views; slots 0 and 2 stay null, so a lookup for the home or
     * message tab yields null.
     */
    public static MyWebView[] mWebViews;
    /**
     * Slots 0, 1 and 3 hold the refresh containers; slot 2 stays null because the message tab uses
     * a plain FrameLayout.
     */
    public static SwipeRefreshLayout[] mSwipes;

    /*小米推送 APP_ID 与 APP_KEY*/
    public static  final String APP_ID = "YOUR_MI_APP_ID";
    /**
     * Passed with APP_ID to MiPushClient.registerPush on MIUI phones.
     */
    public static  final String APP_KEY = "YOUR_MI_APP_KEY";
    /**
     * Rebuilt on each showPublishDialog call and dismissed by onClick after any of its buttons.
     */
    private Dialog mPubDialog;

    /**
     * Opened in onCreate and read by nearly every handler, so it must be set before any listener
     * can fire.
     */
    private SharedPreferences mSp;

    /*安全权限*/
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code for the camera and storage permission prompts raised by the publish button.
     */
    private static int REQUEST_PERMISSION_CODE = 1;
    private LinearLayout frame_error;
    private Button btnReloadPage;
    private TextView btnTongxunlu;
    private TextView txt_message_num;
    private ImageButton btnPub;
    private View mStatusBarView;
    private ImageView ico_appname;
    private TextView act_title;
    private LinearLayout main_act_topbar;
    private SwipeRefreshLayout swipe_gongWebview;
    private FrameLayout swipe_xuWebview;
    private SwipeRefreshLayout swipe_userWebview;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always fall into the toast branch.
     */
    private long exitTime = 0;
    private CustomRefresh swipe_mainWebview;
    Boolean coversationListInited=false;
    private static final String TAG = "MainActivity";
    private FrameLayout mHomeFrameLayout;
    private FrameLayout mMsgFrameLayout;
    private HomeFragment mHomeFragment;
    private AdsBean mAdsBean;
    private MsgFragment mMsgFragment;
    private ImageView mIvLight;
    private int mShowLight=11;
    private View mTopLine;
    private TextView mTvNosign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Paired with unregister in onDestroy; the @Subscribe method at the end of the class is
        // what makes this registration valid.
        EventBus.getDefault().register(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().getAttributes();
        // All reads and writes in this class go through this single private preferences file named
        // "SP".
        mSp = MainActivity.this.getSharedPreferences("SP", MODE_PRIVATE);
        setStatusBar(getResources().getColor(R.color.maincolor));
        // Must be read before initFragment, which hands it to HomeFragment.newInstance; it is null
        // when the launching intent carries no such extra.
        mAdsBean = getIntent().getParcelableExtra("imgsUrl");
        // Fills the tab arrays, shows tab 0 and installs the tab-switch listener; everything that
        // later indexes mSwipes or mWebViews depends on this running first.
        setFragmentIndicator(0);
        frame_error = findViewById(R.id.frame_error);
        btnTongxunlu=findViewById(R.id.txt_tongxunlu);
        LinearLayoutIndicator indicator = findViewById(R.id.indicator);
        // The unread-count badge lives inside the indicator and is found by its tag, not by id.
        txt_message_num=indicator.findViewWithTag("note_tag_2");
        btnPub = findViewById(R.id.btn_pub);
        main_act_topbar=findViewById(R.id.main_act_topbar);
        ico_appname = findViewById(R.id.ico_appname);
        act_title = findViewById(R.id.act_title);
        mTopLine = findViewById(R.id.main_top_line);
        btnReloadPage = findViewById(R.id.btn_reload_page);
        mTvNosign = findViewById(R.id.tv_main_nosign);
        mIvLight = findViewById(R.id.iv_main_light);
        // On the very first launch, shows the hint overlay and sets the onboarding step to "1";
        // commit writes synchronously, so the flag is already stored if the app dies right after.
        if(mSp.getBoolean("isFirstInApp", true)) {
            mIvLight.setVisibility(View.VISIBLE);
            mSp.edit().putString("Point", "1").commit();
            mSp.edit().putBoolean("isFirstInApp", false).commit();
        }

        // Tapping the overlay walks the step stored in "Point": "1" shows the purchase hint and
        // moves to "2", "2" shows the subscription hint and resets to "0", and any other value
        // just hides the overlay.
        mIvLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String point = mSp.getString("Point", "0");
                if("1".equals(point)) {
                    showFirstPoint();
                    mIvLight.setVisibility(View.GONE);
                    mSp.edit().putString("Point", "2").commit();
                }else if ("2".equals(point)) {
                    showSecondPoint();
                    mIvLight.setVisibility(View.GONE);
                    mSp.edit().putString("Point", "0").commit();
                }else {
                    mIvLight.setVisibility(View.GONE);
                }
            }
        });
        swipe_mainWebview = findViewById(R.id.swipe_mainWebview);
        mHomeFrameLayout = findViewById(R.id.fragment_main_container);
        mMsgFrameLayout = findViewById(R.id.rong_conversationlist);

        // Safe to call again later, because initFragment only adds the home fragment while
        // mHomeFragment is still null.
        initFragment();
        mMsgFragment = new MsgFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.rong_conversationlist, mMsgFragment);
        // commitAllowingStateLoss lets the add go through even if the activity state was already
        // saved, at the cost of the transaction not being restored.
        transaction.commitAllowingStateLoss();

        //判断网络连接是否正常
        if (!isNetworkConnected()) {
            Toast.makeText(this, "网络连接异常", Toast.LENGTH_LONG).show();
            frame_error.setVisibility(View.VISIBLE);
        }

        btnReloadPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While still offline, the home container is hidden and the error frame stays up;
                // only a connected retry clears it.
                if (!isNetworkConnected()) {
                    Toast.makeText(MainActivity.this, "网络连接异常", Toast.LENGTH_LONG).show();
                    hideFragment();
                    return ;
                }else {
                    //刷新融云会话
                    String rongToken = mSp.getString("rong-token", "");
                    new TokenManger(MainActivity.this).connect(rongToken);

                    frame_error.setVisibility(View.GONE);
                    // Replaces the shared web-view array with a fresh one, filling only slots 1
                    // and 3 just as setFragmentIndicator does.
                    mWebViews = new MyWebView[4];
                    mWebViews[1] = findViewById(R.id.gongWebview);
                    mWebViews[3] = findViewById(R.id.userWebview);
                    if (mWebViews.length > 0) {
                        initFragment();
                        showFragment();
                        // Reloads the home list with "all" and then the banner, then re-enables
                        // the home pull-to-refresh.
                        mHomeFragment.refreshList("all");
                        mHomeFragment.refreshBannerList();
                        if (swipe_mainWebview != null) {
                            swipe_mainWebview.setEnabled(true);
                        }
                    }
                }
            }
        });

        swipe_gongWebview = findViewById(R.id.swipe_gongWebview);
        swipe_xuWebview = findViewById(R.id.swipe_xuWebview);
        swipe_userWebview = findViewById(R.id.swipe_userWebview);
        swipe_mainWebview.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE);
        // The home pull asks the fragment to refresh with "one" and stops the spinner only when
        // the fragment reports success; the callback is re-set on every pull, replacing the
        // previous one.
        swipe_mainWebview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mHomeFragment.refreshList("one");
                mHomeFragment.setOnListViewRefreshSuccess(new HomeFragment.OnListViewRefreshSuccess() {
                    @Override
                    public void onRefreshSuccess() {
                        swipe_mainWebview.setRefreshing(false);
                    }
                });
            }
        });
        // Reloads the list page in whichever web view is visible, and stops the spinner after a
        // fixed 2000 ms whether or not the page has finished loading.
        swipe_gongWebview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNowWebView().loadUrl("https://app.liquor-trade.example/mobile/gongList");
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        swipe_gongWebview.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        swipe_userWebview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNowWebView().loadUrl("https://app.liquor-trade.example/mobile/userinfo");
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        swipe_userWebview.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        // Above API 21, and only when SpUtil.getFirst is false, requests camera and storage
        // together if either is missing, which can raise two prompts in a row.
        btnPub.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && !SpUtil.getFirst(MainActivity.this)) {
                if (ActivityCompat.checkSelfPermission(MainActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);
			    }
                if (ActivityCompat.checkSelfPermission(MainActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);
                }
              }
                // Shown right away, without waiting for the asynchronous permission result.
                showPublishDialog();

            }
        });
         // Opens the contacts list; every tab switch hides this button again.
         btnTongxunlu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(MainActivity.this, ContactslistActivity.class);
                startActivity(intent);

            }
        });

        //验证登录后连接融云(tokenValid会访问网络，不能在主线程)
        new Thread(){
            public void run() {
                rongConnect();
            }
        }.start();

        //检查版本更新
        new Thread(){
            public void run() {
                try {
                    UpdateInfoService service = new UpdateInfoService(MainActivity.this);
                    info = service.getUpDateInfo();
                    handler_checkVesion.sendEmptyMessage(0);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }.start();

        //华为推送
        if (PhoneUtil.isHuaWei()) {
            getToken();
            setAutoInitEnabled(true);
        }else if(PhoneUtil.isMIUI()){
            MiPushClient.registerPush(this, APP_ID, APP_KEY);
            // Routes the MiPush SDK's log output to Log.e under the tag "777"; tags passed to
            // setTag are ignored.
            LoggerInterface newLogger = new LoggerInterface() {

                @Override
                public void setTag(String tag) {
                    // ignore
                }

                @Override
                public void log(String content, Throwable t) {
                        Log.e("777",content, t);
                }

                @Override
                public void log(String content) {
                        Log.e("777",content);
                }
            };
            Logger.setLogger(this, newLogger);
        }

    }

    /**
     * 启动token获取线程
     */
    private void getToken() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String token = HmsInstanceId.getInstance(MainActivity.this).getToken("YOUR_HMS_APP_ID", "HCM");
                    Log.e("777","华为token: "+ (TextUtils.isEmpty(token) ? "empty" : "received"));
                    if (!TextUtils.isEmpty(token)) {
                        sendRegTokenToServer(token);
                    }
                } catch (ApiException e) {
                    Log.e("777","华为token failed, " + e);
                }
            }
        };
        thread.start();
    }
    /**
     * Forwards the flag to HmsMessaging; both branches differ only in the boolean passed.
     */
    private void setAutoInitEnabled(boolean enable) {
        if (enable) {
            HmsMessaging.getInstance(this).setAutoInitEnabled(true);
        } else {
            HmsMessaging.getInstance(this).setAutoInitEnabled(false);
        }
    }

    /**
     * Always stores the push token locally first, then reports it to the server only if tokenValid
     * succeeds. That check is a blocking network call, run here on the HMS worker thread. The
     * "refreshPushToken" request sends the auth token, the push token and device_type "2", and
     * ignores both result and error.
     */
    private void sendRegTokenToServer(String token) {
        SpUtil.setPushToken(this,token);
        if(tokenValid(getApplicationContext())){
            Map<String,String> params = new HashMap<>();
            params.put("x-auth-token", new TokenManger(this).getToken());
            params.put("device_token",token);
            params.put("device_type","2");
            new LoadDataUtil().loadData("refreshPushToken", params, new LoadDataUtil.OnUpdataListner() {
                @Override
                public void onResult(String statuscode) {

                }
                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * 点击发布时弹出发布选项dialog
     */
    private void showPublishDialog() {
        mPubDialog = new Dialog(this, R.style.my_dialog);
        mPubDialog.setCanceledOnTouchOutside(true);
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.menu_pub,null);
        view.findViewById(R.id.btn_pub_purchase).setOnClickListener(this);
        view.findViewById(R.id.btn_pub_supply).setOnClickListener(this);
        view.findViewById(R.id.btn_menu_cancel).setOnClickListener(this);
        mPubDialog.setContentView(view);
        Window window = mPubDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogstyle);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = getVirtualBarHeigh();
        //获取当前手机screen的width（px）
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // A measure spec of 0 means UNSPECIFIED with size 0, so the layout reports its natural
        // wrap-content height, which becomes the window height.
        view.measure(0, 0);
        lp.height = view.getMeasuredHeight();
        lp.alpha = 0.9f; // 透明度
        window.setAttributes(lp);
        mPubDialog.show();
    }

    /**
     * 点击发布dialog事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pub_purchase://求购
                if (TextUtils.isEmpty(mSp.getString("x-auth-token", ""))) {
                    Intent intent = new Intent(this, SchemeActivity.class);
                    intent.setData(Uri.parse("app.liquor-trade.example/mobile/login?closeAfterFinished=1"));
                    startActivity(intent);
                }else {
                    startActivity(new Intent(this, PublishPurchaseActivity.class));
                }
                break;
            case R.id.btn_pub_supply:
                // The first supply tap shows the intro dialog instead and clears the flag, so only
                // later taps go straight to the login check.
                if(mSp.getBoolean("isFirstInSupply", true)) {
                    showPointDialog();
                    mSp.edit().putBoolean("isFirstInSupply", false).commit();
                }else {
                    if (TextUtils.isEmpty(mSp.getString("x-auth-token", ""))) {
                        Intent intent = new Intent(this, SchemeActivity.class);
                        intent.setData(Uri.parse("app.liquor-trade.example/mobile/login?closeAfterFinished=1"));
                        startActivity(intent);
                    }else {
                        startActivity(new Intent(this, PublishSupplyActivity.class));
                    }
                }
                break;
        }
        // Runs for every button, including cancel; only clicks from mPubDialog reach this method,
        // so it is non-null here.
        mPubDialog.dismiss();
    }

    /**
     * Shown once, before the first supply publish. Its go button opens login and leaves the dialog
     * open when there is no auth token; otherwise it opens the supply screen and dismisses the
     * dialog.
     */
    private void showPointDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(false);//点击Dialog以外部分dialog不消失
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.supply_point_dialog, null);
        view.findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mSp.getString("x-auth-token", ""))) {
                    Intent intent = new Intent(MainActivity.this, SchemeActivity.class);
                    intent.setData(Uri.parse("app.liquor-trade.example/mobile/login?closeAfterFinished=1"));
                    startActivity(intent);
                }else {
                    startActivity(new Intent(MainActivity.this, PublishSupplyActivity.class));
                    dialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * First onboarding hint, reached from step "1"; with a token it dismisses and opens the
     * purchase screen, and without one it opens login and stays open.
     */
    private void showFirstPoint() {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(false);//点击Dialog以外部分dialog不消失
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.first_point_dialog, null);
        view.findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mSp.getString("x-auth-token", ""))) {
                    Intent intent = new Intent(MainActivity.this, SchemeActivity.class);
                    intent.setData(Uri.parse("app.liquor-trade.example/mobile/login?closeAfterFinished=1"));
                    startActivity(intent);
                }else {
                    final Intent intent = new Intent(MainActivity.this, PublishPurchaseActivity.class);
                    dialog.dismiss();
                    startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
    /**
     * Second onboarding hint, reached from step "2"; same login rule as the first hint, but its go
     * button opens SubscritionActivity.
     */
    private void showSecondPoint() {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(false);//点击Dialog以外部分dialog不消失
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.second_point_dialog, null);
        view.findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(mSp.getString("x-auth-token", ""))) {
                    Intent intent = new Intent(MainActivity.this, SchemeActivity.class);
                    intent.setData(Uri.parse("app.liquor-trade.example/mobile/login?closeAfterFinished=1"));
                    startActivity(intent);
                }else {
                    final Intent intent = new Intent(MainActivity.this, SubscritionActivity.class);
                    dialog.dismiss();
                    startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Returns the full physical display height from getRealMetrics, called by reflection, minus
     * the height the app may use. For example, 2340 real minus 2208 usable gives 132 px; any
     * reflection failure returns 0.
     */
    public int getVirtualBarHeigh(){
        int virtualBarHeigh = 0;
        WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics",DisplayMetrics.class);
            method.invoke(display,metrics);
            virtualBarHeigh = metrics.heightPixels - windowManager.getDefaultDisplay().getHeight();
        }catch (Exception e){
            e.printStackTrace();
        }
        return virtualBarHeigh;

    }

    /**
     * Consumes the one-shot "parent_need_reload" flag and, if it was set, reloads the visible web
     * view at its current URL; on the home or message tab there is no web view, yet the flag is
     * still cleared.
     */
    public void onRestart(){
        super.onRestart();
        if (parentNeedReload()) {
            MyWebView webView = getNowWebView();
            if (webView != null) {
                webView.clearView();
                webView.loadUrl(webView.getUrl());
            }
        }
    }
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }
    //初始化webview底部菜单栏
    private void setFragmentIndicator(int i) {
        mWebViews = new MyWebView[4];
        mSwipes=new SwipeRefreshLayout[4];
        mFramelayout=new FrameLayout[4];
        mWebViews[1] = findViewById(R.id.gongWebview);
        mWebViews[3] = findViewById(R.id.userWebview);
        mSwipes[0] = findViewById(R.id.swipe_mainWebview);
        mSwipes[1] = findViewById(R.id.swipe_gongWebview);
        mFramelayout[2] = findViewById(R.id.swipe_xuWebview);
        mSwipes[3] = findViewById(R.id.swipe_userWebview);
        mSwipes[0].setVisibility(View.GONE);
        mSwipes[1].setVisibility(View.GONE);
        mSwipes[3].setVisibility(View.GONE);
        if(i==2){ mFramelayout[i].setVisibility(View.VISIBLE);}else {
            mSwipes[i].setVisibility(View.VISIBLE);
        }
        final LinearLayoutIndicator indicator = findViewById(R.id.indicator);
        indicator.setIndicator(i);
        // Each switch first hides tabs 1 to 3 and both fragment containers, and sets the white
        // status bar; the chosen case then reveals its own view and adjusts the top bar.
        indicator.setOnIndicateListener(new LinearLayoutIndicator.OnIndicateListener() {
            @Override
            public void onIndicate(View v, int which) {
                mSwipes[1].setVisibility(View.GONE);
                mFramelayout[2].setVisibility(View.GONE);
                mSwipes[3].setVisibility(View.GONE);
                setStatusBar(getResources().getColor(R.color.topbarwhite));
                hideFragment();
                hideFragmentT();
                switch (which) {
                    case 0:
                        ico_appname.setVisibility(View.VISIBLE);
                        showFragment();
                        act_title.setText("");
                        btnTongxunlu.setVisibility(View.GONE);
                        main_act_topbar.setBackgroundResource(R.color.maincolor);
                        setStatusBar(getResources().getColor(R.color.maincolor));
                        mTopLine.setVisibility(View.GONE);
                        break;
                    case 1:
                        mSwipes[which].setVisibility(View.VISIBLE);
                        // Loads the supply list when the view has no URL, an empty URL, a pending
                        // preference flag or its own reload flag. Because || stops early,
                        // needReload is not consulted, and so not cleared, when the URL is
                        // missing.
                        if (mWebViews[which].getUrl() == null
                                || mWebViews[which].getUrl().equals("")
                                || needReload("gongWebview")
                                || mWebViews[which].getNeedReload()) {
                            mWebViews[which].loadUrl("https://app.liquor-trade.example/mobile/gongList");
                        }

                        ico_appname.setVisibility(View.GONE);
                        act_title.setText("货 源");
                        main_act_topbar.setBackgroundResource(R.color.topbarwhite);
                        act_title.setTextColor(getResources().getColor(R.color.topbartextcolor));
                        mTopLine.setVisibility(View.VISIBLE);
                        btnTongxunlu.setVisibility(View.GONE);
                        break;
                    case 2:
                        // The message tab shows both its frame in mFramelayout and the container
                        // holding MsgFragment.
                        mFramelayout[which].setVisibility(View.VISIBLE);
                        ico_appname.setVisibility(View.GONE);
                        act_title.setText("消 息");
                        main_act_topbar.setBackgroundResource(R.color.topbarwhite);
                        act_title.setTextColor(getResources().getColor(R.color.topbartextcolor));
                        mTopLine.setVisibility(View.VISIBLE);
                        btnTongxunlu.setVisibility(View.GONE);
                        showFragmentT();

                        break;
                    case 3:
                        mSwipes[which].setVisibility(View.VISIBLE);
                        // Same reload rule as tab 1, but keyed by the "userWebview" flag and
                        // loading the user info page.
                        if (mWebViews[which].getUrl() == null
                                || mWebViews[which].getUrl().equals("")
                                || needReload("userWebview")
                                || mWebViews[which].getNeedReload()) {
                            mWebViews[which].loadUrl("https://app.liquor-trade.example/mobile/userinfo");
                        }
                        ico_appname.setVisibility(View.GONE);
                        act_title.setText("我的中心");
                        main_act_topbar.setBackgroundResource(R.color.topbarwhite);
                        act_title.setTextColor(getResources().getColor(R.color.topbartextcolor));
                        mTopLine.setVisibility(View.VISIBLE);
                        btnTongxunlu.setVisibility(View.GONE);
                        break;
                }


            }
        });
    }
    //重写断后退事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Exits on a second back press within 2000 ms. For example, a press at t=10000 with
        // exitTime 0 shows the toast and stores 10000; a press at 11500 differs by 1500, so
        // messaging disconnects and the activity finishes. Back is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 判断时间间隔
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                RongIM.getInstance().disconnect();
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up the key "<name>_need_reload" and treats only "1" as set; the key is removed before
     * returning true, so each flag triggers at most one reload.
     */
    public  boolean needReload(String webView){
        String reloadFlag = mSp.getString(webView+"_need_reload", null);
        if(reloadFlag != null && reloadFlag.equals("1")){
            SharedPreferences.Editor et = mSp.edit();
            et.remove(webView+"_need_reload");
            et.commit();
            return true;
        }
        return false;
    }
    public  boolean parentNeedReload(){
        String reloadFlag = mSp.getString("parent_need_reload", null);
        if(reloadFlag != null && reloadFlag.equals("1")){
            SharedPreferences.Editor et = mSp.edit();
            et.remove("parent_need_reload");
            et.commit();
            return true;
        }
        return false;
    }

    // 服务器选择图片之后调用回掉
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE:
            case REQUEST_CODE_IMAGE_CAPTURE:
            case REQUEST_CODE_SELECTION_FINISHED:
                try {
                    String jsonTxt = data.getStringExtra("jsonParam");
                    JSONObject json = (JSONObject) new JSONTokener(jsonTxt).nextValue();
                    String callback = json.getString("callback");
                    JSONObject param = json.getJSONObject("param");

                    MyWebView webView = getNowWebView();
                    if (webView != null) {
                        String js = "javascript:" + callback + "('" + param.toString() + "')";
                        webView.loadUrl(js);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onResume() {
        System.out.println("MainActivity in resume");
        super.onResume();
        // Hands the home refresh layout to the fragment on every resume; mHomeFragment is already
        // set by initFragment in onCreate.
        mHomeFragment.setSwipeRefresh(swipe_mainWebview);
    }


    /**
     * Scans every slot and keeps the last visible one, so a visible tab 1 or 3 wins over slot 0.
     * Returns null when only slot 0 is visible, because mWebViews[0] is never filled.
     */
    private MyWebView getNowWebView() {
        MyWebView nowWebView = null;

        for (int i = 0; i < mSwipes.length; i++) {
            if (mSwipes[i] == null) {
                continue;
            }
            if (mSwipes[i].getVisibility() == View.VISIBLE) {
                nowWebView = mWebViews[i];
            }
        }

        return nowWebView;
    }

    //检测网络是否可用
    public boolean isNetworkConnected() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            // Counts a connection that is still being set up as connected; no active network gives
            // false.
            return mNetworkInfo.isConnectedOrConnecting();
        }
        return false;
    }

    /**
     * Lazily adds a single status-bar-height view to parent and reuses it afterwards, recolouring
     * it on every call.
     */
    private void setupStatusBarView(ViewGroup parent, int color) {
        if (mStatusBarView == null) {
            View statusBarView = new View(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight(this));
            parent.addView(statusBarView, lp);
            mStatusBarView = statusBarView;
        }
        mStatusBarView.setBackgroundColor(color);
    }

    //获得状态栏高度
    private static int getStatusBarHeight(Context context) {
        // Reads the platform dimen "status_bar_height"; if the identifier is not found,
        // getDimensionPixelSize throws.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Written by the update-check thread and read only after the handler message arrives, so it is
     * set before the dialog code uses it.
     */
    private UpdateInfo info;
    /**
     * Created during construction on the main thread, so its messages and the Runnables posted
     * from the download thread all run on the UI thread.
     */
    private Handler handler_checkVesion = new Handler() {
        public void handleMessage(Message msg) {
            if(isNeedUpdate()){
                if (isNeedForceUpdate()){
                    showUpdateDialog(true);
                }else{
                    showUpdateDialog(false);
                }
            }
        };
    };

    /**
     * The dialog cannot be dismissed by back or by tapping outside. Confirm downloads only when
     * external storage is mounted; cancel exits the whole process for a forced update and merely
     * closes the dialog otherwise.
     */
    private void showUpdateDialog(Boolean isforceUpdate) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setTitle("请升级APP至版本" + info.getVersion());
            builder.setMessage(info.getDescription());
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        downFile(info.getUrl());
                    } else {
                        Toast.makeText(MainActivity.this, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (isforceUpdate) {
                        System.exit(0);
                    }
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares dotted versions part by part. Installed "1.2.9" against latest "1.3.0" has equal
     * majors and 2 < 3, so it returns true. "2.0.0" against "1.9.9" returns false. Equal strings
     * or an unknown installed version never prompt; three numeric parts are expected once the
     * first two match.
     */
    private boolean isNeedUpdate(){
        String v = info.getVersion(); // 最新版本的版本号
        if(v.equals(getVersion()) || getVersion().equals("版本号未知")) {
            return false;
        }else{
            String[] vs=getVersion().split("\\.");
            String[] lv=v.split("\\.");
            if(Integer.parseInt(vs[0]) < Integer.parseInt(lv[0])){
                return true;
            }
            if(Integer.parseInt(vs[0]) == Integer.parseInt(lv[0])){
                if(Integer.parseInt(vs[1]) < Integer.parseInt(lv[1])){
                    return true;
                }
                if(Integer.parseInt(vs[1]) == Integer.parseInt(lv[1])) {
                    if(Integer.parseInt(vs[2]) < Integer.parseInt(lv[2])){
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private boolean isNeedForceUpdate(){
        // Forced only when the server field is exactly "forceUpdate".
        if(info.getFoceUpdate().equals("forceUpdate")) return true;
        else return false;
    }

    /**
     * Returns "版本号未知" while SpUtil.getFirst is true, which makes isNeedUpdate skip the prompt on
     * that launch.
     */
    private String getVersion() {
        boolean firstLaunch = SpUtil.getFirst(this);
        String version = "版本号未知";
        try {
            if(!firstLaunch) {
                PackageManager manager = getPackageManager();
                PackageInfo packageInfo = manager.getPackageInfo(getPackageName(), 0);
                version = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "版本号未知";
        }
        return version;
    }


    //----------------下载APK文件-----------------------
    ProgressDialog pBar;

    /**
     * Streams the APK into the external cache under /app/kzj_android.apk in 1024-byte chunks,
     * creating the folder if needed. Progress is tracked in bytes against a maximum set from the
     * content length. On success down() hands off to the main thread; any exception posts a cancel
     * of the dialog there instead.
     */
    void downFile(final String url) {
        pBar = new ProgressDialog(this);
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pBar.setTitle("正在下载");
        pBar.setMessage("请稍候...");
        pBar.setProgress(0);
        pBar.show();
        new Thread() {
            public void run() {
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Asking for the identity encoding keeps the body uncompressed, so the content
                    // length matches the bytes read and the progress bar can reach its maximum.
                    conn.setRequestProperty("Accept-Encoding", "identity");

                    int length = conn.getContentLength();

                    pBar.setMax(length);

                    is = conn.getInputStream();
                    if (is != null) {
                        //通过Context.getExternalCacheDir()方法可以获取到 SDCard/Android/data/你的应用包名/cache/目录，一般存放临时缓存数据
                        String path = getExternalCacheDir() + "/app/kzj_android.apk";
                        File file = new File(path);
                        if (!file.exists()) {
                            File filedir = new File(path).getParentFile();
                            filedir.mkdir();
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        fos = new FileOutputStream(file);
                        byte[] buf = new byte[1024];
                        int len = -1;
                        int progress = 0;

                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            progress += len;
                            pBar.setProgress(progress);
                        }
                    }
                    fos.flush();
                    if (fos != null) {
                        fos.close();
                    }
                    conn.disconnect();
                    down();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler_checkVesion.post(new Runnable() {
                        public void run() {
                            pBar.cancel();
                        }
                    });
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Posts to the main thread so the dialog is closed and the install screen started from the UI
     * thread.
     */
    void down() {
        handler_checkVesion.post(new Runnable() {
            public void run() {
                pBar.cancel();
                update();
            }
        });
    }

    void update() {
        String path = getExternalCacheDir() + "/app/kzj_android.apk";
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(this, "com.cyrivex.kzj.fileprovider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }
    // ----------------去服务器验证token 连接融云-----------------------
    private void rongConnect() {
        String rongToken = mSp.getString("rong-token", null);
        String xAuthToken = mSp.getString("x-auth-token", null);
        if(rongToken != null && xAuthToken != null){
            if(tokenValid(getApplicationContext())){
                System.out.println("链接融云");
                connect(rongToken);
            }
        }
    }
    private void connect(String token) {

        // Connects only from the main app process, compared by name. getCurProcessName returns
        // null while SpUtil.getFirst is true, so no connection is made then.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {

            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                // 连接成功
                @Override
                public void onSuccess(String userId) {
                    System.out.println("融云连接--onSuccess"+userId);
                }

                // 出错
                @Override
                public void onError(RongIMClient.ConnectionErrorCode error) {

                    // On an incorrect token, a new token is fetched off the main thread and saved
                    // through TokenManger; no reconnect happens in this callback.
                    if (error.equals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT)) {
                        System.out.println("融云连接--onTokenIncorrect");
                        // token无效时重新获取融云token并保存
                        new Thread(){
                            public void run() {
                                try {
                                    String rongToken=getRongToken(getApplicationContext());
                                    if(rongToken!=null) {
                                        new TokenManger(getApplicationContext()).setRongToken(rongToken);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();

                    }
                }

                //数据库开启
                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus code) {

                }
            });
        }

    }
    // 获取当前进程名，用于判断是否在主进程中
    public static String getCurProcessName(Context context) {
        if (!SpUtil.getFirst(context)) {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
                if (p.pid == pid) {
                    return p.processName;
                }
            }
        }
        return null;
    }

    //根据用户id查询昵称
    public static UserInfo findUserById(String userId, Context context){
        String nikename = userId;
        String image_url = "http://app.liquor-trade.example/mobile/img/ico/ico_offer_headpic.png";
        UserInfo userInfo = new UserInfo(userId,nikename,Uri.parse(image_url));
        String infomation="";
        HttpURLConnection urlConn = null;
        try{
            URL _url = new URL("https://app.liquor-trade.example/mobile/interface/getUserBaseInfo?userid="+userId+"&x-auth-token="+new TokenManger(context).getToken());
            System.out.println("请求连接："+_url.getPath());
            urlConn = (HttpURLConnection)_url.openConnection();
            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);
            urlConn.disconnect();
            InputStreamReader reader = new InputStreamReader(urlConn.getInputStream());//通过InputStream和InputStreamReader对象我们能够读取URLConnection返回的信息内容
            BufferedReader buffereader = new BufferedReader(reader);
            String inputLine = null;
            while(((inputLine = buffereader.readLine()) != null)){
                infomation += inputLine + "\n";
            }
            reader.close();
        }catch(Exception ex){
            ex.printStackTrace();
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
            System.out.println("获取用户昵称和头像信息:" + infomation);
            try {
                JSONObject json = (JSONObject) new JSONTokener(infomation).nextValue();
                JSONObject data=json.getJSONObject("result");
                nikename=data.getString("name");
                image_url=data.getString("image_url");
                System.out.println("name:"+nikename+" image_url:"+image_url);
                userInfo.setName(nikename);
                userInfo.setPortraitUri(Uri.parse(image_url));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return  userInfo;
    }
    /**
     * Returns true only when the response JSON has "status" equal to 1; every network or parse
     * failure leaves it false. It performs blocking network I/O.
     */
    public boolean tokenValid(Context context){
        Boolean status=false;
        String infomation="";
        HttpURLConnection urlConn = null;
        try{
            URL _url = new URL("https://app.liquor-trade.example/mobile/interface/checkLoginToken?x-auth-token="+new TokenManger(context).getToken());
            System.out.println("请求连接："+_url.getPath());
            urlConn = (HttpURLConnection)_url.openConnection();
            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);
            urlConn.disconnect();
            InputStreamReader reader = new InputStreamReader(urlConn.getInputStream());//通过InputStream和InputStreamReader对象我们能够读取URLConnection返回的信息内容
            BufferedReader buffereader = new BufferedReader(reader);
            String inputLine = null;
            while(((inputLine = buffereader.readLine()) != null)){
                infomation += inputLine + "\n";
            }
            reader.close();
        }catch(Exception ex){
            ex.printStackTrace();
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
            System.out.println("获取用户token是否有效:" + infomation);
            try {
                JSONObject json = (JSONObject) new JSONTokener(infomation).nextValue();
                if(json.getInt("status")==1) status=true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return status;
    }
    /**
     * Returns the server's "rongToken" field, or null when the request or parsing fails; the
     * caller in connect stores it only when non-null.
     */
    public String getRongToken(Context context) {
        String rongToken=null;
        String infomation="";
        HttpURLConnection urlConn = null;
        try {
            URL _url = new URL("https://app.liquor-trade.example/mobile/interface/getRongToken?x-auth-token="+new TokenManger(context).getToken());
            System.out.println("请求连接："+_url.getPath());
            urlConn = (HttpURLConnection)_url.openConnection();
            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);
            urlConn.disconnect();
            InputStreamReader reader = new InputStreamReader(urlConn.getInputStream());//通过InputStream和InputStreamReader对象我们能够读取URLConnection返回的信息内容
            BufferedReader buffereader = new BufferedReader(reader);
            String inputLine = null;
            while(((inputLine = buffereader.readLine()) != null)){
                infomation += inputLine + "\n";
            }
            reader.close();
        }catch(Exception ex){
            ex.printStackTrace();
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
            try {
                JSONObject json = (JSONObject) new JSONTokener(infomation).nextValue();
                rongToken=json.getString("rongToken");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rongToken;

    }

    /**
     * The null check makes repeated calls add the home fragment only once.
     */
    public void initFragment() {
        if (mHomeFragment == null) {
            mHomeFragment = HomeFragment.newInstance(mAdsBean);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_main_container, mHomeFragment, null).commit();
        }
    }

    public void showFragment() {
        if(mHomeFrameLayout != null) {
            mHomeFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the container's layout and the fragment in place while
     * another tab is shown.
     */
    public void hideFragment() {
       if(mHomeFrameLayout != null) {
           mHomeFrameLayout.setVisibility(View.INVISIBLE);
       }
    }

    public void showFragmentT() {
        if(mMsgFrameLayout != null) {
            mMsgFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideFragmentT() {
        if(mMsgFrameLayout != null) {
            mMsgFrameLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Disconnects messaging here too, since leaving by means other than the double back press
     * never reaches the disconnect in onKeyDown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RongIM.getInstance().disconnect();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(MessageEvent event) {
        event.getMessage();
    }
}
