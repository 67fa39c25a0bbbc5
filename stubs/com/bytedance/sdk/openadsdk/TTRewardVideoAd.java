// Stand-in for the Pangle ad SDK, which no registry serves: a rewarded "video" shown as a dialog
// whose buttons play the viewer's choices. No ad service stands behind it.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows a non-cancelable dialog instead of Pangle's video: "Watch to end" reports completion, a
 * verified reward with the slot's amount and name, and then close; "Skip" reports skip and then
 * close.
 */
public class TTRewardVideoAd {
    private final AdSlot adSlot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (activity.isFinishing()) {
            listener.onVideoError();
            return;
        }
        listener.onAdShow();
        new AlertDialog.Builder(activity)
                .setTitle("Rewarded video")
                .setMessage("Reward: " + adSlot.rewardAmount + " " + adSlot.rewardName)
                .setCancelable(false)
                .setPositiveButton("Watch to end", (dialog, which) -> {
                    listener.onVideoComplete();
                    listener.onRewardVerify(true, adSlot.rewardAmount, adSlot.rewardName, 0, "");
                    listener.onAdClose();
                })
                .setNeutralButton("Skip", (dialog, which) -> {
                    listener.onSkippedVideo();
                    listener.onAdClose();
                })
                .setNegativeButton("Close", (dialog, which) -> listener.onAdClose())
                .show();
    }
}
