/*
 * Registers the openadsdk, qq and wechat plug-ins with EasySDK when the process starts, in the
 * order EasySDK later initialises and notifies them.
 */
package com.syrevan.app;

import android.app.Application;

import com.syrevan.base.EasySDK;
import com.syrevan.openadsdk.openadsdk;
import com.syrevan.qq.qq;
import com.syrevan.wechat.wechat;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        EasySDK.getInstance().onAppCreate(this, new openadsdk(), new qq(), new wechat());
    }
}
