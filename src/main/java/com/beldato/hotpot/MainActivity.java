/*
 * Hosts the Unity player, forwards each Android lifecycle callback to listener objects named in
 * the app manifest's meta-data, and starts a WeChat login. On creation, initActivityListeners
 * loads the class named by each meta-data entry whose key starts with "listener.activity." and
 * adds an instance of it to listeners. Each later callback runs the Unity superclass first and
 * then passes its arguments to every listener, in list order. regWx stores the app ID in the
 * static APPID, which WXEntryActivity reads when WeChat returns the result, so regWx has to run
 * before Login.
 */
package com.beldato.hotpot;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.lxqd.common.ActivityListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Set;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Created by regWx and reused after that; it stays null until then, so Login needs regWx to
     * have run first.
     */
    public IWXAPI wxapi = null;
    /**
     * Static so that the separate WXEntryActivity instance can register with the same app ID when
     * it handles the reply.
     */
    public static String APPID;
    private final String Tag= "Unity";

    /**
     * A second call updates APPID but keeps the first IWXAPI instance, which stays bound to the
     * first app ID.
     */
    private void regWx(String appID)
    {
        APPID=appID;
        if(null == wxapi)
        {
            wxapi = WXAPIFactory.createWXAPI(this, appID);
            wxapi.registerApp(APPID);
            Log.e("myTencent", "registWx Finish");
        }
        Log.e("myTencent", "onCreate finished");

    }
    /**
     * Sends an auth request for the user-info scope; the reply does not come back here but to
     * WXEntryActivity.onResp.
     */
    public void Login()
    {
        Log.e("myTencent", "Login!! ");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wxapi.sendReq(req);
        Log.e("myTencent", "SendReq Finish");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Listeners are loaded before any of them is notified, so every listener found receives
        // this first onCreate with the same bundle.
        initActivityListeners();
        for (ActivityListener listener : listeners) {
            listener.onCreate(this, bundle);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        for (ActivityListener listener : listeners) {
            listener.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        for (ActivityListener listener : listeners) {
            listener.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        for (ActivityListener listener : listeners) {
            listener.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        for (ActivityListener listener : listeners) {
            listener.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        for (ActivityListener listener : listeners) {
            listener.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        for (ActivityListener listener : listeners) {
            listener.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        for (ActivityListener listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        for (ActivityListener listener : listeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        for (ActivityListener listener : listeners) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        for (ActivityListener listener : listeners) {
            listener.onNewIntent(intent);
        }
    }

    /**
     * If the package info lookup fails or there is no meta-data, the list stays empty and every
     * forwarding loop does nothing.
     */
    private void initActivityListeners() {
        Application application = getApplication();

        // Read the app meta-data.
        Bundle app_meta_data = null;
        try {
            ApplicationInfo app_info = application.getPackageManager().getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA);
            app_meta_data = app_info.metaData;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        if(app_meta_data == null)
            return;

        // Collect listener names defined in the manifest.
        String key_prefix = "listener.activity.";
        Set<String> keys = app_meta_data.keySet();
        if(keys == null)
            return;

        // For example, a key "listener.activity.ads" whose value is a fully qualified class name
        // adds one instance of that class. Keys without the prefix are ignored, and listener order
        // follows the key set's iteration order rather than the key names.
        for(String key : keys) {
            if(key.startsWith(key_prefix)) {
                String listenerName = app_meta_data.getString(key);
                // Each of these throws inside the try: a class with no public constructor, one
                // whose first constructor needs arguments, or one that does not implement
                // ActivityListener. The catch blocks log the error and move on to the next key.
                try {
                    // Instantiate the listener class through its first public constructor, without arguments.
                    Constructor listenerCtor = Class.forName(listenerName).getConstructors()[0];
                    ActivityListener theListener = (ActivityListener)listenerCtor.newInstance();
                    listeners.add(theListener);
                    Log.i(Tag, "add activity listener: " + listenerName);
                } catch(ClassNotFoundException ex) {
                    Log.e(Tag, ex.toString());
                } catch(Exception ex) {
                    Log.e(Tag, ex.toString());
                }
            }
        }
    }

    /**
     * Set when the instance is built, before onCreate runs, so the forwarding loops never see null
     * even when no listener is found.
     */
    private ArrayList<ActivityListener> listeners = new ArrayList<ActivityListener>();
}
