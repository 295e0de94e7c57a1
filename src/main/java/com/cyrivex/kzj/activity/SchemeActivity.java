/*
 * Opens links of the app's custom scheme in a WebView: onCreate strips the scheme prefix, pulls
 * optional share fields out of the link, then loads in-app URLs in place and hands other URLs to
 * the system. Back handling walks the WebView history first and only then finishes, reopening
 * MainActivity when an AdsBean extra came with the intent. Keys in the "SP" preferences file act
 * as signals between screens: a page-step counter that swaps the back and go-previous buttons, a
 * reload flag checked on restart, and a pending upload path checked on resume. Activity results
 * carrying a JSON callback description become JavaScript calls on the page, and the static
 * activity_status records the last lifecycle callback.
 */
package com.cyrivex.kzj.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cyrivex.kzj.Beans.AdsBean;
import com.cyrivex.kzj.MyWebView;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.SplashActivity;
import com.cyrivex.kzj.util.FileUploader;
import com.cyrivex.kzj.util.ShareInfo;
import com.cyrivex.kzj.util.SpUtil;

import java.net.URLDecoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SchemeActivity extends BaseActivity {
    /**
     * The three request codes are all handled the same way in onActivityResult, by forwarding the
     * returned JSON to a page callback.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0;
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 1;
    private static final int REQUEST_CODE_SELECTION_FINISHED = 2;
    private WebSettings mWebSettings;
    private AdsBean mAdsBean;
    MyWebView webView;
    private Button btnBack;
    private ImageButton btnBackImage;
    private Button btnGoPrev;
    private ImageButton btnGoPrevImage;
    private ImageButton btnShare;
    /**
     * Public, and replaced near the end of onCreate by a handler that swaps the back and
     * go-previous buttons on messages 1 and 2.
     */
    public Handler mainhandler;
    private TextView  txt_schme_title;
    private String detailId;

    private ShareInfo shareInfo;
    /**
     * Static, so it is shared by every instance: 1 after onCreate, 2 after onStart or onRestart, 3
     * after onResume, 4 after onPause, 0 after onStop.
     */
    static int activity_status;

    /**
     * Returns "" while SpUtil reports a first run; otherwise asks ActivityManager for the single
     * most recent task and returns the class name of its top activity.
     */
    private String getCurrentActivityName(Context context) {
        if (SpUtil.getFirst(context)) {
            return "";
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
            ComponentName cn = runningTasks.get(0).topActivity;
            return cn.getClassName();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity_status = 1;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme);
        this.getWindow().addFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        this.getWindow().addFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        setStatusBar(getResources().getColor(R.color.topbarwhite));

        // ShareSDK is initialised here only when SpUtil does not report a first run; showShare
        // initialises it again before every share.
        if (!SpUtil.getFirst(SchemeActivity.this)) {
            ShareSDK.initSDK(SchemeActivity.this, "sharesdk的appkey");
        }

        mainhandler=new Handler();

        webView = findViewById(R.id.detailWebview);
        mWebSettings = webView.getSettings();
        // JavaScript and DOM storage are on because the loaded pages call back into the app
        // through javascript: URLs such as goPrev() and result callbacks.
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);

        // Mixed-content settings exist only from Lollipop, so older versions keep the WebView
        // default.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时取消加载
                handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            // Looked up once, when the client is built; if the layout lacks the bar it stays null
            // and progress updates are skipped.
            ProgressBar bar = findViewById(R.id.myProgressBar);

            //加载标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // onReceivedHttpError exists only from API 23, so older versions fall back to
                // checking the page title for error text.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                        view.loadUrl("");
                    }
                }
            }
            //进度条显示
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if(bar != null) {
                    // At 100 the bar is hidden; any lower value makes it visible again, so a new
                    // load after a finished one shows the bar again.
                    if (newProgress == 100) {
                        bar.setVisibility(View.INVISIBLE);
                    } else {
                        if (View.INVISIBLE == bar.getVisibility()) {
                            bar.setVisibility(View.VISIBLE);
                        }
                        bar.setProgress(newProgress);
                    }
                }

                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
                b.setTitle("对话框").setMessage(message)
                        .setPositiveButton("确定", null);
                // Returning true consumes every key, so neither Back nor other keys reach the
                // dialog.
                b.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                // 禁用响应 Back键的操作
                b.setCancelable(false);

                AlertDialog dialog = b.create();
                dialog.show();
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
                b.setTitle("对话框").setMessage(message)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        result.confirm();
                                    }
                                }

                        )

                        .setNeutralButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.cancel();
                                    }
                                }
                        );


                // Cancels the result if the dialog is cancelled some other way, so the page script
                // always gets an answer.
                b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });

                b.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        Log.v("onJsConfirm", "keyCode==" + keyCode + "event="
                                + event);
                        return true;
                    }
                });

                AlertDialog dialog = b.create();
                dialog.show();
                return true;
            }
        });

        //返回按钮
        btnBack=findViewById(R.id.btnBack);
        btnBackImage=findViewById(R.id.btnBackImage);
        btnGoPrev=findViewById(R.id.btnGoPrev);
        btnGoPrevImage=findViewById(R.id.btnGoPrevImage);
        txt_schme_title=findViewById(R.id.txt_schme_title);
        btnShare=findViewById(R.id.btn_share_scheme);     //点击分享按钮
        final Intent intent = getIntent();
        // When present, this AdsBean decides where Back goes once the WebView history is empty.
        mAdsBean = intent.getParcelableExtra("imgsUrl");

        // 获取 intent 的动作对应的 Uri
        String intent_uri = intent.getDataString().replace("cyrivex://app/", "");
        // Only the link handling is inside the try, so a failure here still lets the button
        // listeners below be registered.
        try {
            if (intent_uri.equals("")) {
                startActivity(new Intent(SchemeActivity.this, SplashActivity.class));
                finish();
            }
            else {
                if (activity_status == 2) {
                    finish();
                    overridePendingTransition(0, 0); //关闭转场的动画，美化过渡
                    startActivity(intent); //再开启，刷新activity

                }

                // Share fields are read only when the link mentions getShareAbliity; each field
                // found is cut from its name up to the next '&' and split on '='. Example:
                // "...&share_title=Hi%20there&share_url=..." gives "share_title=Hi%20there", then
                // pairs[1] "Hi%20there", decoded to "Hi there".
                if (intent_uri.indexOf("getShareAbliity") != -1) {
                    btnShare.setVisibility(View.VISIBLE);
                    shareInfo = new ShareInfo();
                    String[] fields={"itemid","share_title","share_desc","share_image","share_url"};
                    for (String field:fields){
                        if (intent_uri.indexOf(field) != -1) {
                            String temp=intent_uri.substring(intent_uri.indexOf(field));
                            String[] pairs=temp.split("&");
                            temp=pairs[0];
                            pairs=temp.split("=");
                            if (field.equals("share_title")) {
                                if (pairs.length > 1) {
                                    shareInfo.setTitle(URLDecoder.decode(pairs[1],"UTF-8"));
                                }
                            } else if (field.equals("share_desc")) {
                                if (pairs.length > 1) {
                                    shareInfo.setDesc(URLDecoder.decode(pairs[1],"UTF-8"));
                                }
                            } else if (field.equals("share_image")) {
                                // A share_image field with no value falls back to a fixed
                                // thumbnail image.
                                if (pairs.length > 1) {
                                    shareInfo.setImage(URLDecoder.decode(pairs[1],"UTF-8"));
                                } else {
                                    shareInfo.setImage("https://app.shop.example/mobile/img/thumb.png");
                                }

                            } else if (field.equals("share_url")) {
                                // share_url 之后的全部内容都作为分享链接
                                int shareUrlIdx=intent_uri.indexOf("share_url=");
                                temp=intent_uri.substring(shareUrlIdx+9+1);
                                shareInfo.setUrl(URLDecoder.decode(temp));

                            }
                        }
                    }
                }

                String prefix=intent_uri.substring(0,Math.min(5,intent_uri.length()));
                if (!prefix.contains("https")&&!prefix.contains("http:")){
                    intent_uri="https://"+intent_uri;
                }
                if (MyWebView.isAppUrl(intent_uri)){
                    webView.loadUrl(intent_uri);
                }
                else{//站外链接交给系统打开，本页如按返回键一样关闭
                    // onBackPressed runs first so this screen goes back or closes exactly as if
                    // Back were pressed, then the external URL opens in whatever app handles
                    // ACTION_VIEW.
                    onBackPressed();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intent_uri)));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same rule as onBackPressed: go back in web history if possible, else finish, or reopen
        // MainActivity with the AdsBean when one was passed in.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (mAdsBean == null) {
                        txt_schme_title.setText("");
                        finish();
                    } else {
                        Intent actIntent = new Intent(SchemeActivity.this, MainActivity.class);
                        actIntent.putExtra("imgsUrl", mAdsBean);
                        startActivity(actIntent);
                        finish();
                    }
                }
            }
        });


        btnBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (mAdsBean == null) {
                        txt_schme_title.setText("");
                        finish();
                    } else {
                        Intent actIntent = new Intent(SchemeActivity.this, MainActivity.class);
                        actIntent.putExtra("imgsUrl", mAdsBean);
                        startActivity(actIntent);
                        finish();
                    }
                }
            }
        });
        // scheme_page_step counts page steps that can be undone with goPrev; it is lowered by one
        // but never below 0. Example: 2 becomes 1 and the buttons stay; 1 becomes 0 and the normal
        // back buttons return.
        btnGoPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences("SP", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                int step=sharedPreferences.getInt("scheme_page_step",0);
                if (step>0){
                    step=step-1;
                }
                if(step<=0){
                    btnBack.setVisibility(View.VISIBLE);
                    btnBackImage.setVisibility(View.VISIBLE);

                    btnGoPrev.setVisibility(View.GONE);
                    btnGoPrevImage.setVisibility(View.GONE);

                }

                editor.putInt("scheme_page_step",step);
                // commit writes synchronously, so the lowered step is stored before the page's
                // goPrev() runs.
                editor.commit();
                MyWebView webView = findViewById(R.id.detailWebview);
                // The step change and button swap happen on the native side first; the page itself
                // performs the step back in its goPrev() function.
                webView.loadUrl("javascript:goPrev()");

            }
        });

        // Duplicate of the text button's handler so the icon and the text version behave the same
        // way.
        btnGoPrevImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences("SP", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                int step=sharedPreferences.getInt("scheme_page_step",0);
                if (step>0){
                    step=step-1;
                }
                if(step<=0){
                    btnBack.setVisibility(View.VISIBLE);
                    btnBackImage.setVisibility(View.VISIBLE);

                    btnGoPrev.setVisibility(View.GONE);
                    btnGoPrevImage.setVisibility(View.GONE);

                }
                editor.putInt("scheme_page_step",step);
                editor.commit();
                MyWebView webView = findViewById(R.id.detailWebview);
                webView.loadUrl("javascript:goPrev()");
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showShare();
            }
        });

        // Message 1 hides the back buttons and shows go-previous; message 2 restores the back
        // buttons. The scheme_page_step value in the bundle is read, but the visibility change
        // does not depend on it.
        mainhandler=new Handler(){
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if(message!=null) {
                    if (message.what == 1) {
                        int value = (int) message.getData().get("scheme_page_step");
                        btnBack.setVisibility(View.GONE);
                        btnBackImage.setVisibility(View.GONE);
                        btnGoPrev.setVisibility(View.VISIBLE);
                        btnGoPrevImage.setVisibility(View.VISIBLE);

                    } else if (message.what == 2) {
                        btnBack.setVisibility(View.VISIBLE);
                        btnBackImage.setVisibility(View.VISIBLE);

                        btnGoPrev.setVisibility(View.GONE);
                        btnGoPrevImage.setVisibility(View.GONE);

                    }
                }
            }
        };
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onStart() {
        super.onStart();
        activity_status = 2;
    }
    @Override
    public void onRestart() {
        super.onRestart();
        activity_status = 2;

        // parentNeedReload clears its flag as it reads it, so another screen's request reloads
        // this page only once; clearView blanks the old content before the same URL loads again.
        if (parentNeedReload() == true) {
            MyWebView myWebView = findViewById(R.id.detailWebview);
            myWebView.clearView();
            myWebView.loadUrl(myWebView.getUrl());
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        activity_status = 0;
    }
    @Override
    public void onResume() {
        super.onResume();
        activity_status = 3;
        // fileUploaded clears the stored path, so each pending upload is started once; the
        // FileUploader gets the path, the WebView and the bar, and is not kept after construction.
        String path = fileUploaded();
        if (path != null) {
            ProgressBar progressBar = findViewById(R.id.ajaxProgressBar);
            progressBar.setVisibility(View.VISIBLE);
            MyWebView webView = findViewById(R.id.detailWebview);
            new FileUploader(path, webView, progressBar);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        activity_status = 4;

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed picks are dropped silently, so the page callback is never called for
        // them.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_PICK_IMAGE || requestCode == REQUEST_CODE_IMAGE_CAPTURE || requestCode == REQUEST_CODE_SELECTION_FINISHED) {
            try {
                String json = intent.getStringExtra("jsonParam");
                // The jsonParam extra must hold an object with a string "callback" and an object
                // "param"; a missing extra or malformed JSON ends in the catch below and the page
                // is not called.
                JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
                String callback = jsonObject.getString("callback");
                String param = jsonObject.getJSONObject("param").toString();
                // 转义后放入单引号字符串，避免破坏脚本
                param = param.replace("\\", "\\\\").replace("'", "\\'");
                MyWebView webView = findViewById(R.id.detailWebview);
                webView.loadUrl("javascript:" + callback + "('" + param + "')");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * True only when "parent_need_reload" is exactly "1", and only then is the key removed; any
     * other stored value is left in place and reads as false.
     */
    public boolean parentNeedReload() {
        boolean result = false;
        SharedPreferences sharedPreferences = getSharedPreferences("SP", Context.MODE_PRIVATE);
        final String parent_need_reload = sharedPreferences.getString("parent_need_reload", null);
        if (parent_need_reload != null) {
            if (parent_need_reload.equals("1")) {
                result = true;
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove("parent_need_reload");
                editor.commit();
            }
        }
        return result;
    }
    /**
     * Read-and-clear: returns the stored upload path or null, and removes the key whenever a path
     * was found.
     */
    public String fileUploaded() {
        String path = null;
        SharedPreferences sharedPreferences = getSharedPreferences("SP", Context.MODE_PRIVATE);
        path = sharedPreferences.getString("upload_file_path", null);
        if (path != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove("upload_file_path");
            editor.commit();
        }
        return path;
    }
    /**
     * Uses the ShareInfo filled from the share fields in onCreate; the share URL serves both as
     * the link behind the title and as the shared link.
     */
    private void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权       客户端分享
        oks.disableSSOWhenAuthorize();
        oks.setTitle(shareInfo.getTitle());  //分享标题
        oks.setTitleUrl(shareInfo.getUrl());  //点击标题连接地址
        oks.setText(shareInfo.getDesc());   //描述
        oks.setImageUrl(shareInfo.getImage());   //网络图片地址
        oks.setUrl(shareInfo.getUrl());
        oks.setComment("");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://www.shop.example");
        // 启动分享GUI
        oks.show(this);
    }



    //执行回退命令
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (mAdsBean == null) {
                txt_schme_title.setText("");
                finish();
            } else {
                // Returning to MainActivity passes the same AdsBean back under "imgsUrl", the key
                // this activity reads it from.
                Intent actIntent = new Intent(SchemeActivity.this, MainActivity.class);
                actIntent.putExtra("imgsUrl", mAdsBean);
                startActivity(actIntent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with EventBus registration of this activity so the bus stops delivering to it
        // after destroy.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the "value" string that networkTask puts in each message's bundle.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            Bundle b = msg.getData();
            String val = b.getString("value");
        }

    };

    /**
     * Builds a message whose bundle holds "value" and posts it to handler, so handleMessage runs
     * on the thread that owns handler.
     */
    Runnable networkTask = new Runnable() {

        @Override
        public void run() {

            Message msg = new Message();

            Bundle b = new Bundle();// 存放数据

            b.putString("value", "请求结果");

            msg.setData(b);

            handler.sendMessage(msg);// 向Handler发送消息


        }

    };


}
