package com.syrevan.base;

public interface IVideoAdListener {
    void onVideoAdFailed(String message);

    /** playFinished is true only when the video was watched to its end. */
    void onVideoAdClosed(boolean playFinished);
}
