/*
 * Two static checks on the running device: its manufacturer name, and whether a MIUI system
 * property is set.
 */
package com.cyrivex.kzj.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Which push service the device has, from its build properties.
 */
public class PhoneUtil {

    public static boolean isHuaWei() {
        // Case-insensitive, so HUAWEI, Huawei and honor all match.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * MIUI sets the system property ro.miui.ui.version.name.
     */
    public static boolean isMIUI() {
        try {
            // SystemProperties is reached by reflection because it is not part of the public SDK.
            // Any failure to find or call it, and an empty or null value, yields false.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return !TextUtils.isEmpty((String) get.invoke(null, "ro.miui.ui.version.name"));
        } catch (Exception e) {
            return false;
        }
    }
}
