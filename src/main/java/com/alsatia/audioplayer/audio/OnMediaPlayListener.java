/*
 * Defines the callbacks a player reports through: loading start, progress and end, preparation,
 * buffering, seeking, completion and stop, quality changes, info and errors. Every method is
 * abstract, so an implementer must define them all.
 */
package com.alsatia.audioplayer.audio;

/**
 * Events of a media player, from loading through playback to errors.
 */
public interface OnMediaPlayListener {
    void onPrepared();

    void onLoadStart();

    void onLoadEnd();

    void onLoadProgress(int progress);

    void onBufferingUpdate(int progress);

    void onSeekComplete();

    void onStopped();

    void onCompletion();

    void onCircleStart();

    void onChangeQualitySuccess(String quality);

    void onChangeQualityFail(int what, String quality);

    void onError(int what, int extra, String msg);

    void onInfo(int what, int extra);

    void onFirstFrameStart();
}
