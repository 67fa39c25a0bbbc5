package com.syrevan.base;

import android.app.Activity;
import android.content.Intent;

/**
 * A plug-in of the SDK layer. EasySDK keeps it under getName(), calls register() and onAppCreate()
 * when the application is created, then init() once the activity exists.
 */
public abstract class IPlugin {

    public abstract void onAppCreate();

    public abstract void init(Activity activity, IPluginListener listener);

    public abstract void onDestroy();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /** Adds this plug-in to EasySDK under each kind of call it serves. */
    public abstract void register();

    public abstract String getName();

    public IResponse handleMessage(IMessage message) {
        return null;
    }
}
