/*
 * Only logs each callback and its arguments under the tag PluginListener, so the host tests can
 * check which callbacks arrived and in what order.
 */
package stub.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.lxqd.common.ActivityListener;

import java.util.Arrays;

/**
 * Stand-in for a plugin SDK's activity listener (the real ones ship with the game and can't be
 * had here). The manifest names it; it logs, under the tag "PluginListener", each callback it gets.
 */
public class PluginActivityListener implements ActivityListener {
    private static final String TAG = "PluginListener";

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        Log.i(TAG, "onCreate " + activity.getClass().getName() + " " + bundle);
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart");
    }

    @Override
    public void onRestart() {
        Log.i(TAG, "onRestart");
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged orientation=" + newConfig.orientation);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent.getAction());
    }
}
