/*
 * Checks that HideMyAppService watches the running processes and, once the given app is no longer
 * in the foreground, disables that app's launcher activity and stops itself. The test swaps the
 * process list ActivityManager reports and advances the main looper to let the service notice.
 */
package com.zenbenor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zenbenor.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

@RunWith(HostRunner.class)
public class HideMyAppServiceTest {
    @Test
    public void hidesTheAppAgainOnceItLeavesTheForeground() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName main = new ComponentName("com.example.skynotes", "com.example.skynotes.MainActivity");
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        RunningAppProcessInfo process = new RunningAppProcessInfo(main.getPackageName(), 4242, new String[]{main.getPackageName()});
        process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // Set through ReflectionHelpers to the same value for both processes, so only the package
        // changes between the two phases.
        ReflectionHelpers.setField(process, "processState", 2);
        shadowOf(am).setProcesses(Collections.singletonList(process));

        HideMyAppService service = Robolectric.buildService(HideMyAppService.class, new Intent()
                .putExtra("packageName", main.getPackageName()).putExtra("className", main.getClassName()))
                .create().startCommand(0, 1).get();
        // After three seconds with the app in front, the service has changed nothing and is still
        // running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, app.getPackageManager().getComponentEnabledSetting(main));
        assertFalse(shadowOf(service).isStoppedBySelf());

        RunningAppProcessInfo home = new RunningAppProcessInfo("com.android.launcher", 100, new String[]{"com.android.launcher"});
        home.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ReflectionHelpers.setField(home, "processState", 2);
        // Replacing the list with the launcher alone removes the app from the foreground.
        shadowOf(am).setProcesses(Collections.singletonList(home));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Two more seconds are enough for the service to disable the activity and call stopSelf.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(main));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
