/*
 * Stand-in for the MAME4droid emulator activity, a whole engine that is not rebuilt here.
 * It only logs the ROM path it was handed.
 */
package com.seleuco.mame4droid;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class MAME4droid extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("MAME4droid", "stand-in emulator, ROM: " + getIntent().getData());
    }
}
