/*
 * Hosts the game screen and passes its lifecycle to the SDK layer: onCreate hands the activity to
 * EasySDK.init, each activity result goes to EasySDK's plug-ins and then to CameraImage, and
 * onDestroy tears the plug-ins down. A permission result with code 19 resumes the photo capture
 * through CameraImage.getByCamera only when every permission was granted.
 */
package com.syrevan.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.syrevan.base.EasySDK;

import eldetia.game.browser.Picture.CameraImage;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EasySDK.getInstance().init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EasySDK.getInstance().onActivityResult(requestCode, resultCode, data);
        // CameraImage sees every result after the plug-ins; the camera capture comes back here
        // with request code 18.
        CameraImage.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 19 is the code CameraImage.getImageFromCamera asks with; no results means the request
        // was interrupted.
        if (requestCode != 19 || grantResults.length == 0) {
            return;
        }
        // A single denial drops the capture and returns without starting the camera.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        CameraImage.getByCamera(this);
    }

    @Override
    protected void onDestroy() {
        // Plug-ins are torn down before super.onDestroy, so they run ahead of the activity's own
        // teardown.
        EasySDK.getInstance().onDestroy();
        super.onDestroy();
    }
}
