/*
 * Tests the wechat plug-in with the real app started before each test. start() clears the
 * plug-in's static instance, then wraps its IWXAPI in a proxy that records what goes to WeChat,
 * namely registerApp's app id and sendReq's request, before passing every call on. reply() plays
 * WeChat's answer by building WXEntryActivity and calling onResp, and checks that the activity
 * finishes. The tests cover login results, mini-program sharing with a parameter check, the
 * installed-WeChat message, and the refresh broadcast that registers the app again until destroy.
 */
package com.syrevan.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import com.syrevan.app.MainActivity;
import com.syrevan.app.wxapi.WXEntryActivity;
import com.syrevan.base.EasySDK;
import com.syrevan.base.MessageIsWechatInstalled;
import com.syrevan.base.Recorder;
import com.syrevan.base.ResponseIsWechatInstalled;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WechatTest {
    private final Recorder listener = new Recorder();
    /** What the plug-in hands to WeChat: the app ids registered and the requests sent. */
    private final List<Object> toWechat = new ArrayList<>();
    private ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        // Each test starts a new app, as a new process would.
        Field instance = wechat.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        IWXAPI api = wechat.getInstance().api;
        // The proxy is installed after setup, so only calls made after startup are recorded.
        wechat.getInstance().api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("registerApp") || method.getName().equals("sendReq")) {
                        toWechat.add(args[0]);
                    }
                    // Every call, recorded or not, still reaches the original api.
                    return method.invoke(api, args);
                });
    }

    /** Plays WeChat's reply to the app. */
    private void reply(BaseResp resp, int errCode, String errStr) {
        resp.errCode = errCode;
        resp.errStr = errStr;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        // WXEntryActivity must finish after every response.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void loginResultsComeBackThroughWXEntryActivity() {
        EasySDK.getInstance().login("wechat", listener);
        // The login request asks for scope snsapi_userinfo.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) toWechat.get(0)).scope);

        SendAuth.Resp ok = new SendAuth.Resp();
        ok.code = "C1";
        reply(ok, BaseResp.ErrCode.ERR_OK, null);
        reply(new SendAuth.Resp(), BaseResp.ErrCode.ERR_USER_CANCEL, null);
        // ERR_AUTH_DENIED shows up as -4, giving "failed -4 denied".
        reply(new SendAuth.Resp(), BaseResp.ErrCode.ERR_AUTH_DENIED, "denied");
        EasySDK.getInstance().logout("wechat", listener);

        // A login success carries only errCode and code.
        assertEquals(List.of("{\"errCode\":0,\"code\":\"C1\"}", "cancel", "failed -4 denied", "logout"), listener.events);
    }

    @Test
    public void shareSendsTheMiniProgramAndReportsWhatWechatAnswers() throws Exception {
        File image = File.createTempFile("share", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // imgsrc is a file URI to the PNG, which ends up as the message's thumbData.
        JSONObject param = new JSONObject().put("link", "https://example.com").put("origin_id", "gh_1")
                .put("share_param", "pages/index").put("title", "Play").put("imgsrc", image.toURI().toString());

        EasySDK.getInstance().share("wechat", param, listener);
        SendMessageToWX.Req req = (SendMessageToWX.Req) toWechat.get(0);
        assertEquals("gh_1", ((WXMiniProgramObject) req.message.mediaObject).userName);
        assertNotNull(req.message.thumbData);
        reply(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_OK, "ok");

        // An empty origin_id is rejected before anything is sent: toWechat keeps its one entry,
        // and the listener gets errCode -99999 with "param error".
        EasySDK.getInstance().share("wechat", param.put("origin_id", ""), listener);

        assertEquals(1, toWechat.size());
        assertEquals(List.of("{\"errCode\":0,\"errStr\":\"ok\"}", "{\"errCode\":-99999,\"errStr\":\"param error\"}"), listener.events);
    }

    @Test
    public void theInstalledMessageFallsBackToTheInstalledPackages() {
        MessageIsWechatInstalled message = new MessageIsWechatInstalled();
        // With no WeChat package installed the answer is false.
        assertFalse(((ResponseIsWechatInstalled) EasySDK.getInstance().sendMessage("wechat", message)).isWechatInstalled);

        PackageInfo wechatApp = new PackageInfo();
        wechatApp.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm turns the answer true.
        shadowOf(controller.get().getPackageManager()).installPackage(wechatApp);

        assertTrue(((ResponseIsWechatInstalled) EasySDK.getInstance().sendMessage("wechat", message)).isWechatInstalled);
    }

    @Test
    public void theRefreshBroadcastRegistersTheAppAgainUntilDestroy() {
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        controller.get().sendBroadcast(refresh);
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast registers the app again with the app id the plug-in holds.
        assertEquals(List.of("YOUR_WECHAT_APP_ID"), toWechat);

        controller.destroy();
        // EasySDK.onDestroy runs a second time here, after the call MainActivity.onDestroy already
        // made.
        EasySDK.getInstance().onDestroy();
        controller.get().sendBroadcast(refresh);
        shadowOf(Looper.getMainLooper()).idle();

        // The second broadcast registers nothing, so the receiver is gone after destroy.
        assertEquals(1, toWechat.size());
    }
}
