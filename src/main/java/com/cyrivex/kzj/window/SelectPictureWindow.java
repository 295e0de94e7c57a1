/*
 * Shows a menu with three buttons. Camera and album each check runtime permissions and then start
 * another activity for a result, and cancel just finishes. onActivityResult turns the result into
 * a content Uri, compresses it with ImgUtil and saves the returned path with commit, so the value
 * is on disk before finish. photoUri is the only state carried from the click to the result.
 */
package com.cyrivex.kzj.window;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.cyrivex.kzj.R;
import com.cyrivex.kzj.util.ImgUtil;

/**
 * Opened by TakePicture for a page: takes a photo or picks one from the album, compresses it and
 * leaves its path under "upload_file_path" in the "SP" preferences, then closes. SchemeActivity
 * finds the path in onResume and uploads it. Cancel or an outside touch closes without a picture.
 */
public class SelectPictureWindow extends Activity implements OnClickListener {
    /**
     * Request codes that let onActivityResult tell the camera result from the album result.
     */
    private static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    private static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    /**
     * Set when the camera starts and read back in onActivityResult when the camera request code
     * comes in.
     */
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_upload_picture);
        // Filling the screen lets touches outside the menu reach onTouchEvent, which closes the
        // window.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_open_album).setOnClickListener(this);
        findViewById(R.id.btn_menu_upload_picture_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo: //相机
                // Runtime permissions exist only from Android 6.0 (M); below that, the check is
                // skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A missing permission shows a toast and returns without starting the camera;
                    // no permission request is made from here.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "请开启相机权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The camera path also needs storage permission, since the photo is written
                    // into the media store.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission
                            .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "请开启存储权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes into this row; the result intent need not carry the image.
                photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(takePictureIntent, SELECT_PIC_BY_TACK_PHOTO);
                break;
            case R.id.btn_open_album: //从相册选择
                // Picking from the album needs only the storage permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission
                            .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "请开启存储权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // ACTION_GET_CONTENT with CATEGORY_OPENABLE offers only images that can be opened
                // as a stream; the choice comes back as data.getData().
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
                break;
            case R.id.btn_menu_upload_picture_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed request leaves the stored path unchanged but still closes the
        // window.
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
                uri = photoUri;
            } else if (requestCode == SELECT_PIC_BY_PICK_PHOTO && data != null) {
                uri = data.getData();
            }
            if (uri != null) {
                // The path of the compressed copy, not the original Uri, is what gets stored for
                // the upload.
                String path = ImgUtil.compressImage(uri, this);
                SharedPreferences.Editor editor = getSharedPreferences("SP", Context.MODE_PRIVATE).edit();
                editor.putString("upload_file_path", path);
                // commit writes synchronously, so the path is persisted before finish and the
                // caller's onResume can read it.
                editor.commit();
            }
        }
        finish();
    }

    /**
     * Any touch that reaches the activity itself rather than a button closes the window without a
     * picture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
