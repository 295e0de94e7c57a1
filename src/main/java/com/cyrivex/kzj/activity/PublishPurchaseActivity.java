/*
 * Collects a purchase request (title, count, price, city, invoice flag, anonymous flag, notes and
 * one picture) and posts it to the server, optionally prefilled from an existing request whose id
 * arrives in the "id" extra. onCreate binds the views, initView wires the listeners and initData
 * starts LoadPurchaseData, which fills the form and sets mCity_value and mImgUrl. A picture chosen
 * from the camera or album comes back through onActivityResult and is uploaded by ImgUpdata, which
 * stores the returned address in mImgUrl and holds mIsImgLoading true while it runs. publishForm
 * validates the inputs, copies them into the m* string fields and shows mDialog, and only then
 * starts AddPurchase, which reads those fields and turns the same mDialog into a success or error
 * dialog.
 */
package com.cyrivex.kzj.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.cyrivex.kzj.Beans.ParchaseResultBean;
import com.cyrivex.kzj.Beans.RePublishBean;
import com.cyrivex.kzj.Beans.UpdataImgResult;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.util.DensityUtil;
import com.cyrivex.kzj.util.ImgUtil;
import com.cyrivex.kzj.util.RetrofitUtil;
import com.cyrivex.kzj.view.RoundedTransformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Implements OnClickListener so one onClick handles the picture, submit and notice views of this
 * screen as well as the three buttons of the picker dialog built in showDialog.
 */
