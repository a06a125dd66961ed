/*
 * Entry activity that decides where to go and then finishes itself. It reads the "skip"
 * preference, builds the ROM path from the asset game.json into the static GAME_ROM_FILE, and then
 * starts either MAME4droid with that path or LaunchActivity. The lifecycle callbacks are forwarded
 * to Heihei in onCreate, onResume and onPause.
 */
package com.xxx.mame;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.google.gg.Heihei;
import com.seleuco.mame4droid.MAME4droid;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Mutable static shared with LaunchActivity. It keeps "" until initGameRomFile succeeds, and
     * for a filename of "x.zip" it becomes "<external dir>/MAME4droid/roms/x.zip".
     */
    public static String GAME_ROM_FILE = "";

    private boolean mSkipLaunch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Heihei.onCreate(this);
        Log.i(TAG, "onCreate");
        //keepscreen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SharedPreferences settings = getSharedPreferences(Utils.getAppPackageName(this), MODE_PRIVATE);
        // The default is false, so the first run, before the checkbox has ever been touched, goes
        // through LaunchActivity.
        mSkipLaunch = settings.getBoolean("skip", false);

        // This must run before either intent is built, because the direct launch here and
        // LaunchActivity.start both read GAME_ROM_FILE.
        initGameRomFile();
        Log.i(TAG, "onCreate romfile:" + GAME_ROM_FILE);

        if (mSkipLaunch) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(GAME_ROM_FILE));
            intent.setClass(this, MAME4droid.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, LaunchActivity.class);
            // Both branches call finish, so this activity never stays on the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        //结束掉这个Activity
        finish();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        Heihei.onResume(this);
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
        Heihei.onPause(this);
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }


    /**
     * Reads assets/game.json into one string. readLine drops line breaks, so the lines are joined
     * with no separator, which JSON parsing tolerates. If opening or reading fails, the error is
     * logged and whatever was read so far is returned, possibly "".
     */
    private String getMetaData() throws IOException {
        String meta = "game.json";
        String line;
        AssetManager am = this.getResources().getAssets();

        InputStream is = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            is = am.open(meta);
            // InputStreamReader uses the platform default charset, which is UTF-8 on Android.
            br = new BufferedReader(new InputStreamReader(is));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
            }
        }

        return sb.toString();
    }


    private String getROMFileName() throws IOException {

        String json = "";
        try {
            json = getMetaData();
            // An empty or malformed string makes the constructor throw JSONException, which leads
            // to the null return.
            JSONObject jsonObject = new JSONObject(json);
            // optString returns "" when "filename" is missing, giving a path that ends in
            // "/roms/". optInt returns 0 when "filesize" is missing, and the size is only logged.
            String filename = jsonObject.optString("filename");
            int size = jsonObject.optInt("filesize");
            Log.i(TAG, "getROMFileName size:" + size + ", name:" + filename);
            return filename;
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        // null is reached only when parsing fails.
        return null;
    }

    private void initGameRomFile() {
        try {
            String filename = getROMFileName();
            // A null name leaves GAME_ROM_FILE as it was: "" on a fresh process, or the value from
            // an earlier onCreate in the same process.
            if (filename != null) {
                GAME_ROM_FILE = Utils.getExternalStorageDir(this) + "/MAME4droid/roms/" + filename;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "initGameRomFile GAME_ROM_FILE=" + GAME_ROM_FILE);
    }

}
