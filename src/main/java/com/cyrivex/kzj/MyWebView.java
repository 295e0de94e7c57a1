/*
 * Hosts app web pages inside an Activity and lets page JavaScript drive native screens, login
 * state and navigation. The two-argument constructor does all the wiring: it installs a chrome
 * client for file pickers and JS dialogs, the inner WebViewClient that routes custom-scheme links,
 * and a bridge object exposed to scripts as "appport". Every load goes through the overridden
 * loadUrl, which attaches the stored token header only for app hosts. The "SP" preferences and
 * TokenManger are the shared state read and written by the bridge, the client and loadUrl. Host
 * activities read results back through onActivityResult and SchemeActivity's handler.
 */
package com.cyrivex.kzj;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.cyrivex.kzj.activity.BigPicActivity;
import com.cyrivex.kzj.activity.BusinessActivity;
import com.cyrivex.kzj.activity.MainActivity;
import com.cyrivex.kzj.activity.MsgDetailsActivity;
import com.cyrivex.kzj.activity.PublishPurchaseActivity;
import com.cyrivex.kzj.activity.SchemeActivity;
import com.cyrivex.kzj.activity.SubscriptionListActivity;
import com.cyrivex.kzj.activity.SubscritionActivity;
import com.cyrivex.kzj.util.AppVersionManager;
import com.cyrivex.kzj.util.DeleteUtil;
import com.cyrivex.kzj.util.LoadDataUtil;
import com.cyrivex.kzj.util.MessageEvent;
import com.cyrivex.kzj.util.SpUtil;
import com.cyrivex.kzj.util.TakePicture;
import com.cyrivex.kzj.util.TokenManger;
import com.cyrivex.kzj.window.SelectionActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWebView extends WebView {

    private static final String TAG = "MyActivity";
    private MainActivity mMainActivity;

    /**
     * One-shot flag set by the host; getNeedReload reads and clears it.
     */
    private boolean needReload;
    /**
     * The context cast to Activity, so pickers and selections are started for a result and answers
     * reach the hosting activity.
     */
    private Activity mActivity;
    private Intent mSourceIntent;
    private static final int REQUEST_CODE_PICK_IMAGE = 0;
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 1;

    /**
     * Value 1, the same request code openSelection uses, so a result handler keyed only on the
     * code receives both.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    private ValueCallback<Uri> mUploadMsg;
    /**
     * Pending pre-5.0 upload callback; while it is non-null openFileChooser ignores new requests,
     * and nothing in this class sets it back to null.
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * Callback for the 5.0+ picker, replaced on every onShowFileChooser call.
     */
    ValueCallback<Uri[]> mUploadMessageList;
    private Context mContext;
    /**
     * Preferences file "SP", read and written by the bridge and the client for keys such as
     * parent_need_reload, scheme_page_step, clientId, userType and x-auth-token.
     */
    private SharedPreferences mSp;

    /**
     * Only stores the context in the superclass; no clients, settings or bridge are installed, and
     * mActivity, mContext and mSp stay null.
     */
    public MyWebView(Context context) {
        super(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mActivity = (Activity) context;
        mSp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                if (mUploadMessage != null) return;
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                mActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            // For Android > 4.1

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            // For Android 5.0+
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadMessageList = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                mActivity.startActivityForResult(Intent.createChooser(intent,"File Browser"), FILECHOOSER_RESULTCODE);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // android 6.0以下通过title获取
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                        view.loadUrl("");
                    }
                }
            }


            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
                b.setTitle("对话框").setMessage(message).setPositiveButton("确定", null);
                b.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                // 禁止响应按back键的事件
                b.setCancelable(false);
                b.create().show();
                // 立即确认，不等待用户点击
                result.confirm();
                return true;
            }

            //处理javascript中的confirm
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
                b.setTitle("对话框").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                b.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        Log.v("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                b.create().show();
                return true;
            }

        });
        // Required for the "appport" bridge below and for the javascript: URL that saveToken
        // loads.
        getSettings().setJavaScriptEnabled(true);


        getSettings().setAppCacheEnabled(true);
        getSettings().setAppCacheMaxSize(1024 * 1024 * 10);// 设置缓存大小
        // LOAD_NO_CACHE makes every request go to the network regardless of the app cache settings
        // above.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        getSettings().setAllowFileAccess(true);// 设置可以访问文件

        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上

        // Below KitKat image loading starts off and onPageFinished turns it on, so text renders
        // before images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getSettings().setLoadsImagesAutomatically(true);
        } else {
            getSettings().setLoadsImagesAutomatically(false);
        }
        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); //提高渲染优先级
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        // On 5.0+ an HTTPS page may not load HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上不允许混合内容
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Methods marked @JavascriptInterface run on a WebView background thread, not the UI
        // thread; anything touching the view must be posted, as saveToken does. Declared inside
        // the constructor, so it can use the constructor's context parameter.
        class PageJsObject {

            @JavascriptInterface
            public String getDevice() {
                return Build.MODEL;
            }

            @JavascriptInterface
            public String getOsVersion() {
                return Build.VERSION.RELEASE;
            }

            @JavascriptInterface
            public String getAppVersion() {
                return AppVersionManager.getVersionName(mContext);//获取版本名称
            }

            @JavascriptInterface
            public String getSn() {
                TokenManger manger = new TokenManger(getContext());
                return manger.getSn();
            }

            @JavascriptInterface
            public String getToken() {
                TokenManger manger = new TokenManger(getContext());
                return manger.getToken();
            }

            @JavascriptInterface
            public void saveToken(String uid) {
                // Only a 32-character value is stored; anything else, such as a 31-character
                // string, shows a page alert instead. Events 3 and 1 are posted in both cases.
                if (uid.length() == 32) {
                    TokenManger manger = new TokenManger(getContext());
                    manger.setToken(uid);
                } else {
                    post(new Runnable() {//桥接线程不能调用WebView，交给界面线程
                        @Override
                        public void run() {
                            loadUrl("javascript:alert('错误的用户识别码')");
                        }
                    });
                }
                EventBus.getDefault().post(new MessageEvent(3));
                EventBus.getDefault().post(new MessageEvent(1));
            }

            @JavascriptInterface
            public void saveRongToken(String uid) {
                TokenManger manger = new TokenManger(getContext());
                manger.setRongToken(uid);
            }

            @JavascriptInterface
            public String getRongToken() {
                TokenManger manger = new TokenManger(getContext());
                return manger.getRongToken();
            }

            @JavascriptInterface
            public void closeAct(int code) {
                Log.d(TAG, "closeAct: " + "用户登陆,关闭界面!" + code);
                if (code == 0){
                    Activity activity = (Activity) getContext();
                    activity.finish();
                }else if (code == 1) {
                    SharedPreferences.Editor edit = mSp.edit();
                    edit.putString("parent_need_reload", "1");
                    edit.commit();
                    Activity activity = (Activity) getContext();
                    activity.finish();
                }
                else if (code == 2) {
                    SharedPreferences.Editor edit = mSp.edit();
                    edit.putString("parent_need_reload", "1");
                    edit.commit();
                }
            }

            @JavascriptInterface
            public void takePicture() {
                // The TakePicture instance is not kept by this class.
                new TakePicture(getContext());
            }

            @JavascriptInterface
            public void openSelection(String str) {
                Intent intent = new Intent();
                intent.setClass(mContext, SelectionActivity.class);
                intent.putExtra("jsonParam", str);
                mActivity.startActivityForResult(intent, 1);
            }

            @JavascriptInterface
            public void openSelectionWithNoTitle(String str) {
                Intent intent = new Intent();
                intent.setClass(mContext, SelectionActivity.class);
                intent.putExtra("jsonParam", str);
                intent.putExtra("noTitle", 1);
                mActivity.startActivityForResult(intent, 1);
            }

            @JavascriptInterface
            public void SelectionFinished(String str) {
                Intent intent = new Intent();
                intent.putExtra("jsonParam",str);
                Activity activity = (Activity) getContext();
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }

            @JavascriptInterface
            public String getClientId() {
                String clientId = mSp.getString("clientId", null);
                //防止初次安装APP获取不到clientid，js接口中重新获取clientid
                if (clientId == null) {
                    System.out.println("防止初次安装APP获取不到clientid，js接口中重新获取clientid：" + clientId);
                }
                return clientId;
            }

            @JavascriptInterface
            public void goNext() {
                SharedPreferences.Editor editor = mSp.edit();
                int step = mSp.getInt("scheme_page_step", 0);
                step++;
                editor.putInt("scheme_page_step", step);
                editor.commit();
                Bundle b = new Bundle();
                b.putInt("scheme_page_step", step);
                Message mes = new Message();
                mes.what = 1;
                mes.setData(b);
                if (mActivity instanceof SchemeActivity) {
                    ((SchemeActivity) mActivity).mainhandler.sendMessage(mes);
                }
            }

            @JavascriptInterface
            public void finishStep() {
                SharedPreferences.Editor editor = mSp.edit();
                editor.remove("scheme_page_step");
                editor.commit();
                Message mes = new Message();
                mes.what = 2;
                if (mActivity instanceof SchemeActivity) {
                    ((SchemeActivity) mActivity).mainhandler.sendMessage(mes);
                }
            }

            @JavascriptInterface
            public void conversation(String id) {
                String memberId = SpUtil.getMemberId(mContext);
                if (!TextUtils.isEmpty(memberId)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("from_id", SpUtil.getMemberId(mContext));
                    map.put("to_id", id);
                    new LoadDataUtil().loadData("createMsg", map, new LoadDataUtil.OnUpdataListner() {
                        @Override
                        public void onResult(String json) {
                            try {
                                JSONObject js = new JSONObject(json);
                                String resultId = js.getString("result").trim();
                                String name = js.optString("name").trim();
                                Intent intent = new Intent(mContext, MsgDetailsActivity.class);
                                intent.putExtra("id", resultId);
                                intent.putExtra("name", name);
                                mContext.startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError() {
                            Toast.makeText(mContext, "网络连接异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    getMemberId(id);
                }
            }

            /**
             * @desc 登出
             */
            @JavascriptInterface
            public void logout() {
                //断开融云连接
                RongIM.getInstance().disconnect();
                RongIM.getInstance().logout();
                TokenManger manger = new TokenManger(mContext);
                manger.removeToken();
                manger.removeRongToken();
                mSp.edit().putInt("userType",0).commit();
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
                        @Override
                        public void onSuccess(List<Conversation> conversations) {
                            // 判断集合是否为空
                            if (conversations == null || conversations.size() <= 0) {
                                return;
                            }
                            for (Conversation conversation : conversations) {
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }
                EventBus.getDefault().post(new MessageEvent(2));
            }

            /**
             * @desc 清除图片缓存
             */
            @JavascriptInterface
            public void clearCache() {
                // Uses the constructor's context parameter, captured by this local class.
                DeleteUtil.deleteImgCache(context);
            }
            /**
             * @desc 重启需求
             */
            @JavascriptInterface
            public void restartNeed(String id) {
                // Login is judged by the x-auth-token entry in the "SP" preferences, not by
                // TokenManger. Without it a login page opens; with it PublishPurchaseActivity
                // opens for the given id.
                String pfXToken = mSp.getString("x-auth-token", "");
                if (TextUtils.isEmpty(pfXToken)){
                    Intent intent = new Intent(getContext(), SchemeActivity.class);
                    intent.setData(Uri.parse("app.wine-market.example/mobile/login?closeAfterFinished=1"));
                    getContext().startActivity(intent);
                }else{
                    Intent intent = new Intent(getContext(), PublishPurchaseActivity.class);
                    intent.putExtra("id",id);
                    getContext().startActivity(intent);
                }
            }
            @JavascriptInterface
            public String  deviceInfo() {

                return "android";
            }
        }
        // Page scripts reach the bridge as window.appport, for example appport.getToken().
        addJavascriptInterface(new PageJsObject(), "appport");
    }

    @Override
    public void loadUrl(String url) {
        System.out.println("url: " + url);
        Map<String, String> extraHeaders = new HashMap<>();
        String token = new TokenManger(getContext()).getToken();
        if (token != null && !token.equals("") && !token.equals("null") && isAppUrl(url)) {
            extraHeaders.put("x-auth-token", token);
        }
        System.out.println("x-auth-token present: " + !TextUtils.isEmpty(token));
        setWebViewClient(new WebViewClient());
        super.loadUrl(url, extraHeaders);
    }

    /** 本应用自己的站点（*.example）：只有它们在本视图中打开、带登录令牌 */
    public static boolean isAppUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return ("https".equals(uri.getScheme()) || "http".equals(uri.getScheme())) && host != null && host.endsWith(".example");
    }

    public void setMainActivity(MainActivity activity) {
        this.mMainActivity = activity;
    }

    /**
     * Non-static inner class, so it reads mSp and mActivity of the enclosing view.
     */
    public class WebViewClient extends android.webkit.WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // indexOf(...) == 0 acts as a prefix test, so the scheme must begin the URL.
            if (url.indexOf("cyrivex://app/") == 0) {
                //特殊处理商家详情页链接
                if (url.contains("viewMember")) {
                    int index = url.indexOf("=");
                    String id = url.substring(index + 1);
                    Log.d(TAG, "商家id: " + id);
                    Intent intent = new Intent(getContext(), BusinessActivity.class);
                    intent.putExtra("id", id);
                    getContext().startActivity(intent);
                }else{
                    Intent intent = new Intent(getContext(), SchemeActivity.class);
                    intent.setData(Uri.parse(url));
                    getContext().startActivity(intent);
                }


            } else if (url.indexOf("cyrivex://img/") == 0) {

                Intent intent = new Intent(getContext(), BigPicActivity.class);
                int index = url.indexOf("//img/");
                intent.putExtra("url", url.substring(index + 6));
                getContext().startActivity(intent);
                mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(intent);
            } else if (url.startsWith("cyrivex://native/")) {
                // A stored x-auth-token decides whether native screens open directly or through
                // the login page first.
                String pfXToken = mSp.getString("x-auth-token", "");
                if (!url.contains("?")) {
                    // Without a query the whole remainder is the screen name; only
                    // subscriberCenter acts, and other names are consumed silently.
                    String scheme = url.substring("cyrivex://native/".length());
                    if (scheme.equals("subscriberCenter")) {
                        if (TextUtils.isEmpty(pfXToken)){
                            Intent intent = new Intent(getContext(), SchemeActivity.class);
                            intent.setData(Uri.parse("app.wine-market.example/mobile/login?closeAfterFinished=1"));
                            getContext().startActivity(intent);
                        }else{
                            Intent intent = new Intent(getContext(),SubscritionActivity.class);
                            getContext().startActivity(intent);
                        }
                    }
                }else{
                    // With a query, the screen name runs from the prefix up to the first "?".
                    String scheme = url.substring("cyrivex://native/".length(),url.indexOf("?"));
                    if (scheme.equals("subscriberCenter")){
                        if (TextUtils.isEmpty(pfXToken)){
                            Intent intent = new Intent(getContext(), SchemeActivity.class);
                            intent.setData(Uri.parse("app.wine-market.example/mobile/login?closeAfterFinished=1"));
                            getContext().startActivity(intent);
                        }else{
                            Intent intent = new Intent(getContext(),SubscritionActivity.class);
                            getContext().startActivity(intent);
                        }
                    }else if (scheme.equals("tagNeeds")){
                        try {
                            // The decoded URL is sliced by position, so it relies on name, type
                            // and is_subscribe in that order, each value followed by one
                            // separator. Example: "...?name=red&type=2&is_subscribe=1" gives
                            // "red", "2" and "1".
                            String decodedUrl = URLDecoder.decode(url,"UTF-8");
                            int nameIndex = decodedUrl.indexOf("name=");
                            int typeIndex = decodedUrl.indexOf("type=");
                            int subscribeIndex = decodedUrl.indexOf("is_subscribe=");
                            String name = decodedUrl.substring(nameIndex + 5,typeIndex - 1);
                            String type = decodedUrl.substring(typeIndex + 5,subscribeIndex -1);
                            String subscribe = decodedUrl.substring(subscribeIndex + 13);
                            Intent intent = new Intent(getContext(), SubscriptionListActivity.class);
                            intent.putExtra("name",name);
                            intent.putExtra("type",type);
                            intent.putExtra("subscribe",subscribe);
                            getContext().startActivity(intent);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                if (Uri.parse(url).getScheme() == null) {
                    url = "https://" + url;//未带协议时补全https
                }
                if (isAppUrl(url)) {
                    view.loadUrl(url);
                } else {//站外链接及mailto等其他协议交给系统打开
                    // Other hosts and schemes such as mailto go to the system; when no app can
                    // handle them the exception is only logged.
                    try {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            WebSettings settings = view.getSettings();
            if (!settings.getLoadsImagesAutomatically()) {
                settings.setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // 加载空白页，替代默认的错误界面
            view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        }

        /**
         * 统一仅做404 500 处理
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Logs the status of every HTTP error response, subresources included.
            super.onReceivedHttpError(view, request, errorResponse);
            final int errorCode = errorResponse.getStatusCode();
            System.out.println("onReceivedHttpError code = " + errorCode);
            if (404 == errorCode || 500 == errorCode) {
                String url = request.getUrl().toString();
                if (url.contains("https://news.wine-market.example/")) {
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }

    /**
     * Needs a stored token, otherwise it does nothing. The token is sent to "getMemberId", the id
     * is cached with SpUtil so later conversation calls skip this step, and then "createMsg" runs
     * just as in conversation().
     */
    private void getMemberId(final String userid) {
        TokenManger manger = new TokenManger(mContext);
        String token = manger.getToken();
        if (!TextUtils.isEmpty(token)) {
            Map<String, String> mapToken = new HashMap<>();
            mapToken.put("x-auth-token", token);
            new LoadDataUtil().loadData("getMemberId", mapToken, new LoadDataUtil.OnUpdataListner() {
                @Override
                public void onResult(String json) {
                    try {
                        JSONObject js = new JSONObject(json);
                        String memberId = js.getString("result").trim();
                        SpUtil.setMemberId(mContext, memberId);
                        Map<String, String> map = new HashMap<>();
                        map.put("from_id", memberId);
                        map.put("to_id", userid);
                        new LoadDataUtil().loadData("createMsg", map, new LoadDataUtil.OnUpdataListner() {
                            @Override
                            public void onResult(String json) {
                                try {
                                    JSONObject js = new JSONObject(json);
                                    String resultId = js.getString("result").trim();
                                    String name = js.optString("name").trim();
                                    Intent intent = new Intent(mContext, MsgDetailsActivity.class);
                                    intent.putExtra("id", resultId);
                                    intent.putExtra("name", name);
                                    mContext.startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError() {
                                Toast.makeText(mContext, "网络连接异常", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError() {
                    Toast.makeText(mContext, "网络连接异常", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void setNeedReload(Boolean needReload) {
        this.needReload = needReload;
    }

    /**
     * Read-and-clear: after setNeedReload(true) the first call returns true and later calls return
     * false until the flag is set again.
     */
    public boolean getNeedReload() {
        boolean needReload = this.needReload;
        this.needReload = false;
        return needReload;
    }
}
