/*
 * Drives the openadsdk plug-in's reward video through EasySDK against an activity built before
 * each test. show() asks for the video and runs the main looper so the work posted there, such as
 * the dialog, takes place; the positive button counts as watching to the end, and the negative and
 * neutral buttons as closing or skipping early. Other cases cover a missing network, an activity
 * destroyed before the posted show runs, and init with the ad SDK's config cleared.
 */
package com.syrevan.openadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.syrevan.app.MainActivity;
import com.syrevan.base.EasySDK;
import com.syrevan.base.Recorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    private final Recorder listener = new Recorder();
    private ActivityController<MainActivity> controller;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private AlertDialog show() {
        EasySDK.getInstance().showRewardVideo("openadsdk", listener);
        shadowOf(Looper.getMainLooper()).idle();
        // Null when no dialog was shown, as in the no-network case.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void watchingTheAdToTheEndClosesItWithTrue() {
        AlertDialog dialog = show();
        assertEquals("Reward: 3 金币", shadowOf(dialog).getMessage().toString());

        press(dialog, DialogInterface.BUTTON_POSITIVE);

        assertEquals(List.of("closed true"), listener.events);
    }

    @Test
    public void closingOrSkippingBeforeTheEndClosesWithFalse() {
        press(show(), DialogInterface.BUTTON_NEGATIVE);
        // Each show builds a new dialog, so both clicks land on fresh dialogs and report false
        // twice.
        press(show(), DialogInterface.BUTTON_NEUTRAL);

        assertEquals(List.of("closed false", "closed false"), listener.events);
    }

    @Test
    public void withoutANetworkTheAdFails() {
        ConnectivityManager connectivity = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes show fail before any dialog appears.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        assertNull(show());
        assertEquals(List.of("failed no network"), listener.events);
    }

    @Test
    public void destroyDropsAShowThatIsStillPending() {
        EasySDK.getInstance().showRewardVideo("openadsdk", listener);
        // Destroy comes before the looper runs, so the still-pending show must not produce a
        // dialog afterwards.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void initFailsWhileTheAdSdkIsNotInitialised() throws Exception {
        // Reflection clears TTAdSdk's static config so the ad SDK looks uninitialised.
        Field config = TTAdSdk.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);

        new openadsdk().init(controller.get(), listener);

        // Code -1 with an empty message, in Recorder's format with its trailing space.
        assertEquals(List.of("failed -1 "), listener.events);
    }
}
