/*
 * Sharing that a plug-in offers through EasySDK.addSharePlugin.
 */
package com.syrevan.base;

import org.json.JSONObject;

public interface IShare {
    void share(JSONObject paramJson, IShareListener listener);
}
