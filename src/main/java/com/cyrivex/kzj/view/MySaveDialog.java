/*
 * Builds the dialog from its layout in the constructor, turns off closing by a tap outside, and
 * wires both buttons to listeners held in fields. The click handlers read those fields at tap
 * time, so the listener setters may be called before or after show. A button with no listener does
 * nothing when tapped.
 */
package com.cyrivex.kzj.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrivex.kzj.R;

/**
 * Centred dialog with a title and two buttons. Each button shows the text given with its listener
 * and calls that listener when tapped; dismissing is left to the listener.
 */
public class MySaveDialog extends Dialog {
    private TextView mTvTitle;
    private Button mBtnYes;
    private Button mBtnNo;
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public MySaveDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_my_save);
        // Taps outside the dialog do not close it, so the buttons' listeners or code holding the
        // dialog must do that.
        setCanceledOnTouchOutside(false);
        mTvTitle = findViewById(R.id.tv_my_save_title);
        mBtnYes = findViewById(R.id.btn_my_save_yes);
        mBtnNo = findViewById(R.id.btn_my_save_no);
        mBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        mBtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    /**
     * An overload taking String; a call passing a CharSequence or a resource id goes to Dialog's
     * own setTitle instead of this title view.
     */
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Sets the label and the listener together; a null listener keeps the label but makes taps do
     * nothing.
     */
    public void setYesOnclickListener(String text, onYesOnclickListener listener) {
        mBtnYes.setText(text);
        yesOnclickListener = listener;
    }

    public void setNoOnclickListener(String text, onNoOnclickListener listener) {
        mBtnNo.setText(text);
        noOnclickListener = listener;
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
