/*
 * Plugs a rewarded-video ad SDK into the EasySDK host. onAppCreate initialises TTAdSdk with the
 * build-config app id. init creates the TTAdNative used for ad requests and reports the outcome to
 * the plugin listener, and register adds this plugin as a video-ad provider. Each showRewardVideo
 * call stores the caller's listener and starts a new load. The loaded ad waits in mttRewardVideoAd
 * until the SDK reports it cached, and is then shown on the main thread through the shared static
 * handler. Call onAppCreate before init, and init before showRewardVideo, because loadRewardAd
 * dereferences mTTAdNative.
 */
package com.syrevan.openadsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.syrevan.base.EasySDK;
import com.syrevan.base.IPlugin;
import com.syrevan.base.IPluginListener;
import com.syrevan.base.IVideoAd;
import com.syrevan.base.IVideoAdListener;

public class openadsdk extends IPlugin implements IVideoAd {

    /**
     * Also serves as the plugin's registration name, through getName.
     */
    public final static String TAG="openadsdk";

    private TTAdNative mTTAdNative;

    /**
     * Replaced on each showRewardVideo call. Every ad callback reports to whichever listener is
     * stored when the callback fires.
     */
    private IVideoAdListener videoAdListener = null;
    /**
     * Holds the ad from onRewardVideoAdLoad until it is shown. It is set back to null after
     * showing, so a later cached callback cannot show the same ad again.
     */
    private TTRewardVideoAd mttRewardVideoAd = null;


   @Override
    public void showRewardVideo(IVideoAdListener listener){
        // Only one listener is kept, so a second call made before the first ad ends overwrites it.
        videoAdListener = listener;
        loadRewardAd();
   }

    @Override
    public void onAppCreate() {
        Log.d(TAG,"onAppCreate");
        // The SDK gets the application rather than an activity as its context. The appName comes
        // from this module's app_name string resource.
        TTAdSdk.init(EasySDK.getInstance().getApplication(), new TTAdConfig.Builder()
                .appId(BuildConfig.TTAdSdk_APP_ID)
                .useTextureView(false) //不使用TextureView控件播放视频
                .appName(EasySDK.getInstance().getApplication().getApplicationContext().getString(R.string.app_name))
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(BuildConfig.DEBUG)
                .directDownloadNetworkType(4, 5) //允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程，true支持
                .build());
    }

    @Override
    public void init(Activity activity, IPluginListener listener) {
      Log.d(TAG,"openadsdk init");


        // Lets the SDK ask for any runtime permissions it needs before the ad native object is
        // created.
        TTAdSdk.getAdManager().requestPermissionIfNecessary(EasySDK.getInstance().getContext());


        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(EasySDK.getInstance().getContext());
        // Init success depends only on whether createAdNative returned an object.
        if(mTTAdNative!=null){
          listener.onInitSucess();
        }
        else{
          // Failure is reported with code -1 and an empty message.
          listener.onInitFailed(-1,"");
        }

    }

    public void loadRewardAd(){

        // Builds the request with the build-config code id. It asks for 2 ads, a 1080x1920 express
        // view, and a reward of amount 3 with the given reward name.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(BuildConfig.TTAdSdk_RewardVideo_CodeId)
                .setSupportDeepLink(true) //是否支持DeepLink
                .setAdCount(2) //请求广告数量
                .setExpressViewAcceptedSize(1080,1920) //期望个性化模板广告view的size
                .setRewardName("金币")  //奖励的名称
                .setRewardAmount(3)   //奖励的数量
                .setUserID("")//用户id
                .setOrientation(1) //期望视频播放的方向
                .build();
        // Loading is asynchronous. onRewardVideoAdLoad stores the ad and wires its events, and
        // onRewardVideoCached shows it; onError ends the request instead.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.d(TAG,"onError");
                // Only the SDK's message is forwarded; the error code is dropped.
                if(videoAdListener!=null)videoAdListener.onVideoAdFailed(message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.d(TAG,"onRewardVideoAdLoad");
                mttRewardVideoAd = ad;
                // A new interaction listener is created for each loaded ad, so its playFinished
                // and skipped flags start false for every ad.
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    // Set by onVideoComplete and read by onAdClose to report whether the video
                    // played to the end.
                    private boolean playFinished = false;
                    // Set by onSkippedVideo, which reports the close itself, so the SDK's onAdClose
                    // that follows a skip reports nothing more.
                    private boolean skipped = false;


                    @Override
                    public void onAdShow() {
                        Log.d(TAG,"onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG,"onAdVideoBarClick");

                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG,"onAdClose");
                        // Reports the close with playFinished. A video that completes and is then
                        // closed gives onVideoAdClosed(true); one closed early gives false.
                        if(videoAdListener!=null && !skipped){
                            videoAdListener.onVideoAdClosed(playFinished);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG,"onVideoComplete");
                        // Only records completion for the later onAdClose; nothing is reported
                        // here.
                        playFinished = true;
                    }
                    @Override
                    public void onVideoError() {
                        Log.d(TAG,"onVideoError");
                        // Reports failure with a fixed message, because this callback carries no
                        // detail.
                        if(videoAdListener!=null){
                            videoAdListener.onVideoAdFailed("video error");
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                        // Reward verification is only logged. The caller learns of the reward only
                        // through the finished flag at close.
                        Log.d(TAG,"onRewardVerify");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG,"onSkippedVideo");
                        // The skip is marked before reporting, so the onAdClose that follows stays
                        // silent and the close is reported only once, as unfinished.
                        skipped = true;
                        if(videoAdListener!=null){
                            videoAdListener.onVideoAdClosed(false);
                        }
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                Log.d(TAG,"onRewardVideoCached");

                // Nothing is shown if no ad has been stored.
                if (mttRewardVideoAd != null) {
                    // Showing is posted to the main-looper handler. The field is checked again
                    // inside the runnable because it can be cleared between posting and running.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (mttRewardVideoAd != null) {
                                // The ad is shown with the EasySDK context, not with the activity
                                // that init received.
                                mttRewardVideoAd.showRewardVideoAd(EasySDK.getInstance().getContext());
                                // Clearing the field here stops any other pending runnable from
                                // showing the same ad again.
                                mttRewardVideoAd = null;
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroy() {
      // Drops pending show runnables, so an ad is not shown after the plugin is destroyed.
      destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void register() {
      EasySDK.getInstance().addVideoAdPlugin(getName(),this);
    }

    /**
     * Static, so one main-thread handler is shared by every instance. destroy therefore clears
     * pending work posted by any instance.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());
    public void destroy(){
        // A null token removes every pending callback and message on the handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public String getName() {
        return TAG;
    }
}
