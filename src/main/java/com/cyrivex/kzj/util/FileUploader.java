/*
 * Uploads one picture file in the background and passes the result to the web page. The
 * constructor stores the path, web view and progress bar and starts an Upload task at once, so it
 * must be called on the main thread. doInBackground builds a multipart request and returns the
 * response's url field, or null on failure. onPostExecute runs back on the main thread: it hides
 * the bar, then either shows a failure toast or calls the page's script function.
 */
package com.cyrivex.kzj.util;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.cyrivex.kzj.MyWebView;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Uploads the picture that SelectPictureWindow left under "upload_file_path" to the image service
 * (imageUp.jsp, part "pic", as the publish screens do), then hands the page the stored picture's
 * address as javascript:fileUploaded('{"url":"..."}') and hides the progress bar.
 */
public class FileUploader {
    /** The page function that receives the upload result. */
    private static final String CALLBACK = "fileUploaded";

    private String path;
    private MyWebView webView;
    private ProgressBar progressBar;

    public FileUploader(String path, MyWebView webView, ProgressBar progressBar) {
        this.path = path;
        this.webView = webView;
        this.progressBar = progressBar;
        new Upload().execute();
    }

    //异步上传图片
    private class Upload extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Sends the file as raw bytes in a part named pic, keeping the file's own name.
            File file = new File(path);
            RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("pic", file.getName(), requestFile);
            RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"),
                    "This is a description");
            try {
                String json = RetrofitUtil.postImg(description, body);
                // optString gives an empty string when url is missing, and any exception gives
                // null; onPostExecute treats both as a failed upload.
                return new JSONObject(json).optString("url");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String url) {
            // Hidden before the check, so the bar also goes away when the upload fails.
            progressBar.setVisibility(View.GONE);
            if (TextUtils.isEmpty(url)) {
                ToastUtil.showToast(webView.getContext(), "图片上传失败!");
                return;
            }
            try {
                JSONObject param = new JSONObject();
                param.put("url", url);
                // 转义后放入单引号字符串，避免破坏脚本
                String escaped = param.toString().replace("\\", "\\\\").replace("'", "\\'");
                // Backslashes must be doubled before quotes are escaped, or the backslash added in
                // front of a quote would be doubled too. Example: url a'b gives the JSON
                // {"url":"a'b"}, which becomes {"url":"a\'b"}; the single-quoted script string
                // turns this back into the original JSON.
                webView.loadUrl("javascript:" + CALLBACK + "('" + escaped + "')");
            } catch (Exception e) {
                // A failure here is only logged; the bar is already hidden and the page gets no
                // call.
                e.printStackTrace();
            }
        }
    }
}
