/*
 * Boots the real app under Robolectric and checks the start path: the manifest's application is
 * MainApplication, building MainActivity makes it EasySDK's context, and each of the three
 * plug-ins logs an init success under tag EasySDK.
 */
package com.syrevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrevan.base.EasySDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The start; the README runs it with robolectric.logging=stdout to show what the app does. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void theStartInitialisesEveryPlugin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(controller.get(), EasySDK.getInstance().getContext());
        List<String> results = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasySDK")) {
            results.add(item.msg);
        }
        // The exact order is MainApplication's registration order, kept by EasySDK's
        // LinkedHashMap.
        assertEquals(List.of("openadsdk init success", "qq init success", "wechat init success"), results);
        // Destroying the activity runs EasySDK.onDestroy for every plug-in.
        controller.destroy();
    }
}
