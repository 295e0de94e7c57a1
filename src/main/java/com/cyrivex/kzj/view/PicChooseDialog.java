/*
 * A Dialog whose three constructors all set the menu_upload_picture layout as its content. They
 * differ only in theme, cancelable flag and cancel listener.
 */
package com.cyrivex.kzj.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cyrivex.kzj.R;

public class PicChooseDialog extends Dialog {
    public PicChooseDialog(Context context) {
        super(context);
        setContentView(R.layout.menu_upload_picture);
    }

    public PicChooseDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.menu_upload_picture);
    }
    protected PicChooseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setContentView(R.layout.menu_upload_picture);
    }
}
