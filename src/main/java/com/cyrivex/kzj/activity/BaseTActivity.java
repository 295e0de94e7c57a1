/*
 * Template activity whose onCreate calls the subclass's three hooks in a fixed order: build the
 * root view, install it, bind its views, then load data.
 */
package com.cyrivex.kzj.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Template screen: the subclass builds its content view, which is installed before initView runs
 * (so bindings against the window find its views), then loads its data in initData.
 */
public abstract class BaseTActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument setContentView is the subclass hook, not the framework method; its
        // result goes to the framework's setContentView(View).
        View rootView = setContentView();
        setContentView(rootView);
        initView(rootView);
        initData();
    }

    public abstract View setContentView();

    public abstract void initView(View mRootView);

    public abstract void initData();
}
