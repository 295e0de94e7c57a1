/*
 * Base activity with one helper that recolours the window's status bar.
 */
package com.cyrivex.kzj.activity;

import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: they draw their own title bar and colour the status bar to match it.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Paints the status bar in the given colour (a resolved colour, not a resource id).
     */
    public void setStatusBar(int color) {
        Window window = getWindow();
        // The translucent-status flag must be cleared and system-bar background drawing enabled,
        // or setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
