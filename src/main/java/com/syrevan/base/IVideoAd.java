/*
 * Reward video that a plug-in offers through EasySDK.addVideoAdPlugin.
 */
package com.syrevan.base;

public interface IVideoAd {
    void showRewardVideo(IVideoAdListener listener);
}
