/*
 * Receives WeChat's callbacks: onCreate has the wechat plug-in's api parse the launching intent
 * and call onReq or onResp on this activity. A login response becomes a JSON object with errCode,
 * plus code on success, and goes to the plug-in's login listener as success, cancel or failure; a
 * share response gets errCode and errStr and goes to the share listener. The activity finishes
 * itself after either callback.
 */
package com.syrevan.app.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.syrevan.base.ILoginListener;
import com.syrevan.wechat.wechat;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

/** WeChat sends its login and share results here; they go on to the wechat plug-in's listeners. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wechat.getInstance().api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        wechat plugin = wechat.getInstance();
        try {
            JSONObject json = new JSONObject();
            json.put("errCode", resp.errCode);
            if (resp instanceof SendAuth.Resp) {
                // With no login listener set, the login result is dropped, though the activity
                // still finishes.
                ILoginListener listener = plugin.mLoginListener;
                if (listener != null) {
                    if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                        json.put("code", ((SendAuth.Resp) resp).code);
                        listener.onSucess(json);
                    } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        listener.onCancel();
                    } else {
                        listener.onFailed(resp.errCode, resp.errStr);
                    }
                }
            } else if (resp instanceof SendMessageToWX.Resp && plugin.shareListener != null) {
                json.put("errStr", resp.errStr);
                plugin.shareListener.onFinish(json);
            }
        } catch (JSONException e) {
            // A JSON failure is only logged, so no listener hears about that response.
            Log.e(TAG, e.toString());
        }
        // Runs even after a JSONException, since the catch does not return.
        finish();
    }
}
