/*
 * Lets a user compose a supply listing and post it to the server: a product type, a name, a ladder
 * of quantity and price tiers, a barcode, details, a cover picture and a grid of product pictures.
 * Pictures are picked from a bottom sheet that offers the camera or the gallery. The Uri comes
 * back in onActivityResult and goes to ImgUpdata, which compresses and uploads the image and,
 * depending on mCurrentChoosePic, stores the returned URL as the cover or appends it to mImgList.
 * publish() checks the form and turns the tiers and picture URLs into strings held in fields, then
 * Publish reads those fields in the background, and its result turns the progress dialog into a
 * success or error dialog. LoadUserInfo asks for the member type only when none is cached in
 * SharedPreferences, and mImgLoadingCount is shared between uploads and publish() so publishing
 * waits for pending uploads.
 */
package com.cyrivex.kzj.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.cyrivex.kzj.Adapters.ProductPicsAdapter;
import com.cyrivex.kzj.Beans.ProductImgBean;
import com.cyrivex.kzj.Beans.PublishSupplyBean;
import com.cyrivex.kzj.Beans.UpdataImgResult;
import com.cyrivex.kzj.Beans.UserInfoBean;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.util.DensityUtil;
import com.cyrivex.kzj.util.ImgUtil;
import com.cyrivex.kzj.util.RetrofitUtil;
import com.cyrivex.kzj.util.ToastUtil;
import com.cyrivex.kzj.view.MySaveDialog;
import com.cyrivex.kzj.view.RoundedTransformation;
import com.cyrivex.kzj.view.SpacesItemDecoration;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The one onClick serves both the ButterKnife-bound views of the page and the three buttons of the
 * bottom picture dialog, which showDialog wires to this listener by hand.
 */