public class PublishPurchaseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The whole invoice row is clickable; initView makes a tap on it toggle
     * mCbPublishPurchaseTiket.
     */
    @BindView(R.id.btn_publish_purchase_ticket)
    RelativeLayout mBtnTicket;

    @BindView(R.id.et_publish_purchase_title)
    EditText mEtPublishPurchaseTitle;
    @BindView(R.id.et_publish_purchase_count)
    EditText mEtPublishPurchaseCount;
    @BindView(R.id.et_publish_purchase_price)
    EditText mEtPublishPurchasePrice;
    @BindView(R.id.et_publish_purchase_more)
    EditText mEtPublishPurchaseMore;
    /**
     * Its checked state becomes "1" or "0" in mTicket when the form is submitted.
     */
    @BindView(R.id.cb_publish_purchase_tiket)
    CheckBox mCbPublishPurchaseTiket;

    /**
     * Its checked state becomes "1" or "0" in mIsAnonymous when the form is submitted.
     */
    @BindView(R.id.cb_publish_purchase_anonymous)
    CheckBox mCbAnonymous;

    /**
     * These strings are snapshots taken by publishForm from the inputs and read by AddPurchase on
     * its worker thread; they hold the last submitted values, not live input.
     */
    private String mTitle = "";
    private String mCount = "";
    private String mPrice = "";
    private String mMore = "";
    private String mTicket = "";

    @BindView(R.id.iv_publish_purchase_picture)
    ImageView mIvPublishPurchasePicture;

    @BindView(R.id.btn_publish_purchase_ok)
    Button mBtnPublishPurchaseOk;

    @BindView(R.id.tv_head_title)
    TextView mTvHeadTitle;
    @BindView(R.id.iv_publish_purchase_notice)
    ImageView mIvPublishPurchaseNotice;

    /**
     * Not bound by ButterKnife; initView looks it up by id.
     */
    LinearLayout mBtnHeadBack;
    /**
     * The picker dialog, replaced on each showDialog call; the camera, album and cancel branches
     * of onClick dismiss it, and those buttons exist only inside it.
     */
    private Dialog dialog;
    /**
     * MediaStore row created just before the camera starts; the camera writes the full-size photo
     * there, and onActivityResult either uploads it or deletes the row if the camera was
     * cancelled. It lives only in memory.
     */
    private Uri photoUri = null;
    private ArrayList<String> mResults = new ArrayList<>();

    /**
     * Server address of the current picture, set by ImgUpdata after an upload or by
     * LoadPurchaseData from an existing request, and sent as thumb_image_url; empty means no
     * picture.
     */
    private String mImgUrl = "";

    /**
     * Request code for the album picker, matched in onActivityResult.
     */
    private static final int REQUEST_CODE = 123;
    private static final int REQUEST_EXTERNAL_STORAGE = 124;
    /**
     * Request code for the camera, matched in onActivityResult together with photoUri.
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 12;

    /**
     * 请求码,返回城市。
     */
    public static final int CITY_REQUEST_CODE = 1;

    @BindView(R.id.tv_publish_purchase_city)
    TextView mTvPublishPurchaseCity;
    /**
     * Sent as the "city" field; set from the city chooser's result or from loaded data.
     */
    private String mCity_value = "";//城市id
    private String mCity_name = "";//城市名字

    /**
     * Progress dialog created by publishForm and later switched by AddPurchase.onProgressUpdate
     * into the result dialog; onDestroy dismisses it.
     */
    private SweetAlertDialog mDialog;
    private String mIsAnonymous;
    /**
     * True from ImgUpdata.onPreExecute until its onProgressUpdate; while set, publishForm refuses
     * to submit.
     */
    private boolean mIsImgLoading;
    /**
     * Spinner shown in place of the picture while an upload runs.
     */
    @BindView(R.id.progress)
    AVLoadingIndicatorView mProgress;

    /**
     * The order matters: the layout must be set before ButterKnife.bind, binding must happen
     * before initView uses the fields, and initData runs last so loaded values land in bound
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_purchase);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setStatusBar(getResources().getColor(R.color.topbarwhite));
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        //返回按钮
        mBtnHeadBack = findViewById(R.id.btn_head_back);
        mBtnHeadBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mIvPublishPurchasePicture.setOnClickListener(this);
        mBtnPublishPurchaseOk.setOnClickListener(this);
        mIvPublishPurchaseNotice.setOnClickListener(this);
        mTvHeadTitle.setText("发布采购信息");

        // Tapping the price or notes field clears its hint, and the hint is not restored
        // afterwards.
        mEtPublishPurchasePrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtPublishPurchasePrice.setHint("");
            }
        });

        mEtPublishPurchaseMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtPublishPurchaseMore.setHint("");
            }
        });

        //选择城市
        mTvPublishPurchaseCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublishPurchaseActivity.this, ChooseCityActivity.class);
                startActivityForResult(intent, CITY_REQUEST_CODE);
            }
        });
        // Lets a tap anywhere on the invoice row flip the checkbox, not just a tap on the box
        // itself.
        mBtnTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCbPublishPurchaseTiket.setChecked(!mCbPublishPurchaseTiket.isChecked());
            }
        });

        // The indicator is picked by its class name from the loading-indicator library.
        mProgress.setIndicator("LineSpinFadeLoaderIndicator");
    }

    /**
     * Sets or clears only the translucent-status bit, using OR to set and AND with the complement
     * to clear, so the other window flags are left as they were.
     */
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
     * An "id" extra means an existing request is loaded into the form; without it the form starts
     * empty.
     */
    private void initData() {
        String needId = getIntent().getStringExtra("id");
        if (needId != null) {
            new LoadPurchaseData().execute(needId);
        }
    }

    //判断表单是否填写完全，并且上传数据
    private void publishForm() {
        mTitle = mEtPublishPurchaseTitle.getText().toString().trim();
        if (TextUtils.isEmpty(mTitle)) {
            Toast.makeText(this, "标题不能为空!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Submitting waits for a running upload, since AddPurchase sends whatever mImgUrl holds at
        // that moment.
        if (mIsImgLoading) {
            Toast.makeText(this, "图片正在上传,请稍后...!", Toast.LENGTH_SHORT).show();
            return;
        }

        mCount = mEtPublishPurchaseCount.getText().toString().trim();
        if (mCount.length() > 10) {
            Toast.makeText(this, "采购数量过多", Toast.LENGTH_SHORT).show();
            return;
        }

        mPrice = mEtPublishPurchasePrice.getText().toString().trim();
        if (mPrice.length() > 8) {
            Toast.makeText(this, "请正确填写价格", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mCbAnonymous.isChecked()) {
            mIsAnonymous = "1";
        } else {
            mIsAnonymous = "0";
        }

        mMore = mEtPublishPurchaseMore.getText().toString().trim();

        mTicket = mCbPublishPurchaseTiket.isChecked() ? "1" : "0";
        // A new progress dialog is made for every submit; AddPurchase later changes this same
        // object into the result dialog.
        mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        mDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        mDialog.setTitleText("发布采购单...");
        // Because the dialog can be cancelled, the user may close it while the request is still
        // running; the task still updates it when the result comes back.
        mDialog.setCancelable(true);
        mDialog.show();
        // 提交期间禁用按钮，结果返回后恢复
        mBtnPublishPurchaseOk.setClickable(false);
        // Must come after the fields above are set, because AddPurchase reads them rather than the
        // inputs.
        new AddPurchase().execute();
    }

    /**
     * Dispatches on view id, so buttons in the activity and buttons in the picker dialog share
     * this one handler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_publish_purchase_picture: //点击图片，选择拍照或从相册选择
                showDialog();
                break;
            case R.id.btn_take_photo: //相机
                // On Android 6.0 and later a missing permission only shows a toast and returns; no
                // permission is requested and the picker dialog stays open.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Marshmallow
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "请开启相机权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission
                            .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "请开启存储权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Before Android 6.0 both permissions are granted at install, so the camera opens
                // directly.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // Inserting empty ContentValues creates a blank image row whose Uri is handed to
                // the camera as EXTRA_OUTPUT, so the camera saves the full-size image there
                // instead of returning a small thumbnail in the result intent.
                ContentValues values = new ContentValues();
                photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(takePictureIntent, SELECT_PIC_BY_TACK_PHOTO);
                dialog.dismiss();
                break;
            case R.id.btn_open_album: //从相册选择
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission
                            .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "请开启存储权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE);
                dialog.dismiss();
                break;
            case R.id.btn_menu_upload_picture_cancel:
                dialog.dismiss();
                break;
            case R.id.btn_publish_purchase_ok:
                publishForm();
                break;
            case R.id.iv_publish_purchase_notice:
                showAnonymousDialog();
                break;
        }

    }

    /**
     * Builds a fresh dialog each time, held in a local variable, and closed by its own button or
     * by a touch outside it.
     */
    public void showAnonymousDialog() {

        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);

        View view = LayoutInflater.from(this).inflate(R.layout.publish_anonymous_dialog, null);
        RelativeLayout root = (RelativeLayout) view;
        root.findViewById(R.id.btn_know_colse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(root);
        dialog.show();

    }

    /**
     * Three request codes are handled. For the city, only the presence of data is checked, so
     * returning without data keeps the previous city. For the album, the picked Uri comes from the
     * intent; for the camera, the stored photoUri field is used, because with EXTRA_OUTPUT the
     * result intent may carry no data. Both uploads swap the picture for the spinner until
     * ImgUpdata reports.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CITY_REQUEST_CODE) {//选择城市返回
            if (data != null) {
                mCity_name = data.getStringExtra("city_name");
                mCity_value = data.getStringExtra("city_value");

                Log.d("tag", "onActivityResult: " + mCity_name + "value:" + mCity_value);
                mTvPublishPurchaseCity.setText(mCity_name);

            }
        } else if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {//打开相册并选择照片，这个resultCode是返回结果码
                // This local photoUri shadows the field, so the camera's stored Uri is left
                // untouched by an album pick.
                Uri photoUri = Uri.parse(data.getDataString()); //获取系统返回的照片的Uri
                new ImgUpdata().execute(photoUri);
                mIvPublishPurchasePicture.setVisibility(View.INVISIBLE);
                mProgress.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == SELECT_PIC_BY_TACK_PHOTO && resultCode
                == RESULT_OK) {
            new ImgUpdata().execute(photoUri);
            mIvPublishPurchasePicture.setVisibility(View.INVISIBLE);
            mProgress.setVisibility(View.VISIBLE);

        } else if (requestCode == SELECT_PIC_BY_TACK_PHOTO && photoUri != null) {
            // A cancelled camera leaves the empty MediaStore entry made for it, which is removed.
            getContentResolver().delete(photoUri, null, null);
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 into a byte array and wraps that array in a
     * stream, so the whole encoded image is held in memory.
     */
    private InputStream Bitmap2IS(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }


    /**
     * Builds a bottom-anchored, full-width picker whose buttons route to this activity's onClick;
     * it is stored in the field so those branches can dismiss it.
     */
    public void showDialog() {

        dialog = new Dialog(this, R.style.my_dialog);
        dialog.setCanceledOnTouchOutside(true);

        View view = LayoutInflater.from(this).inflate(R.layout.choose_picture, null);
        LinearLayout root = (LinearLayout) view;
        root.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        root.findViewById(R.id.btn_open_album).setOnClickListener(this);
        root.findViewById(R.id.btn_menu_upload_picture_cancel).setOnClickListener(this);

        dialog.setContentView(root);

        //在底部弹出dialog
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        //设置从底部弹出的动画
        dialogWindow.setWindowAnimations(R.style.dialogstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;// 新位置X坐标
        // With BOTTOM gravity, y is the offset up from the bottom edge, so the dialog is lifted by
        // the navigation bar's height.
        lp.y = getVirtualBarHeigh();// 新位置Y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        // Measuring with 0 for both specs means UNSPECIFIED, giving the content's natural height,
        // which is then used as the window height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();

        lp.alpha = 0.9f; // 透明度
        dialogWindow.setAttributes(lp);
        dialog.show();

    }

    /**
     * 获取虚拟按键的高度
     */
    public int getVirtualBarHeigh() {
        int vh = 0;
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }


    /**
     * Dismisses the progress dialog so that it does not outlive the activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    //异步添加采购单
    private class AddPurchase extends AsyncTask {

        /**
         * Form fields for the "addNeed" call, filled on the worker thread from the snapshots taken
         * by publishForm.
         */
        Map<String, String> map = new HashMap<>();
        private int mId;
        private String mMessage;

        @Override
        protected Object doInBackground(Object[] params) {
            map.put("needs_title", mTitle);
            map.put("need_num", mCount);
            map.put("intention_price", mPrice);
            map.put("city", mCity_value);
            map.put("need_ticket", mTicket);
            map.put("needs_detail", mMore);
            // The unit and origin are fixed values, and the other fields below are sent as empty
            // strings.
            map.put("need_unit", "瓶");//单位
            map.put("item_origin", "产地不限");
            map.put("thumb_image_url", mImgUrl);//图片地址
            map.put("item_type_code", "");//商品类型
            map.put("end_time", "");//截止日期
            map.put("is_private", "");//是否私有
            map.put("brand_name", "");//品牌
            map.put("is_anonymous", mIsAnonymous);

            // The auth token is read from the "SP" preferences, defaults to empty, and is sent as
            // a form field in the same map.
            SharedPreferences sharedPreferences = getSharedPreferences("SP", MODE_PRIVATE);
            String token = sharedPreferences.getString("x-auth-token", "");
            map.put("x-auth-token", token);


            try {
                String result = RetrofitUtil.postDataWithField("addNeed", map);
                Log.d("tag", "doInBackground: +" + result);
                if (result != null) {
                    // An empty body parses to null and text that is not JSON throws; both end in
                    // the catch below as a failure.
                    ParchaseResultBean bean = new Gson().fromJson(result, ParchaseResultBean.class);

                    // Concatenating with an empty string makes the comparison work whatever type
                    // getStatus returns: a status of 1 becomes "1" and counts as success, while 0
                    // or any other value counts as failure. The id and message are kept for
                    // onProgressUpdate.
                    String status = "" + bean.getStatus();
                    mId = bean.getId();
                    mMessage = bean.getMessage();

                    if (TextUtils.equals("1", status)) {
                        publishProgress("1");
                    } else {
                        publishProgress("0");
                    }

                } else {
                    publishProgress("0");
                }

            } catch (Exception e) {
                e.printStackTrace();
                publishProgress("0");
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
            String s = (String) values[0];
            switch (s) {
                case "1":
                    mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    mDialog.setTitleText("发布采购成功!");
                    mDialog.setCancelText("确定");
                    mDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            mDialog.dismiss();
                            finish();
                        }
                    });
                    mDialog.setConfirmText("查看详情");
                    mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // The title and share_url are encoded, so an & # or space in them
                            // stays inside their parameter.
                            String url = "app.shop.example/mobile/xuDetail?needid=" + mId
                                    + "&share_title=" + Uri.encode(mTitle)
                                    + "&share_desc=" + "点击了解具体采购信息"
                                    + "&share_image=" + mImgUrl
                                    + "&share_url=" + Uri.encode("https://app.shop.example/mobile/shareXuDetail?needid=" + mId)
                                    + "&getShareAbliity";

                            // The detail address is passed as the intent's data to SchemeActivity,
                            // and this screen closes.
                            Intent intent = new Intent(PublishPurchaseActivity.this, SchemeActivity.class);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            finish();
                        }
                    });

                    break;
                case "0":
                    mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    // The error text is whatever message the server sent back; after a failed
                    // call or a reply that is not JSON it is still null.
                    mDialog.setTitleText(mMessage);
                    mDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            mDialog.dismiss();
                        }
                    });
                    break;
            }
            // Runs for both outcomes, re-enabling the submit button that publishForm disabled.
            mBtnPublishPurchaseOk.setClickable(true);

        }
    }

    //异步压缩并上传图片
    private class ImgUpdata extends AsyncTask<Uri, String, Void> {


        /**
         * The compressed file, written on the worker thread and read on the main thread to show
         * the preview.
         */
        private File mImgDes;

        @Override
        protected void onPreExecute() {
            // publishForm reads this flag to block submitting while the upload runs. It is set
            // here on the main thread, before execute() returns; onProgressUpdate clears it.
            mIsImgLoading = true;
        }

        @Override
        protected Void doInBackground(Uri... params) {
            Uri uri = params[0];
            if (uri != null) {
                // ImgUtil returns the path of the compressed copy, and that file is what gets
                // uploaded.
                String path = ImgUtil.compressImage(uri, PublishPurchaseActivity.this);
                mImgDes = new File(path);
                // 创建 RequestBody ，用于封装构建RequestBody
                RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), mImgDes);


                // 创建 MultipartBody.Part  ，一个实际请求的分块 ,用于构造最终的请求
                MultipartBody.Part
                        body =
                        MultipartBody.Part
                                .createFormData("pic", mImgDes.getName(), requestFile);
                //指定了创建的请求实体的媒体类型。
                String descriptionString = "This is a description";//传入参数的描述
                // A fixed description part sent alongside the picture.
                RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"),
                        descriptionString);

                try {
                    String json = RetrofitUtil.postImg(description, body);
                    UpdataImgResult result = new Gson().fromJson(json, UpdataImgResult.class);
                    // A parsed reply replaces mImgUrl with its url, and the empty check below then
                    // decides between "0" and "1".
                    if (result != null) {
                        mImgUrl = result.getUrl();
                    }
                    if (TextUtils.isEmpty(mImgUrl)) {
                        publishProgress("0");
                    } else {
                        publishProgress("1");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    publishProgress("2");
                }
            } else {
                // No picture address (the camera's was lost with the process): a failed upload.
                publishProgress("0");
            }


            return null;
        }


        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            String s = values[0];
            if (s == "0") {
                Toast.makeText(PublishPurchaseActivity.this, "上传失败!", Toast.LENGTH_SHORT).show();
                mIvPublishPurchasePicture.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.INVISIBLE);
            } else if (s == "1") {
                int ivWidth = mIvPublishPurchasePicture.getMeasuredWidth();
                int ivHeight = mIvPublishPurchasePicture.getMeasuredHeight();
                Picasso.with(PublishPurchaseActivity.this)
                        .load(mImgDes)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .resize(ivWidth, ivHeight)
                        .transform(new RoundedTransformation(5, 0))
                        .centerCrop()
                        .into(mIvPublishPurchasePicture, new Callback() {
                            @Override
                            public void onSuccess() {
                                // The compressed file is deleted only after the preview has
                                // loaded; if loading fails, the file stays on disk.
                                mImgDes.delete();
                            }

                            @Override
                            public void onError() {

                            }
                        });
                mIvPublishPurchasePicture.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.INVISIBLE);
            } else {
                Toast.makeText(PublishPurchaseActivity.this, "图片上传出现未知错误!", Toast.LENGTH_SHORT).show();
                mIvPublishPurchasePicture.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.INVISIBLE);
            }
            // Cleared for every outcome, so publishForm can submit again.
            mIsImgLoading = false;

        }
    }

    /*
        *完善采购单，获取数据
            */
    private class LoadPurchaseData extends AsyncTask<String, Void, RePublishBean> {

        private Map<String, String> map = new HashMap<>();

        @Override
        protected RePublishBean doInBackground(String... params) {
            String needId = params[0];

            map.put("id", needId);

            SharedPreferences sharedPreferences = getSharedPreferences("SP", MODE_PRIVATE);
            String token = sharedPreferences.getString("x-auth-token", "");
            map.put("x-auth-token", token);

            RePublishBean bean = null;
            try {
                String json = RetrofitUtil.postDataWithField("need", "searchReleaseNeedDetail",
                        map);
                bean = new Gson().fromJson(json, RePublishBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bean;
        }

        @Override
        protected void onPostExecute(RePublishBean bean) {
            super.onPostExecute(bean);
            if (bean != null) {
                RePublishBean.ResultBean result = bean.getResult();
                if (result != null) {
                    mEtPublishPurchaseTitle.setText(result.getNeeds_title());
                    // Appending an empty string turns the numeric values into text, so a count of
                    // 20 is shown as "20".
                    mEtPublishPurchaseCount.setText(result.getNeed_num() + "");
                    mEtPublishPurchasePrice.setText(result.getIntention_price() + "");

                    mTvPublishPurchaseCity.setText(result.getCity_name());
                    // The checkbox is checked only when need_ticket equals 1; any other value
                    // leaves it unchecked.
                    mCbPublishPurchaseTiket.setChecked(result.getNeed_ticket() == 1 ? true : false);
                    String more = result.getNeeds_detail();
                    // Keeping the loaded city id means the form can be resubmitted with the same
                    // city without opening the chooser.
                    mCity_value = result.getCity() + "";
                    // Empty notes leave the field's hint in place.
                    if (!TextUtils.isEmpty(more)) {
                        mEtPublishPurchaseMore.setText(more);
                    }

                    String url = bean.getResult().getThumb_image_url();

                    if (!TextUtils.isEmpty(url)) {
                        // Loads the server picture as a 100 dp square, converted to pixels, and
                        // crops it to fill the view.
                        Picasso.with(PublishPurchaseActivity.this).load(url)
                                .resize(DensityUtil.dip2px(PublishPurchaseActivity.this, 100), DensityUtil.dip2px
                                        (PublishPurchaseActivity
                                                .this, 100))
                                .centerCrop()//充满
                                .into(mIvPublishPurchasePicture);
                    }

                    // Keeping the loaded address means a resubmission without a new upload still
                    // sends the existing picture.
                    mImgUrl = bean.getResult().getThumb_image_url();


                }
            }
        }
    }

}
