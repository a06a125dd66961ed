package com.xxx.mame;

import android.content.Context;
import android.os.Environment;

public class Utils {

    /**
     * The app's package name, which also names the preferences file both activities share.
     */
    public static String getAppPackageName(Context ctx) {
        return ctx.getPackageName();
    }

    /**
     * The path of the device's external storage directory, without a trailing slash.
     */
    public static String getExternalStorageDir(Context ctx) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
