/*
 * Checks, under Robolectric, how MainActivity loads activity listeners named in the manifest
 * meta-data and passes its callbacks on to them. The checks read Android's log, where the host
 * writes under "Unity" and the stub listener under "PluginListener".
 */
package com.beldato.hotpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the messages logged under the tag at exactly this priority, in logged order, so an
     * INFO check ignores any error lines.
     */
    private static List<String> logs(String tag, int level) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.type == level) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    /**
     * Gives the ApplicationInfo held by Robolectric's package manager for this app; the tests
     * below edit its metaData before launching and expect the launch to act on the edit.
     */
    private static ApplicationInfo appInfo() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
    }

    @Test
    public void startsFromLauncherIntentAndLoadsTheManifestListener() throws Exception {
        Activity activity = Start.launch(Start.launcherIntent()).get();

        assertTrue(activity instanceof MainActivity);
        assertEquals("com.beldato.hotpot", activity.getPackageName());
        assertEquals("stub.plugin.PluginActivityListener", appInfo().metaData.getString("listener.activity.plugin"));
        // A single add line shows that the listener named by listener.activity.plugin is created
        // once.
        assertEquals(List.of("add activity listener: stub.plugin.PluginActivityListener"), logs("Unity", Log.INFO));
    }

    @Test
    public void everyCallbackReachesTheListenerWithItsArguments() throws Exception {
        ActivityController<? extends Activity> main = Start.launch(Start.launcherIntent());
        Start.driveLifecycle(main);
        main.pause().stop().destroy();

        // The null bundle marks a first creation. -1 is RESULT_OK, 0 in the grant array is
        // PERMISSION_GRANTED, and orientation 2 is landscape, as driveLifecycle sends them.
        // onRestart comes before onStart, as in Android.
        assertEquals(List.of(
                "onCreate com.beldato.hotpot.MainActivity null", "onStart", "onResume",
                "onPause", "onStop", "onRestart", "onStart", "onResume",
                "onNewIntent com.beldato.hotpot.OPEN",
                "onActivityResult 3 -1 Intent { act=com.beldato.hotpot.PICKED }",
                "onRequestPermissionsResult 7 [android.permission.CAMERA] [0]",
                "onConfigurationChanged orientation=2",
                "onPause", "onStop", "onDestroy"), logs("PluginListener", Log.INFO));
    }

    @Test
    public void badEntriesAreLoggedAndSkippedAndOtherKeysIgnored() throws Exception {
        Bundle metaData = appInfo().metaData;
        // Two bad entries under the listener prefix: a class that does not exist, and one that
        // exists but is not an ActivityListener.
        metaData.putString("listener.activity.missing", "com.example.NoSuchListener");
        metaData.putString("listener.activity.object", "java.lang.Object");
        // Names the valid class under a key without the listener.activity. prefix; the one add
        // line and the one onCreate below show that this key is not loaded.
        metaData.putString("plugin.listener", "stub.plugin.PluginActivityListener");

        Start.launch(Start.launcherIntent());

        assertEquals(List.of("add activity listener: stub.plugin.PluginActivityListener"), logs("Unity", Log.INFO));
        List<String> errors = logs("Unity", Log.ERROR);
        // Logs one error per bad entry, and loading still reaches the valid listener.
        assertEquals(2, errors.size());
        assertTrue(errors.toString(), errors.toString().contains("ClassNotFoundException: com.example.NoSuchListener"));
        assertTrue(errors.toString(), errors.toString().contains("ClassCastException"));
        assertEquals(List.of("onCreate com.beldato.hotpot.MainActivity null", "onStart", "onResume"),
                logs("PluginListener", Log.INFO));
    }

    @Test
    public void withoutMetaDataNoListenerLoads() throws Exception {
        appInfo().metaData = null;

        Start.launch(Start.launcherIntent()).pause().stop().destroy();

        // No host or listener lines appear at all, even after pause, stop and destroy.
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("PluginListener").isEmpty());
    }
}