public class PublishSupplyActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Request codes passed to startActivityForResult and switched on in onActivityResult; each
     * value must stay distinct from the others.
     */
    public static final int REQUEST_CHOOSE_TYPE = 1;
    public static final int REQUEST_TAKE_PHOTO = 2;
    public static final int REQUEST_OPEN_ALBUMS = 3;
    /**
     * Built over mImgList; every change to that list below is followed by notifyDataSetChanged so
     * the grid redraws.
     */
    private ProductPicsAdapter mAdapter;
    /**
     * Rebuilt on each showDialog call; the photo, album and cancel branches of onClick dismiss it,
     * so they rely on showDialog having run first.
     */
    private Dialog mBottomDialog;
    @BindView(R.id.btn_head_back)
    LinearLayout mBtnHeadBack;
    @BindView(R.id.btn_head_save)
    Button mBtnHeadSave;
    @BindView(R.id.btn_publish_supply_ok)
    Button mBtnPublishSupplyOk;
    @BindView(R.id.cb_publish_supply_openprice)
    CheckBox mCbPublishSupplyOpenprice;
    @BindView(R.id.et_publish_supply_barcode)
    EditText mEtPublishSupplyBarcode;
    @BindView(R.id.et_publish_supply_detail)
    EditText mEtPublishSupplyDetail;
    @BindView(R.id.et_publish_supply_name)
    EditText mEtPublishSupplyName;
    /**
     * Item id returned by a successful publish, read only when building the detail link in
     * showSuccessDialog.
     */
    private int mId;
    @BindView(R.id.iv_publish_supply_addrange)
    ImageView mIvPublishSupplyAddrange;
    @BindView(R.id.iv_publish_supply_cover)
    ImageView mIvPublishSupplyCover;
    @BindView(R.id.ll_publish_supply_notice)
    LinearLayout mLlPublishSupplyNotice;
    @BindView(R.id.ll_publish_supply_range)
    LinearLayout mLlPublishSupplyRange;
    @BindView(R.id.helper_dialog_loading)
    AVLoadingIndicatorView mPublishSupplyLoading;
    @BindView(R.id.rv_publish_supply_pics)
    RecyclerView mRvPublishSupplyPics;
    /**
     * Preferences file "SP", the source of the auth token sent by both network tasks and the cache
     * for the member type.
     */
    private SharedPreferences mSp;
    /**
     * Created by publish() as a progress dialog and later switched to a success or error type by
     * Publish.onPostExecute rather than replaced.
     */
    private SweetAlertDialog mSuccessDialog;
    @BindView(R.id.tv_head_title)
    TextView mTvHeadTitle;
    @BindView(R.id.tv_publish_supply_notice)
    TextView mTvPublishSupplyNotice;
    @BindView(R.id.tv_publish_supply_rangenotice)
    TextView mTvPublishSupplyRangenotice;
    @BindView(R.id.tv_publish_supply_type)
    TextView mTvPublishSupplyType;
    @BindView(R.id.tv_range)
    TextView mTvRange;

    ArrayList<View> mRangeViews = new ArrayList<View>();//用于缓存价格阶梯View
    /**
     * Holds the camera target Uri or the picked gallery Uri until it is handed to the upload task.
     */
    private Uri photoUri = null;
    /**
     * Pictures picked and not yet uploaded; publish() waits while any is left.
     */
    private int mImgLoadingCount = 0;
    /**
     * Uploaded product pictures followed by one placeholder entry with an empty file and empty
     * URL, so a size of 1 means no product picture has been uploaded yet.
     */
    LinkedList<ProductImgBean> mImgList = new LinkedList<>();
    private int mCurrentChoosePic = 0;//0没选中,1封面,2产品图片
    /**
     * Default type code, replaced by the value the type chooser returns.
     */
    private String WineTypeCode = "102000";
    /**
     * These fields are filled by publish() on the main thread and then read by
     * Publish.doInBackground, so they must be set before that task is started.
     */
    private String mName = "";
    private String mIsPrivate = "";
    private String mRangeJson = "";
    private String mBarcode = "";
    private String mDetail = "";
    private String mCoverImgUrl = "";
    private String mProductImgsJson = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_publish_supply);
        ButterKnife.bind(this);
        setStatusBar(getResources().getColor(R.color.topbarwhite));
        // Same file and key names as the other screens reading the token and the cached member
        // type.
        mSp = this.getSharedPreferences("SP", MODE_PRIVATE);

        mTvHeadTitle.setText("发布货源信息");
        //添加第一个价格范围
        View view = LayoutInflater.from(this).inflate(R.layout.item_price_range, null);
        // The first tier view is kept in mRangeViews from the start, so that list is never empty
        // and the add-tier branch can always read its last element.
        mRangeViews.add(view);
        mLlPublishSupplyRange.addView(view);

        //设置供应商认证提示
        mTvPublishSupplyNotice.setText(Html.fromHtml("亲爱的用户,您尚未认证成为供应商,您发布的货源无法被他人查看,且不能进行在线交易,建议您<font color='#237cb4'>立即去认证</font>"));
        //初始化图片列表
        mImgList.add(new ProductImgBean(new File(""), ""));
        // The list starts with only the placeholder entry, which the upload path keeps at the end
        // of the list.
        mAdapter = new ProductPicsAdapter(this, mImgList);

        SpacesItemDecoration decoration = new SpacesItemDecoration(DensityUtil.dip2px(this, 20), 0, 0, 15);
        mRvPublishSupplyPics.addItemDecoration(decoration);
        // Three pictures per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRvPublishSupplyPics.setLayoutManager(manager);
        mAdapter.setOnItemClickListener(new ProductPicsAdapter.OnItemClickListener()
        {
            @Override
            public void addImage()
            {
                showDialog();
                // The flag is set right after opening the sheet; it is only read when an upload
                // finishes, well after this returns.
                mCurrentChoosePic = 2;
            }

            @Override
            public void deleteImg(int position)
            {
                // This removes the entry at the adapter position, and its local image file. The
                // trailing placeholder stays last unless it is the entry that gets removed.
                mImgList.remove(position).mFile.delete();
                // A full refresh is used because removal can shift every later position.
                mAdapter.notifyDataSetChanged();
            }
        });
        mRvPublishSupplyPics.setAdapter(mAdapter);

        mPublishSupplyLoading.setIndicator("LineSpinFadeLoaderIndicator");

        //判断用户类型,未知时向服务器查询
        int userType = mSp.getInt("userType", 0);
        if (userType == 0)
        {
            new LoadUserInfo().execute();
        }
        else if (userType != 9)
        {
            mLlPublishSupplyNotice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @OnClick({R.id.btn_head_back, R.id.iv_publish_supply_cover, R.id.iv_publish_supply_addrange, R.id.btn_publish_supply_ok, R.id.tv_publish_supply_notice, R.id.tv_publish_supply_type})
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_head_back:
            {
                // Leaves at once only when nothing was entered: blank name, box unchecked, only
                // the placeholder picture, blank barcode and details, no cover URL and no picture
                // string from an earlier publish attempt; otherwise the user is asked first.
                if (TextUtils.isEmpty(mEtPublishSupplyName.getText().toString().trim())
                        && !mCbPublishSupplyOpenprice.isChecked()
                        && mImgList.size() == 1
                        && TextUtils.isEmpty(mEtPublishSupplyBarcode.getText().toString().trim())
                        && TextUtils.isEmpty(mEtPublishSupplyDetail.getText().toString().trim())
                        && TextUtils.isEmpty(mCoverImgUrl)
                        && TextUtils.isEmpty(mProductImgsJson))
                {
                    finish();
                }
                else
                {
                    showBackDialog();
                }
            }
            break;

            case R.id.btn_publish_supply_ok:
            {
                publish();
            }
            break;

            case R.id.iv_publish_supply_cover:
            {
                mCurrentChoosePic = 1;
                showDialog();
            }
            break;

            // This button and the next two live in the bottom dialog built by showDialog, not in
            // the activity layout.
            case R.id.btn_take_photo:
            {
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        && (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED))
                {
                    ToastUtil.showToast(this, "请打开相机权限");
                    return;
                }
                // Before Android 6.0 the permission is granted at install, so the camera opens
                // directly.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues values = new ContentValues();
                // An empty row is inserted into the shared image store to get a content Uri for
                // the camera to write into; the same Uri is read back in onActivityResult.
                photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                mBottomDialog.dismiss();
            }
            break;

            case R.id.btn_open_album:
            {
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        && (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED))
                {
                    Toast.makeText(this, "请开启存储权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                // GET_CONTENT with the openable category returns a Uri to one image in the result
                // data.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_OPEN_ALBUMS);
                mBottomDialog.dismiss();
            }
            break;

            case R.id.btn_menu_upload_picture_cancel:
            {
                mBottomDialog.dismiss();
            }
            break;

            case R.id.iv_publish_supply_addrange:
            {
                // A new tier can only be added once the last one has both a count and a price
                // filled.
                if (itemIsEmpty(mRangeViews.get(mRangeViews.size() - 1)))
                {
                    Toast.makeText(this, "数量或价格不能为空!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The separator line goes into the layout but not into mRangeViews, so that list
                // holds only tier views and its indices match the tiers.
                View lineView = LayoutInflater.from(this).inflate(R.layout.item_price_rangeline, null);
                View rangeView = LayoutInflater.from(this).inflate(R.layout.item_price_range, null);
                mRangeViews.add(rangeView);
                mLlPublishSupplyRange.addView(lineView);
                mLlPublishSupplyRange.addView(rangeView);
            }
            break;

            case R.id.tv_publish_supply_type:
            {
                Intent intent = new Intent(this, ChooseWineTypeActivity.class);
                // The chosen type comes back through REQUEST_CHOOSE_TYPE in onActivityResult.
                startActivityForResult(intent, REQUEST_CHOOSE_TYPE);
            }
            break;

            case R.id.tv_publish_supply_notice:
            {
                Intent intent = new Intent(this, SchemeActivity.class);
                // Opens the supplier application page through the in-app scheme handler.
                intent.setData(Uri.parse("cyrivex://app/app.supply.example/mobile/applySuppliers"));
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case REQUEST_CHOOSE_TYPE:
            {
                if (resultCode == RESULT_CANCELED)
                {
                    return;
                }
                // The result code itself is stored as the type code string, and the display name
                // comes from the "name" extra.
                WineTypeCode = resultCode + "";
                mTvPublishSupplyType.setText(data.getStringExtra("name"));
            }
            break;

            case REQUEST_TAKE_PHOTO:
            {
                if (resultCode != RESULT_OK)
                {
                    // A cancelled camera uploads nothing, and the empty MediaStore entry made for
                    // it is removed.
                    if (photoUri != null)
                    {
                        getContentResolver().delete(photoUri, null, null);
                    }
                    return;
                }
                // The camera wrote into the Uri made before it was started, so that Uri is
                // uploaded rather than anything in the result data.
                if (photoUri != null)
                {
                    mPublishSupplyLoading.setVisibility(View.VISIBLE);
                    mPublishSupplyLoading.show();
                    new ImgUpdata().execute(photoUri);
                }
            }
            break;

            case REQUEST_OPEN_ALBUMS:
            {
                if (resultCode != RESULT_OK)
                {
                    return;
                }
                // The gallery result carries the picked image's Uri as its data string.
                photoUri = Uri.parse(data.getDataString());
                if (photoUri != null)
                {
                    mPublishSupplyLoading.setVisibility(View.VISIBLE);
                    mPublishSupplyLoading.show();
                    new ImgUpdata().execute(photoUri);
                }
            }
            break;
        }
    }

    private void publish()
    {
        // Pending uploads would otherwise be missing from the cover URL or the picture list sent
        // to the server.
        if (mImgLoadingCount > 0)
        {
            Toast.makeText(this, "图片正在上传!请稍候...", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(WineTypeCode))
        {
            Toast.makeText(this, "您尚未选择酒的种类", Toast.LENGTH_SHORT).show();
            return;
        }
        mName = mEtPublishSupplyName.getText().toString().trim();
        if (TextUtils.isEmpty(mName))
        {
            Toast.makeText(this, "您尚未填写产品名称", Toast.LENGTH_SHORT).show();
            return;
        }

        // With a single tier its fields are not required; with two or more, every tier must have
        // both a count and a price before the order check.
        if (mRangeViews.size() != 1)
        {
            for (View item : mRangeViews)
            {
                if (itemIsEmpty(item))
                {
                    Toast.makeText(this, "价格区间不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        // Runs after the empty check, so with several tiers each count field holds text when it is
        // parsed.
        if (!isRangeRight())
        {
            Toast.makeText(this, "请正确填写价格区间", Toast.LENGTH_SHORT).show();
            mTvPublishSupplyRangenotice.setVisibility(View.VISIBLE);
            return;
        }
        // A checked box sends "0", an unchecked one "1".
        mIsPrivate = (mCbPublishSupplyOpenprice.isChecked() ? 0 : 1) + "";
        mBarcode = mEtPublishSupplyBarcode.getText().toString().trim();
        mDetail = mEtPublishSupplyDetail.getText().toString().trim();

        //"[{”item_lownum”:”1”,”item_price”:”8.00”},{”item_lownum”:”100”,”item_price”:”10.00”}]
        StringBuffer rangeJson = new StringBuffer();
        // Only a ladder of two or more tiers is sent; with one tier the string stays empty.
        if (mRangeViews.size() == 1)
        {
            rangeJson.append("");
        }
        else
        {
            rangeJson.append("[");
            // Each tier becomes an object with its trimmed count and price; a comma follows every
            // object but the last, which is followed by the closing bracket instead.
            for (int i = 0; i < mRangeViews.size(); i++)
            {
                View item = mRangeViews.get(i);
                EditText count = item.findViewById(R.id.et_item_range_count);
                EditText price = item.findViewById(R.id.et_item_range_price);
                rangeJson.append("{\"item_lownum\":\"")
                        .append(count.getText().toString().trim())
                        .append("\",\"item_price\":\"")
                        .append(price.getText().toString().trim() + "\"}");
                if (i == mRangeViews.size() - 1)
                {
                    rangeJson.append("]");
                }
                else
                {
                    rangeJson.append(",");
                }
            }
        }
        mRangeJson = rangeJson.toString();

        //图片json
        StringBuffer productImgsJson = new StringBuffer();
        if (mImgList.size() == 1)
        {
            productImgsJson.append("");
        }
        else
        {
            // The loop stops at the placeholder (empty URL), and a comma is added unless i is the
            // second to last index, which is the last real picture; e.g. [a, b, placeholder] gives
            // "a,b".
            for (int i = 0; i < mImgList.size(); i++)
            {
                ProductImgBean item = mImgList.get(i);
                if (TextUtils.isEmpty(item.mUrl))
                {
                    break;
                }
                productImgsJson.append(item.mUrl);
                if (i != mImgList.size() - 2)
                {
                    productImgsJson.append(",");
                }
            }
        }
        mProductImgsJson = productImgsJson.toString();

        // Stops a second tap from sending the listing again; Publish.onPostExecute makes it
        // clickable again on every outcome.
        mBtnPublishSupplyOk.setClickable(false);
        new Publish().execute();

        //发布提示框
        mSuccessDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        mSuccessDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        mSuccessDialog.setTitleText("发布货源...");
        mSuccessDialog.setCancelable(true);
        mSuccessDialog.show();
    }

    private void showSuccessDialog()
    {
        // The progress dialog from publish() is turned into the success dialog; cancel just closes
        // the screen, confirm opens the new listing's detail page and then closes.
        mSuccessDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        mSuccessDialog.setTitleText("发布货源成功!");
        mSuccessDialog.setCancelText("确定");
        mSuccessDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog)
            {
                mSuccessDialog.dismiss();
                finish();
            }
        });
        mSuccessDialog.setConfirmText("查看详情");
        mSuccessDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog)
            {
                // The detail link carries the new item id, the product name and the cover URL
                // (empty when no cover was uploaded). The name and share_url are encoded, so an
                // & # or space in them stays inside their parameter.
                String url = "app.supply.example/mobile/gongDetail?itemid=" + mId + "&share_title=" + Uri.encode(mName)
                        + "&share_desc=点击了解具体采购信息&share_image=" + (mCoverImgUrl == "" ? "" : mCoverImgUrl)
                        + "&share_url=" + Uri.encode("https://app.supply.example/mobile/shareGongDetail?itemid=" + mId) + "&getShareAbliity";
                Intent intent = new Intent(PublishSupplyActivity.this, SchemeActivity.class);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                finish();
            }
        });
    }

    public void showBackDialog()
    {
        // Confirm closes the screen without publishing, and cancel only closes the dialog.
        MySaveDialog myBackDialog = new MySaveDialog(PublishSupplyActivity.this);
        myBackDialog.setTitle("货源信息尚未发布,是否退出?");
        myBackDialog.show();

        myBackDialog.setNoOnclickListener("取消", new MySaveDialog.onNoOnclickListener()
        {
            @Override
            public void onNoClick()
            {
                myBackDialog.dismiss();
            }
        });
        myBackDialog.setYesOnclickListener("确定", new MySaveDialog.onYesOnclickListener()
        {
            @Override
            public void onYesClick()
            {
                finish();
            }
        });
    }

    public boolean itemIsEmpty(View item)
    {
        // Both fields are looked up inside the given tier view, so each tier keeps its own pair;
        // the tier counts as empty when either one is blank after trimming.
        EditText count = item.findViewById(R.id.et_item_range_count);
        EditText price = item.findViewById(R.id.et_item_range_price);
        if (TextUtils.isEmpty(count.getText().toString().trim()) || TextUtils.isEmpty(price.getText().toString().trim()))
        {
            return true;
        }
        return false;
    }

    /**
     * 检查价格阶梯是否满足规则
     *
     * @return 返回true正确
     */
    public boolean isRangeRight()
    {
        // A single tier always passes, matching publish(), which sends no ladder for one tier.
        if (mRangeViews.size() == 1)
        {
            return true;
        }

        // Each adjacent pair is compared and counts must rise strictly: counts 1, 100, 500 pass,
        // while 1, 100, 100 fails on the third tier and moves focus to its count field.
        for (int i = 0; i < mRangeViews.size() - 1; i++)
        {
            View item1 = mRangeViews.get(i);
            View item2 = mRangeViews.get(i + 1);
            EditText count1 = item1.findViewById(R.id.et_item_range_count);
            EditText price1 = item1.findViewById(R.id.et_item_range_price);
            EditText count2 = item2.findViewById(R.id.et_item_range_count);
            EditText price2 = item2.findViewById(R.id.et_item_range_price);
            if (Integer.parseInt(count2.getText().toString()) <= Integer.parseInt(count1.getText().toString()))
            {
                count2.requestFocus();
                return false;
            }
        }
        return true;
    }

    public void showDialog()
    {
        // A fresh dialog is built on each call, and mBottomDialog then points at the newest one.
        mBottomDialog = new Dialog(this, R.style.my_dialog);

        //设置点击对话框外面,对话框消失
        mBottomDialog.setCanceledOnTouchOutside(true);

        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.choose_picture, null);
        root.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        root.findViewById(R.id.btn_open_album).setOnClickListener(this);
        root.findViewById(R.id.btn_menu_upload_picture_cancel).setOnClickListener(this);
        mBottomDialog.setContentView(root);

        //弹出提示框动画
        Window dialogWindow = mBottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        // With bottom gravity, y lifts the window by the navigation bar height, so the sheet sits
        // above that bar.
        lp.y = getVirtualBarHeigh();
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // Measuring with unspecified specs gives the sheet's natural height, which becomes the
        // window height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 0.9f;

        dialogWindow.setAttributes(lp);
        mBottomDialog.show();

    }

    /**
     * @return 虚拟导航栏高度
     */
    public int getVirtualBarHeigh()
    {
        // The real display height, which includes the system bars, minus the height the app can
        // use; e.g. 1920 real and 1794 usable gives 126.
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        int vh = 0;
        try
        {
            // getRealMetrics is called through reflection, and any exception leaves the result at
            // 0, so the sheet then sits at the very bottom.
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return vh;
    }

    /**
     * Sends the listing fields prepared by publish() to the "addItem" endpoint and reports the
     * parsed reply to the user.
     */
    class Publish extends AsyncTask<Void, Void, PublishSupplyBean>
    {
        private PublishSupplyBean mPublishSupplyBean;
        String token = "";
        Map<String, String> map = new HashMap<>();

        @Override
        protected PublishSupplyBean doInBackground(Void... voids)
        {
            // The token is read from preferences on the worker thread and sent as a form field
            // next to the listing data.
            token = mSp.getString("x-auth-token", "");
            map.put("item_type_code", WineTypeCode);
            map.put("item_name", mName);
            map.put("is_private", mIsPrivate);
            map.put("price_range_json", mRangeJson);
            map.put("bar_code", mBarcode);
            map.put("item_remark", mDetail);
            map.put("thumb_image_url", mCoverImgUrl);
            map.put("image_url_json", mProductImgsJson);
            map.put("x-auth-token", token);
            try
            {
                String json = RetrofitUtil.postDataWithField("addItem", map);
                mPublishSupplyBean = new Gson().fromJson(json, PublishSupplyBean.class);
                return mPublishSupplyBean;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Reached only when the request or the parsing threw; onPostExecute treats null as a
            // failed publish.
            return null;
        }

        @Override
        protected void onPostExecute(PublishSupplyBean publishSupplyBean)
        {
            // A null value means the request failed, or the reply was not JSON or parsed to nothing.
            // A status of 1 means success, and the returned id is kept for the detail link.
            if (mPublishSupplyBean != null)
            {
                if (mPublishSupplyBean.getStatus() == 1)
                {
                    mId = mPublishSupplyBean.getId();
                    showSuccessDialog();
                }
                else
                {
                    mSuccessDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    mSuccessDialog.setTitleText(mPublishSupplyBean.getMessage());
                    mSuccessDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
                    {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog)
                        {
                            mSuccessDialog.dismiss();
                        }
                    });
                }
            }
            else
            {
                mSuccessDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                mSuccessDialog.setTitleText("发布失败!");
                mSuccessDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog)
                    {
                        mSuccessDialog.dismiss();
                    }
                });
            }
            //恢复发布按钮
            mBtnPublishSupplyOk.setClickable(true);
        }
    }

    /**
     * Asks the "getMemberAuthStatus" endpoint for the member type and caches it, so later visits
     * skip the request.
     */
    class LoadUserInfo extends AsyncTask<Void, Void, UserInfoBean>
    {
        String token;
        Map<String, String> map = new HashMap<>();
        private UserInfoBean mUserInfoBean;

        @Override
        protected UserInfoBean doInBackground(Void... voids)
        {
            token = mSp.getString("x-auth-token", "");
            map.put("x-auth-token", token);
            try
            {
                String json = RetrofitUtil.postDataWithField("getMemberAuthStatus", map);
                mUserInfoBean = new Gson().fromJson(json, UserInfoBean.class);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Still null when the request or parsing threw, and null when Gson parses an empty
            // reply.
            return mUserInfoBean;
        }

        @Override
        protected void onPostExecute(UserInfoBean userInfoBean)
        {
            // On failure nothing is cached, so the type stays 0 and the query runs again the next
            // time the screen opens.
            if (mUserInfoBean != null)
            {
                if (mUserInfoBean.status == 1)
                {
                    int userType = mUserInfoBean.getResult().getMember_type_id();
                    // Cached before showing the notice, so onCreate can decide next time without
                    // the network.
                    mSp.edit().putInt("userType", userType).commit();
                    if (userType != 9)
                    {
                        mLlPublishSupplyNotice.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Compresses one picked image, uploads it as a multipart file, and returns the URL the server
     * gives back, or an empty string.
     */
    private class ImgUpdata extends AsyncTask<Uri, String, String>
    {
        /**
         * The compressed local copy, kept for onPostExecute, which draws it into the cover or
         * stores it in the new list entry.
         */
        private File mImgFile;
        private String mImgUrl = "";

        @Override
        protected void onPreExecute()
        {
            // The count goes up here on the main thread, before execute() returns, and down in
            // onPostExecute, so it blocks publish() for the whole upload.
            mImgLoadingCount++;
        }

        @Override
        protected String doInBackground(Uri... uris)
        {
            Uri uri = uris[0];

            if (uri != null)
            {
                // ImgUtil returns a path to the compressed copy, which is what gets uploaded.
                mImgFile = new File(ImgUtil.compressImage(uri, PublishSupplyActivity.this));

                RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), mImgFile);
                // The file goes in the form part named "pic" under its own file name, next to a
                // fixed description part.
                MultipartBody.Part body = MultipartBody.Part.createFormData("pic", mImgFile.getName(), requestFile);
                String descriptionString = "This is a description";
                RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), descriptionString);

                String json = null;
                try
                {
                    json = RetrofitUtil.postImg(description, body);

                    UpdataImgResult result = new Gson().fromJson(json, UpdataImgResult.class);
                    if (result != null && !TextUtils.isEmpty(result.getUrl()))
                    {
                        return result.getUrl();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
            // An empty string stands for every failure: a null uri, a failed request, or a reply
            // that is not JSON or has no URL.
            return "";
        }

        @Override
        protected void onPostExecute(String url)
        {
            super.onPostExecute(url);
            if (!TextUtils.isEmpty(url))
            {
                // Where the URL goes is decided by mCurrentChoosePic when the upload ends, not
                // when it started.
                if (mCurrentChoosePic == 1)
                {
                    mCoverImgUrl = url;
                    //获得封面的宽高,缩放比例
                    int width = mIvPublishSupplyCover.getMeasuredWidth();
                    int height = mIvPublishSupplyCover.getMeasuredHeight();
                    RoundedTransformation transformation = new RoundedTransformation(5, 0);
                    Picasso.with(PublishSupplyActivity.this).load(mImgFile).memoryPolicy(MemoryPolicy.NO_CACHE)
                            .resize(width, height)
                            .transform(transformation).centerCrop().into(mIvPublishSupplyCover, new Callback()
                    {
                        @Override
                        public void onSuccess()
                        {
                            // Once the cover is drawn, the local compressed copy is no longer
                            // needed.
                            mImgFile.delete();
                        }

                        @Override
                        public void onError()
                        {
                        }
                    });
                }
                else if (mCurrentChoosePic == 2)
                {
                    // Dropping the placeholder, appending the new picture and adding a fresh
                    // placeholder keeps the placeholder as the last entry.
                    mImgList.removeLast();
                    mImgList.addLast(new ProductImgBean(mImgFile, url));
                    mImgList.addLast(new ProductImgBean(new File(""), ""));
                    mAdapter.notifyDataSetChanged();
                }
            }
            else
            {
                Toast.makeText(PublishSupplyActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
            }

            // Decremented on success and failure alike, so a failed upload does not block
            // publish() for good.
            mImgLoadingCount--;
            mPublishSupplyLoading.hide();
        }
    }
}
