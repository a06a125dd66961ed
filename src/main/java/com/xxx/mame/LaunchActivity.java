/*
 * Shows the agreement screen and stores the state of the skip checkbox as "skip" in the
 * package-named preferences, which MainActivity reads on the next start. The first touch on the
 * layout or the first key event starts MAME4droid with the ROM path from
 * MainActivity.GAME_ROM_FILE and finishes this activity. The mIsLaunch flag makes later touches
 * and keys do nothing.
 */
package com.xxx.mame;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.seleuco.mame4droid.MAME4droid;
import com.xxx.mame.game.R;

public class LaunchActivity extends Activity {


    private boolean mIsLaunch = false;
    private SharedPreferences mSharedSettings = null;

    private FrameLayout mRootLayout = null;
    private CheckBox mSkipCheckBox = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //keepscreen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setBackgroundDrawableResource(R.drawable.launch_bg);
        // The layout comes from the com.sections.api R class. It is inflated with a null parent,
        // so layout params on its root are not applied, and the cast requires that root to be a
        // FrameLayout.
        mRootLayout = (FrameLayout) LayoutInflater.from(this).inflate(com.sections.api.R.layout.agreement_horizontal, null);
        setContentView(mRootLayout);

        mRootLayout.setOnTouchListener(mOnRootLayoutTouchListener);

        // The preference file is named after the app package, the same name MainActivity uses, so
        // both read and write the same "skip" key.
        mSharedSettings = getSharedPreferences(Utils.getAppPackageName(this), MODE_PRIVATE);
        mSkipCheckBox = findViewById(R.id.checkbox_skip);
        mSkipCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferences.Editor localEditor = mSharedSettings.edit();
                    localEditor.putBoolean("skip", true);
                    // commit writes to disk synchronously on the main thread. Both branches store
                    // the same value as isChecked.
                    localEditor.commit();
                } else {
                    SharedPreferences.Editor localEditor = mSharedSettings.edit();
                    localEditor.putBoolean("skip", false);
                    localEditor.commit();
                }
            }
        });

    }

    private View.OnTouchListener mOnRootLayoutTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // v is the view the listener is attached to, here the root layout, so this compares
            // the root's own id with the checkbox id.
            if (v.getId() != R.id.checkbox_skip) {
                start();
            }

            // Returning false leaves the event unconsumed. start therefore fires on the first
            // touch event to reach the root, normally ACTION_DOWN, and the mIsLaunch guard makes
            // any later calls harmless.
            return false;
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event, including back and key-up, triggers start before normal dispatch.
        start();
        return super.dispatchKeyEvent(event);
    }

    private void start() {
        // The path is a static value set by MainActivity.initGameRomFile. If this activity runs in
        // a process where MainActivity never ran, the value is still "".
        String romfile = MainActivity.GAME_ROM_FILE;
        // The guard makes start run once per instance, even though both touch and key events call
        // it.
        if (!mIsLaunch) {
            mIsLaunch = true;
            //启动另一个"绘制Activity"
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(romfile));
            intent.setClass(this, MAME4droid.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            //结束掉这个Activity
            finish();
        }
    }
}
