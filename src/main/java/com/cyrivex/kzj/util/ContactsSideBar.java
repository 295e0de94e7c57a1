/*
 * Draws the A-Z and # entries in equal slices of the view's height and turns touches into letters.
 * dispatchTouchEvent maps the finger's y to a slice index. Only when that index changes does it
 * call the listener, put the letter into the dialog TextView and store it in choose, which onDraw
 * uses to colour that entry. Lifting or cancelling clears choose and hides the dialog; the
 * listener and the dialog are both optional.
 */
package com.cyrivex.kzj.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 联系人列表右侧的字母条：A-Z和#，手指按下或滑动到某个字母时通知监听器，
 * 并在中间的大字母控件中显示该字母，抬起时隐藏。
 */
public class ContactsSideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private int choose = -1;// 选中的字母
    private Paint paint = new Paint();
    private TextView mTextDialog;

    public ContactsSideBar(Context context) {
        super(context);
    }

    public ContactsSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmTextDialog(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer slice height: a 540 px view with 27 entries gives 20 px, and any remainder is
        // left empty at the bottom.
        int singleHeight = height / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // These settings are repeated for each entry because paint.reset() at the end of the
            // loop clears them, including the highlight colour.
            paint.setColor(Color.parseColor("#666666"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.dip2px(getContext(), 12));
            if (i == choose) {
                paint.setColor(Color.parseColor("#47c9d9"));
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // The baseline sits at the bottom of the entry's slice: entry 0 at 20 px and entry 1
            // at 40 px in the example above.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        // 点击y坐标所占总高度的比例*字母个数就是点中的字母
        final int index = (int) (y / getHeight() * LETTERS.length);

        switch (action) {
            // Up and cancel both end the gesture; choose goes back to -1, so a new touch on the
            // same letter reports it again.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            // Down and move both land here, shading the bar while the finger is on it.
            default:
                setBackgroundColor(Color.parseColor("#22000000"));
                // Acts only when the finger enters a new slice inside the bar. Example: y = 270 on
                // a 540 px view gives 270 / 540 * 27 = 13.5, cast to 13, which is N. Indexes past
                // either end are ignored, so sliding off the bar keeps the last letter.
                if (oldChoose != index && index >= 0 && index < LETTERS.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[index]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = index;
                    invalidate();
                }
                break;
        }
        // Returns true for every event, so the bar keeps the whole gesture and views below it
        // never see these touches.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
