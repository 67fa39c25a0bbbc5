/*
 * Provides WeChat login, mini-program sharing and an installed check to the EasySDK host. init
 * creates the IWXAPI and registers the app id. It also registers a receiver that registers the app
 * id again when the WeChat refresh broadcast arrives; onDestroy unregisters it. login and share
 * only send requests through api and store the caller's listener in public fields. Their results
 * must therefore be delivered by code outside this class, which can reach the first initialised
 * instance through getInstance. handleMessage answers the host's installed check.
 */
package com.syrevan.wechat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.syrevan.base.EasySDK;
import com.syrevan.base.ILogin;
import com.syrevan.base.ILoginListener;
import com.syrevan.base.ILogoutListener;
import com.syrevan.base.IMessage;
import com.syrevan.base.IPlugin;
import com.syrevan.base.IPluginListener;
import com.syrevan.base.IResponse;
import com.syrevan.base.IShare;
import com.syrevan.base.IShareListener;
import com.syrevan.base.ResponseIsWechatInstalled;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class wechat extends IPlugin implements ILogin, IShare {
    private static final String TAG = "wechat";
    private Context mContext;
    private IPluginListener mPluginListener = null;


    public IWXAPI api;
    public ILoginListener mLoginListener = null;
    /**
     * Set only by the first init; later instances do not replace it. It stays null until some init
     * has run.
     */
    private static wechat instance;

    public static wechat getInstance(){
        return instance;
    }
    /**
     * Set by each share call. share reports argument errors to it directly; any other outcome must
     * be delivered through this public field.
     */
    public IShareListener shareListener = null;


    @Override
    public void onAppCreate() {
        Log.d(TAG, "wechat onAppCreate");
    }


    /**
     * Tracks whether receiver is registered, so unregister calls unregisterReceiver at most once
     * per registration.
     */
    private boolean isReceiverRegister = false;
    /**
     * When the refresh broadcast arrives, registers the app id again with the API created in init.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 将该app注册到微信
            api.registerApp("YOUR_WECHAT_APP_ID");
            isReceiverRegister = true;
        }
    };

    private void unregister(){
        if (this.isReceiverRegister){
            // unregisterReceiver throws for a receiver that is not registered, and the flag check
            // prevents that.
            mContext.unregisterReceiver(this.receiver);
            this.isReceiverRegister = false;
        }
    }

    @Override
    public void init(Activity activity, IPluginListener listener) {
        Log.d(TAG, "wechat init");
        mContext = activity;
        mPluginListener = listener;
        if (instance == null) {
            instance = this;
        }

        // The true argument asks the factory to check the app signature.
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        // Success is always reported here; the results of createWXAPI and registerApp are not
        // checked.
        mPluginListener.onInitSucess();

        // The receiver is registered on the init activity, and onDestroy unregisters it from that
        // same context.
        mContext.registerReceiver(receiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        isReceiverRegister = true;
    }

    @Override
    public void onDestroy() {
        unregister();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public IResponse handleMessage(IMessage message) {
        // Only IS_WECHAT_INSTALLED is answered; every other message type gets null.
        switch (message.getType()) {
            case IS_WECHAT_INSTALLED: {
                ResponseIsWechatInstalled response = new ResponseIsWechatInstalled();
                response.isWechatInstalled = isWxAppInstalledAndSupported(mContext);
                return response;
            }
            default:
                return null;
        }
    }

    @Override
    public void register(){
        // The plugin registers under the same name as both a login provider and a share provider.
        EasySDK.getInstance().addLoginPlugin(getName(),this);
        EasySDK.getInstance().addSharePlugin(getName(),this);
    }

    @Override
    public void login(ILoginListener listener) {
        mLoginListener = listener;
        // Sends an auth request with the snsapi_userinfo scope. The reply is not handled in this
        // class, so mLoginListener is only stored for whatever code delivers it.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        api.sendReq(req);
    }

    @Override
    public void logout(ILogoutListener listener) {
        // No WeChat API call is made; the listener is notified at once.
        if (listener != null){
            listener.onLogout();
        }
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * When the API reports WeChat as not installed, this falls back to scanning the installed
     * packages for "com.tencent.mm" and returns true on a match.
     */
    public boolean isWxAppInstalledAndSupported(Context context) {
        if (!api.isWXAppInstalled()) {
            List<PackageInfo> packageInfo = context.getPackageManager().getInstalledPackages(0);
            if (packageInfo != null) {
                for (int i = 0; i < packageInfo.size(); i++) {
                    String pn = packageInfo.get(i).packageName;
                    if (pn.equals("com.tencent.mm")) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Downloads the image on the calling thread and returns it as JPEG bytes. Any failure, such as
     * a bad URL, a network error or an undecodable image, is logged and returns null.
     */
    private static byte[] getThumb(String url) {
        try {
            URL picUrl = new URL(url);
            try (InputStream picStream = picUrl.openStream()) {
                // The decoded drawable is cast to BitmapDrawable. A null result from
                // createFromStream throws here and ends in the catch.
                Bitmap bitmap = ((BitmapDrawable) Drawable.createFromStream(picStream, "image.jpg")).getBitmap();
                byte[] thumbData = bitmap2Bytes(bitmap);
                // The bitmap is recycled only after its bytes have been copied out.
                bitmap.recycle();
                return thumbData;
            }
        } catch (Exception e) {
            Log.d("layaPaint",e.toString());
        }
        return null;
    }


    private static byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Uses quality 90 on JPEG's 0–100 scale.
        bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        return baos.toByteArray();
    }

    private static String buildTransaction(final String type) {
        // Appends the current millisecond time to type, giving "miniProgram" followed by the clock
        // value. A null type gives just the time.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    @Override
    public void share(JSONObject paramJson, IShareListener listener) {
        Log.d("wechat", "share " + paramJson.toString());
        // Stored before any work, so every error path below can report to it.
        shareListener = listener;

        try {

            WXMiniProgramObject object = new WXMiniProgramObject();
            // Every key is read with getString, so a missing one throws into the catch, which
            // reports it as a param error.
            object.webpageUrl = paramJson.getString("link");
            object.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            object.userName = paramJson.getString("origin_id");     // 小程序原始id
            object.path = paramJson.getString("share_param");            //小程序页面路径；
            object.withShareTicket = true;

            WXMediaMessage msg = new WXMediaMessage(object);
            msg.title = paramJson.getString("title");
            String imgUrl = paramJson.getString("imgsrc");
            Log.d("wechat", "share " + imgUrl);
            // If the download fails, thumbData is null and the request still goes on to checkArgs.
            msg.thumbData = getThumb(imgUrl);                      // 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("miniProgram");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话
            // A checkArgs failure is reported as errCode -99999 with "param error", the same
            // result the catch gives. The outcome of api.sendReq is not reported here.
            if (!req.checkArgs()) {
                JSONObject json = new JSONObject();
                json.put("errCode", -99999);
                json.put("errStr", "param error");
                shareListener.onFinish(json);
                return;
            }
            api.sendReq(req);

        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Any exception, whether a missing key or a JSON error, is reported as the same
                // param error.
                shareListener.onFinish(new JSONObject().put("errCode", -99999).put("errStr", "param error"));
            } catch (JSONException ignored) {
            }
        }

    }

    @Override
    public String getName() {
        return TAG;
    }

}
