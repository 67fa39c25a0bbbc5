/*
 * Gets a share's outcome as one JSON object.
 */
package com.syrevan.base;

import org.json.JSONObject;

public interface IShareListener {
    void onFinish(JSONObject result);
}
