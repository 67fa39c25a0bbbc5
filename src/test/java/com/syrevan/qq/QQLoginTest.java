/*
 * Tests the qq plug-in's login by playing the QQ app's reply along the activity result path:
 * MainActivity forwards it to EasySDK, which passes it to every plug-in. loginAnswered checks that
 * the login intent targets the QQ package with scope all and request code 11101, then delivers the
 * given result. Success reports the access token as code plus openId; a second login in the same
 * session repeats that report without starting QQ, and logout ends the session. Cancel and error
 * replies reach the listener, while an empty response reports nothing. A last test reads a file
 * back through the plug-in's FileProvider authority.
 */
package com.syrevan.qq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.syrevan.app.MainActivity;
import com.syrevan.base.EasySDK;
import com.syrevan.base.Recorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QQLoginTest {
    private final Recorder listener = new Recorder();
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Logs in and plays the QQ app's answer. */
    private void loginAnswered(int resultCode, Intent answer) {
        EasySDK.getInstance().login("qq", listener);
        // Taking the intent removes it from the queue, so each call sees only the login it just
        // made.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", started.intent.getPackage());
        assertEquals("all", started.intent.getStringExtra("scope"));
        assertEquals(11101, started.requestCode);
        // receiveResult calls MainActivity.onActivityResult, which reaches the qq plug-in through
        // EasySDK.
        shadowOf(activity).receiveResult(started.intent, resultCode, answer);
    }

    @Test
    public void loginReportsTheTokenAndALoginInAValidSessionReportsItAgainUntilLogout() {
        loginAnswered(Activity.RESULT_OK, new Intent()
                .putExtra("key_response", "{\"access_token\":\"T1\",\"expires_in\":\"7776000\",\"openid\":\"O1\"}"));
        // expires_in is not reported; only the token, the openid and an empty deviceid come back.
        assertEquals(List.of("{\"errCode\":0,\"code\":\"T1\",\"openId\":\"O1\",\"deviceid\":\"\"}"), listener.events);

        EasySDK.getInstance().login("qq", listener);
        // No started intent means the second login was answered from the stored session.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(listener.events.get(0), listener.events.get(1));

        EasySDK.getInstance().logout("qq", listener);
        assertEquals("logout", listener.events.get(2));
        // After logout the next login starts QQ again, which loginAnswered's assertions prove.
        loginAnswered(Activity.RESULT_CANCELED, null);
    }

    @Test
    public void cancelErrorAndEmptyAnswersReachTheListenerAsSuch() {
        loginAnswered(Activity.RESULT_CANCELED, null);
        loginAnswered(Activity.RESULT_OK, new Intent().putExtra("key_error_code", -6).putExtra("key_error_msg", "denied"));
        // A response with no token produces no event, so the list holds only two entries.
        loginAnswered(Activity.RESULT_OK, new Intent().putExtra("key_response", "{}"));

        assertEquals(List.of("cancel", "failed -6 denied"), listener.events);
    }

    @Test
    public void theFileProviderServesFilesUnderItsAuthority() throws Exception {
        File file = new File(activity.getExternalFilesDir(null), "share.txt");
        Files.write(file.toPath(), "qq".getBytes());

        // The authority must match the provider the app declares, or no uri is produced for the
        // file.
        Uri uri = FileProvider.getUriForFile(activity, "com.syrevan.app.qq.fileprovider", file);

        assertEquals("content", uri.getScheme());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals("qq".getBytes(), in.readAllBytes());
        }
    }
}
