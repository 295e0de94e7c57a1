/*
 * An activity that loads one page into a MyWebView. The page address is built from the JSON in the
 * "jsonParam" extra, which must hold "url", "param_in" and "callback". A progress bar tracks
 * loading, an optional title bar is hidden when "noTitle" is 1, and the back key walks back
 * through the web history before leaving. Both cancel buttons close the activity.
 */
package com.cyrivex.kzj.window;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cyrivex.kzj.MyWebView;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.activity.BaseActivity;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SelectionActivity extends BaseActivity {
    private Button btnSelectCancel;
    private ImageButton btnSelectCancelImage;
    /**
     * Instance fields, so each open instance steps back its own page.
     */
    MyWebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        webView = findViewById(R.id.detailWebview_selection);
        final LinearLayout titlebar = findViewById(R.id.scheme_titlebar_selection);
        webView.setWebChromeClient(new WebChromeClient(){
            // Looked up when the anonymous client is built, after setContentView, so the view
            // already exists. The null check covers a layout without this bar.
            ProgressBar bar = SelectionActivity.this
                    .findViewById(R.id.myProgressBar_selection);
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }
            //显示加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (bar != null) {
                    // At 100 the bar hides. Below that it reappears if hidden and shows the value:
                    // for example, 40 makes the bar visible at 40.
                    if (newProgress == 100)
                        bar.setVisibility(View.INVISIBLE);
                    else {
                        if (View.INVISIBLE == bar.getVisibility())
                            bar.setVisibility(View.VISIBLE);
                        bar.setProgress(newProgress);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        btnSelectCancel = findViewById(R.id.btnSelectCancel_selection);
        btnSelectCancelImage = findViewById(R.id.btnBackImage_selection);
        final Intent i = getIntent();
        String jsonParam = i.getStringExtra("jsonParam");
        int noTitle = i.getIntExtra("noTitle",0);
        if(noTitle == 1){
            titlebar.setVisibility(View.GONE);
        }
        System.out.println(jsonParam);
        try {
            // getString throws if any of the three keys is missing. A non-object or null extra
            // also throws. In every such case the exception is caught and no page is loaded.
            JSONObject jsonobjall = (JSONObject)new JSONTokener(jsonParam).nextValue();
            String url = jsonobjall.getString("url");
            String param_in = jsonobjall.getString("param_in");
            String callback = jsonobjall.getString("callback");
            if(url.equals("") || url == null){
            }else{

                // The values are concatenated without URL encoding. For example, url "a/b",
                // param_in "x" and callback "y" give the fixed host prefix followed by
                // "a/b?param_in=x&callback=y".
                webView.loadUrl("https://app.wellness-service.example/" + url + "?param_in=" + param_in + "&callback=" + callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //按下键盘上返回按钮
        webView.setOnKeyListener(new View.OnKeyListener(){
            // The key is consumed only on a back-key down while the page has history. Otherwise
            // false lets the activity handle back and close.
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        if (webView.canGoBack() == true){
                            webView.goBack();//返回上个页面
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // Both the text button and the image button simply close the activity, with no result set.
        btnSelectCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSelectCancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
