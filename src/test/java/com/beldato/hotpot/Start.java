package com.beldato.hotpot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;

import com.beldato.hotpot.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

import stub.wechat.WeChatApp;

/**
 * The start (README): Robolectric, as the Android host, launches the app from its launcher intent,
 * takes MainActivity through its lifecycle, plays the game's WeChat login calls and the WeChat
 * app's answer, and prints Android's log. Not a test: run by `mvn -q test-compile exec:exec`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        int failed = 0;
        for (Failure failure : JUnitCore.runClasses(Start.class).getFailures()) {
            System.out.println(failure.getTrace());
            failed++;
        }
        System.exit(failed == 0 ? 0 : 1);
    }

    /** Starts the activity that the package manager resolves the intent to, as Android does. */
    public static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The app's launcher intent, from the manifest. */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Takes a started activity to the background and back, then hands it a new intent, an
     * activity result, a permission result and a rotation.
     */
    public static void driveLifecycle(ActivityController<? extends Activity> main) {
        Activity activity = main.get();
        main.pause().stop().restart().resume();
        main.newIntent(new Intent("com.beldato.hotpot.OPEN"));
        Intent pick = new Intent("com.beldato.hotpot.PICK");
        activity.startActivityForResult(pick, 3);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent("com.beldato.hotpot.PICKED"));
        activity.onRequestPermissionsResult(7, new String[] {"android.permission.CAMERA"}, new int[] {0});
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        main.configurationChange(landscape);
    }

    /** Calls the private regWx as the game's scripts do (Unity reaches it; Java needs reflection). */
    public static void regWx(Activity activity, String appId) throws ReflectiveOperationException {
        Method regWx = MainActivity.class.getDeclaredMethod("regWx", String.class);
        regWx.setAccessible(true);
        regWx.invoke(activity, appId);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();

        System.out.println("== launch " + launcherIntent());
        ActivityController<? extends Activity> main = launch(launcherIntent());
        Activity activity = main.get();

        System.out.println("== background and back, new intent, activity result, permissions, rotation");
        driveLifecycle(main);

        System.out.println("== the game's scripts: regWx, the two setters, Login");
        WeChatApp.install(app);
        regWx(activity, "wx0123456789abcdef");
        WXEntryActivity.setGameObjectName("WeChatLogin");
        WXEntryActivity.setCallBackFunctionName("OnWeChatLogin");
        ((MainActivity) activity).Login();

        System.out.println("== the WeChat app answers");
        Intent request = WeChatApp.nextRequest(app);
        launch(WeChatApp.answer(app, request, BaseResp.ErrCode.ERR_OK, "CODE-3f9a"));

        System.out.println("== the game closes");
        main.pause().stop().destroy();
    }
}
