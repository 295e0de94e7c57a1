/*
 * Draws its entries in equal slices of the view's height and turns touches into entry indexes.
 * onTouchEvent maps y to a slice. Only when that slice differs from mChoose does it show the
 * TextView and pass the entry to the OnSlidingListener. Up or cancel resets mChoose and hides the
 * TextView. The paint is set up once in the constructor and is not changed while drawing.
 */
package com.cyrivex.kzj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical letter bar beside the city list: "最近", "热门" and A-Z. Touching or sliding over it
 * reports the letter under the finger once each time it changes, and shows that letter in the
 * TextView given by setTextView until the finger is lifted.
 */
public class MyLetterView extends View {
    private static final String[] LETTERS = {"最近", "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint mPaint = new Paint();
    private OnSlidingListener mOnSlidingListener;
    private TextView mTextView;
    private int mChoose = -1;

    public MyLetterView(Context context) {
        // Both shorter constructors lead to the three-argument one, so the paint is set up on
        // every creation path.
        this(context, null);
    }

    public MyLetterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLetterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#666666"));
        // Converts 11 sp to pixels, so the letters follow the user's font size setting.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                context.getResources().getDisplayMetrics()));
    }

    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    public void setOnSlidingListener(OnSlidingListener listener) {
        mOnSlidingListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Float slice height, so no space is left over at the bottom; e.g. 560 px over 28 entries
        // gives 20 px.
        float itemHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            float x = (getWidth() - mPaint.measureText(LETTERS[i])) / 2;
            // Centres the text height in its slice: with 20 px slices and 16 px text, entry 0 has
            // its baseline at (20 + 16) / 2 = 18.
            float y = itemHeight * i + (itemHeight + mPaint.getTextSize()) / 2;
            canvas.drawText(LETTERS[i], x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: y = 300 on a 560 px view gives 300 / 560 * 28 = 15, which is N, counting the
        // two leading entries.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Reports only on entering a new slice inside the bar; indexes outside 0 to 27 are
                // ignored.
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    mChoose = index;
                    if (mTextView != null) {
                        mTextView.setVisibility(View.VISIBLE);
                    }
                    if (mOnSlidingListener != null) {
                        mOnSlidingListener.sliding(LETTERS[index]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset so the next touch reports an entry again, even the same one.
                mChoose = -1;
                if (mTextView != null) {
                    mTextView.setVisibility(View.INVISIBLE);
                }
                break;
        }
        // Consumes every event, so the gesture stays with this view.
        return true;
    }

    public interface OnSlidingListener {
        void sliding(String letter);
    }
}
