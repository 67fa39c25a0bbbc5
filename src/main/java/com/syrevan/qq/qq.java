/*
 * Provides QQ login to the EasySDK host through the Tencent SDK. init creates the Tencent instance
 * and one IUiListener that handles every login result. login either starts a QQ login with that
 * listener or, when the stored session is still valid, builds a session object and passes it to
 * the same listener. On success the listener stores the token and openid, asks the host for a
 * device id, and passes a JSON result to the login listener from the latest call. Call init before
 * login or logout, and have the host forward activity results here.
 */
package com.syrevan.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.syrevan.base.EasySDK;
import com.syrevan.base.ILogin;
import com.syrevan.base.ILoginListener;
import com.syrevan.base.ILogoutListener;
import com.syrevan.base.IPlugin;
import com.syrevan.base.IPluginListener;
import com.syrevan.base.MessageGetDeviceID;
import com.syrevan.base.ResponseGetDeviceID;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class qq extends IPlugin implements ILogin {
    private static final String TAG = "qq";

    /**
     * Holds the activity given to init; login casts it back to Activity.
     */
    private Context mContext;
    private IPluginListener mPluginListener = null;


    /**
     * Set by each login call. Every result from mQQLoginListener goes to whichever listener is
     * stored at that moment.
     */
    public ILoginListener mLoginListener = null;

    public Tencent mTencent;
    /**
     * Used by a fresh login, by the valid-session path in login, and by onActivityResult.
     */
    private IUiListener mQQLoginListener;

    @Override
    public void onAppCreate() {
        Log.d(TAG, "qq onAppCreate");
    }

    @Override
    public void init(Activity activity, IPluginListener listener) {
        Log.d(TAG, "qq init");
        mContext = activity;
        mPluginListener = listener;

        // The authority is the package name plus ".qq.fileprovider". It must match the authority
        // of a FileProvider declared in the app manifest.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity, activity.getPackageName() + ".qq.fileprovider");

        mQQLoginListener = new IUiListener() {

            @Override
            public void onComplete(Object obj) {


                // Null or empty responses are only logged, so the login listener gets no callback
                // in these cases.
                if (obj == null) {
                    Log.d("EasySDK", "login onComplete 返回为空 登录失败");
                    return;
                }

                JSONObject response = (JSONObject) obj;

                if (response.length() == 0) {
                    Log.d("EasySDK", "login onComplete 返回为空 登录失败");
                    return;
                }


                Log.d("EasySDK SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());

                JSONObject json = new JSONObject();
                try {

                    // getString throws if any of the three keys is missing. The catch only logs
                    // the exception, so the login listener is never called in that case.
                    String token = response.getString("access_token");
                    String expires = response.getString("expires_in");
                    String openId = response.getString("openid");
                    // The token and openid are stored in the Tencent instance only when all three
                    // values are non-empty. This lets a later login take the valid-session path.
                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                        mTencent.setAccessToken(token, expires);
                        mTencent.setOpenId(openId);
                    }

                    Log.e("EasySDK ", "openId " + openId + " expires " + expires);

                    // The result carries errCode 0, the access token under "code" and the openid
                    // under "openId".
                    json.put("errCode", 0);
                    json.put("code", token);
                    json.put("openId", openId);


                    MessageGetDeviceID messageGetDeviceID = new MessageGetDeviceID();
                    // Asks the host's "deviceid" handler for the device id. A null reply puts an
                    // empty string in the result instead.
                    ResponseGetDeviceID deviceIdResponse = (ResponseGetDeviceID) EasySDK.getInstance().sendMessage("deviceid", messageGetDeviceID);

                    if (deviceIdResponse != null) {
                        json.put("deviceid", deviceIdResponse.deviceId);
                    } else {
                        json.put("deviceid", "");
                    }

                    Log.e("EasySDK ", "login success openId " + openId);


                    if (mLoginListener != null) {
                        mLoginListener.onSucess(json);
                    }

                } catch (Exception e) {
                    Log.e("EasySDK ", e.toString());
                }


            }

            @Override
            public void onWarning(int code) {

            }

            @Override
            public void onError(UiError e) {
                Log.d("EasySDK SDKQQAgentPref", "doError" + SystemClock.elapsedRealtime());

                if (mLoginListener != null) {
                    // Forwards the SDK's error code and message unchanged.
                    mLoginListener.onFailed(e.errorCode, e.errorMessage);
                }

            }

            @Override
            public void onCancel() {
                Log.d("EasySDK SDKQQAgentPref", "onCancel" + SystemClock.elapsedRealtime());

                if (mLoginListener != null) {
                    mLoginListener.onCancel();
                }
            }
        };

        if (mPluginListener != null) {

            if (mTencent != null) {
                mPluginListener.onInitSucess();
            } else {
                mPluginListener.onInitFailed(-1, "EasySDK: qq SDK init failed ");
            }
        }

    }

    @Override
    public void register() {
        EasySDK.getInstance().addLoginPlugin(getName(), this);
    }


    @Override
    public void onDestroy() {

    }

    @Override
    public void login(ILoginListener listener) {
        mLoginListener = listener;
        // With a session that is still valid no login starts; the session is reported as the login.
        if (!mTencent.isSessionValid()) {
            // Starts the login on the stored activity with scope "all". The result reaches
            // mQQLoginListener through onActivityResult.
            mTencent.login((Activity) mContext, "all", mQQLoginListener);
        } else {
            JSONObject session = new JSONObject();
            try {
                session.put("access_token", mTencent.getAccessToken());
                // Converts the absolute expiry time in milliseconds into the seconds left, as a
                // string in the same form onComplete reads back. For example, an expiry 7,200,000
                // ms ahead becomes "7200".
                session.put("expires_in", String.valueOf((mTencent.getExpiresIn() - System.currentTimeMillis()) / 1000));
                session.put("openid", mTencent.getOpenId());
            } catch (Exception e) {
                Log.e("EasySDK ", e.toString());
            }
            // Runs the same success path as a fresh login, so the token is stored again and a
            // device id is requested.
            mQQLoginListener.onComplete(session);
        }
    }

    @Override
    public void logout(ILogoutListener listener) {
        Log.d("EasySDK", "logout");
        // The listener is told of the logout right after this call returns, without waiting for
        // anything else.
        mTencent.logout(mContext);

        if (listener != null) {
            listener.onLogout();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(TAG, "-->onActivityResult " + requestCode
                + " resultCode=" + resultCode);

        // Only these two request codes are passed to the SDK; all other activity results are
        // ignored here.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQLoginListener);
        }
    }

    @Override
    public String getName() {
        return TAG;
    }
}
