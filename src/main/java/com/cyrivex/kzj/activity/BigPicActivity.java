/*
 * Shows one image full screen, loaded by Picasso from the "url" intent extra, and lets the user
 * save it to the device. Tapping the photo closes the screen, and the save label passes the same
 * url to ImgUtil under a timestamped file name.
 */
package com.cyrivex.kzj.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrivex.kzj.R;
import com.cyrivex.kzj.util.ImgUtil;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class BigPicActivity extends BaseActivity{

    private String mUrl;
    private PhotoView mPhoto;
    @BindView(R.id.tv_save_img)
    TextView mTvSaveImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_pic);
        ButterKnife.bind(this);
        mPhoto = findViewById(R.id.iv_photo);
        mPhoto.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
        setStatusBar(getResources().getColor(R.color.topbarwhite));
        // 初始化
        mUrl = getIntent().getStringExtra("url");
        // Picasso loads mUrl asynchronously. The same string is later handed to
        // ImgUtil.savePicture, so the viewer and the save action always use the one extra.
        Picasso.with(this).load(mUrl).into(mPhoto);
    }

    @OnClick(R.id.tv_save_img)
    public void onClick() {
        // The name joins a fixed prefix with the current epoch milliseconds, so saves made in
        // different milliseconds get distinct file names.
        String fileName="kzj_"+System.currentTimeMillis()+".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later the write permission is only checked, not requested. Without it
            // the user gets a toast and nothing is saved.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this,"请开启存储权限",Toast.LENGTH_SHORT).show();
                return;
            }
        }
        boolean saved = ImgUtil.savePicture(this, mUrl, fileName);
        // After a successful save the label stays unclickable for the rest of this screen, so the
        // same picture is not written twice. A failed save re-enables it at once.
        mTvSaveImg.setClickable(false);
        if(!saved){
            mTvSaveImg.setClickable(true);
        }
    }
}
