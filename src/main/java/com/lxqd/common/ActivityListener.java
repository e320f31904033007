package com.lxqd.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * A plugin's share of the host activity's lifecycle: MainActivity creates each one that the
 * manifest meta-data names and calls it after each of its own callbacks.
 */
public interface ActivityListener {
    void onCreate(Activity activity, Bundle bundle);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    void onNewIntent(Intent intent);
}
