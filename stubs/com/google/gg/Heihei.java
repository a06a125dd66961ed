/*
 * Stand-in for the outside ad SDK, which no registry serves: it only logs each lifecycle call.
 */
package com.google.gg;

import android.app.Activity;
import android.util.Log;

public class Heihei {

    private static final String TAG = "Heihei";

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate " + activity.getClass().getSimpleName());
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity.getClass().getSimpleName());
    }
}
