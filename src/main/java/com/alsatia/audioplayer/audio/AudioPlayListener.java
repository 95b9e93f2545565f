package com.alsatia.audioplayer.audio;

/**
 *  Description：音频播放监听
 */

public abstract class AudioPlayListener {
    /**
     * 当音频已经播放完成
     */
    public abstract  void onCompletion( );

    /**
     * 当音频播放出错的时候
     * @param what
     * @param msg
     */
    public abstract  void onError(int what,String msg);

    /**
     * 播放进度
     * @param pos
     */
    public abstract  void onAudioProgress(int pos);

    /**
     * 播放音频资源总时长
     */
    public abstract  void duration( int second);

    /**
     * 当音频播放跳转完成
     */
    public void onSeekCompletion(){};

    /**
     * 音频播放开始后回调，必须是音频已经播放后才回调
     */
    public abstract void onAudioPlay();//mp.start

    /**
     * 音频播放暂停后回调
     */
    public abstract void onAudioPause();//mp.pause
}
