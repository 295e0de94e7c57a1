/*
 * Reads the installed app's version name from the package manager, and returns an empty string
 * when the lookup of its own package fails.
 */
package com.cyrivex.kzj.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersionManager {

    /**
     * The versionName of the installed app, or "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
