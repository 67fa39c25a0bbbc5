// Stand-in for the Pangle ad SDK, which no registry serves: the ad manager. No ad service stands
// behind it.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    /** The stand-in needs no permission, so it asks for none. */
    public void requestPermissionIfNecessary(Context context) {
    }

    /** Null until TTAdSdk.init has run. */
    public TTAdNative createAdNative(Context context) {
        return TTAdSdk.config == null ? null : new TTAdNative(context);
    }
}
