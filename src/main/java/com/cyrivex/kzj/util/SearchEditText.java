/*
 * Plain EditText subclass with only the two constructors, so it behaves exactly like EditText; the
 * AttributeSet constructor lets layouts inflate it.
 */
package com.cyrivex.kzj.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 联系人列表顶部的搜索框
 */
public class SearchEditText extends EditText {

    public SearchEditText(Context context) {
        super(context);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
