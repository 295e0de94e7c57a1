/*
 * Starting it is the whole job: the constructor opens SelectPictureWindow for a result with
 * request code 1, and the result arrives in the calling activity's onActivityResult.
 */
package com.cyrivex.kzj.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyrivex.kzj.window.SelectPictureWindow;

public class TakePicture {

    private Context context;

    private int HANDLER_FILE_UPLOAD = 1;

    public TakePicture(Context context) {
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        Intent takePictureIntent = new Intent();
        takePictureIntent.setClass(this.context, SelectPictureWindow.class);
        activity.startActivityForResult(takePictureIntent, HANDLER_FILE_UPLOAD);
    }

}
