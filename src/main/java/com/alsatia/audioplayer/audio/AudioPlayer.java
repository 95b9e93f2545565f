/*
 * Wraps one MediaPlayer that plays a local path or a remote url and reports state to an
 * AudioPlayListener. prepareToPlay resets the player, asks DownloadScheduler for a local copy of
 * remote audio files, and prepares asynchronously; the player's callbacks then enter onPrepared,
 * onCompletion or onError, which update mPrepared and mPlaying and notify the listener. When
 * progress is enabled, start submits a background loop that samples the position each second while
 * mPlaying is true and posts it through a main-looper Handler. destroy releases the player, which
 * is never recreated.
 */
package com.alsatia.audioplayer.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.DownloadListener;
import unnamed.DownloadScheduler;
import unnamed.Logger;

/**
 *Description：播放音频
 */

public class AudioPlayer implements OnMediaPlayListener {

    /**
     * Each turn reads the position in whole seconds, posts it as UPDATE_PROGRESS in arg1 and
     * sleeps one second, so 65400 ms is reported as 65.
     */
    private class UpdateProgressThread implements Runnable{
        @Override
        public void run() {
            // Ends only when another thread clears mPlaying, through pause, stop, reset, destroy,
            // onCompletion, onError or setPlaying; volatile makes that change visible here.
            while(mPlaying){
                try{
                    Message msg = mHandler.obtainMessage(UPDATE_PROGRESS);
                    msg.arg1 = mPlayer.getCurrentPosition()/1000;
                    mHandler.sendMessage(msg);
                    Thread.sleep(1000);
                }catch(Exception e){
                    // Exceptions are only printed, and the loop goes on while mPlaying stays true.
                    e.printStackTrace();
                }
            }
        }
    }

    //声明一个单线程的线程池
    private ExecutorService mSingleThreadExecutor;

    private final int UPDATE_PROGRESS = 0x1001;
    private volatile boolean mPlaying = false;
    private boolean mPrepared = false;  //init mediaPlay prepare ok 多媒体数据准备完毕
    private boolean mUseLocal = true;
    /**
     * Set by each prepare call and read by onPrepared to decide whether to start by itself.
     */
    private boolean mImmediateToPlay = true;

    private Context mContext;
    //定义播放监听接口
    private AudioPlayListener mListener;
    //声明一个MediaPlayer引用
    private MediaPlayer mPlayer;
    /**
     * When false, start never submits the progress loop, so onAudioProgress is never called.
     */
    private boolean mProgressEnabled;

    private String mUrl;
    //onError prepares each url again only once
    private String mRetriedUrl;
    //定义一个Handler
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread because the Handler is bound to the main looper.
            switch (msg.what) {
                case UPDATE_PROGRESS:
                    if (mListener != null) {
                        //播放进度
                        mListener.onAudioProgress(msg.arg1);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Routes prepared, error and completion events into this class's own methods; seek completion
     * goes straight to the listener.
     */
    public AudioPlayer(Context context, AudioPlayListener listener){
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mContext = context;
        mListener = listener;

        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                AudioPlayer.this.onPrepared();
            }
        });

        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                AudioPlayer.this.onError(what, extra,"");
                // Returning false marks the error as unhandled, so MediaPlayer also calls the
                // completion listener, and onCompletion runs after onError.
                return false;
            }
        });

        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                AudioPlayer.this.onCompletion();
            }
        });
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                //通知跳转完成的回调
                if(mListener!=null){
                    mListener.onSeekCompletion();
                }
            }
        });
    }

    @Override
    public void onPrepared() {
        Logger.log("onPrepared");
        mPrepared = true;
        // The duration is reported in whole seconds, e.g. 185400 ms becomes 185, before any
        // automatic start.
        if (mListener != null) {
            // callback duration
            mListener.duration(mPlayer.getDuration() / 1000);
        }
        // With the flag false, the player stays prepared until start is called.
        if (mImmediateToPlay) {
            start();
        }
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadEnd() {

    }

    @Override
    public void onLoadProgress(int progress) {

    }

    @Override
    public void onBufferingUpdate(int progress) {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onStopped() {

    }
    @Override
    public void onCompletion() {
        mPrepared = false;
        mPlaying=false;
        if (mListener != null) {
            mListener.onCompletion();
        }
        Logger.log("onCompletion");
    }

    @Override
    public void onCircleStart() {

    }

    @Override
    public void onChangeQualitySuccess(String quality) {

    }

    @Override
    public void onChangeQualityFail(int what, String quality) {

    }

    /**
     * Stops playback, deletes the cached file, then prepares the same url with the same play flag
     * again. This is done once per url, so a url that keeps failing is not prepared endlessly.
     */
    @Override
    public void onError(int what, int extra, String msg) {
        mPrepared = false;
        mPlaying = false;
        mPlayer.stop();
        if (mListener != null) {
            mListener.onError(what,msg);
        }
        if(file!=null){
            file.delete();
        }
        // TextUtils.equals treats two nulls as equal. Example: url A fails, mRetriedUrl becomes A
        // and A is prepared again; a second failure of A stops here, while a later failure of a
        // new url B gets its own retry.
        if(!TextUtils.equals(mUrl, mRetriedUrl)){
            mRetriedUrl = mUrl;
            prepareToPlay(mUrl,mImmediateToPlay);
        }
    }

    @Override
    public void onInfo(int what, int extra) {

    }

    @Override
    public void onFirstFrameStart() {

    }

    public AudioPlayer(Context context, AudioPlayListener listener, boolean progress) {
        this(context, listener);
        mProgressEnabled = progress;
    }

    /**
     * @param url on disk or online
     * @param immediateToPlay immediate to play
     */
    public void prepareToPlay(String url, boolean immediateToPlay) {
        try{
            mImmediateToPlay = immediateToPlay;
            mUrl = url;
            // reset returns the player to idle from any state, so a new data source can be set.
            mPlayer.reset();
            String path = url;
            // The query is removed only for the scheme and extension test: a url ending a.mp3?t=1
            // is tested as ending a.mp3, but the full url is still downloaded or streamed.
            if (url.contains("?")) {
                path = url.substring(0, url.indexOf("?"));
            }
            // Cleared first, so a url that is not downloaded leaves no old file for onError to
            // delete.
            file = null;
            if ((path.startsWith("http") || path.startsWith("https"))
                    && (path.endsWith(".mp3")||path.endsWith(".aac")||path.endsWith(".wav")||path.endsWith(".amr"))) {
                file = DownloadScheduler.getInstance(mContext).download(url, mCacheListener);
            }

            // When no local file was produced, either because the url did not match or because the
            // scheduler returned null, MediaPlayer streams the url itself.
            if(file!=null){

                mPlayer.setDataSource(file.getAbsolutePath());
            }else{

                mPlayer.setDataSource(url);
            }
            // Completion arrives later through onPrepared, or through onError on failure.
            mPlayer.prepareAsync();
        }catch(Exception e){
            // Failures such as a null url or a bad data source are only printed, and no listener
            // call is made.
            e.printStackTrace();
        }
    }

    /**
     * 准备音频，播放本地的音频
     * @param url 音乐路径
     * @param toPlay 是否立即播放
     */
    public void prepareToDiskPlay(String url,boolean toPlay){
        // Treats url as a file path, with no download and without changing the file field.
        try{
            mImmediateToPlay = toPlay;
            mUrl = url;
            mPlayer.reset();
            File f = null;
            f = new File(url);
            if(f!=null&&(true)){//不用再判断缓存文件的存在
                mPlayer.setDataSource(url);
            }
            mPlayer.prepareAsync();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 播放音频
     */
    public void start(){
        try{
            // Set before start, so the progress loop submitted below does not exit at once.
            mPlaying=true;
            mPlayer.start();
            //回调
            if (mListener != null) {
                mListener.onAudioPlay();
            }
            //启动进度获取线程
            if(mProgressEnabled){
                // The executor is created on first use and then reused; each start submits a new
                // loop, which waits in the queue until any earlier loop has ended.
                if(mSingleThreadExecutor==null){
                    mSingleThreadExecutor = Executors.newSingleThreadExecutor();
                }
                mSingleThreadExecutor.execute(new UpdateProgressThread());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放
     */
    public void pause(){
        try{
            mPlayer.pause();//暂停
            mPlaying=false;
            //回调
            if (mListener != null) {
                mListener.onAudioPause();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 停止播放
     */
    public void stop(){
        try{
            // A stopped player needs a new prepare before start, which mPrepared false records.
            mPlayer.stop();
            mPlaying=false;
            mPrepared =false;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void reset() {
        try{
            mPlayer.reset();
            mPlaying=false;
            mPrepared =false;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 音乐多媒体数据准备完毕
     * @return
     */
    public boolean isPrepared() {
        return mPrepared;
    }

    /**
     * 音频播放跳转到某个时间点
     * @param second 秒
     */
    public void seek(int second){
        try{
            // Seconds become milliseconds, e.g. 12 becomes 12000; completion is reported through
            // onSeekCompletion.
            mPlayer.seekTo(second*1000);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void destroy(){
        try{
            mPlaying=false;
            if(mPlayer!=null&&isPrepared()){
                mPlayer.stop();
            }
            mPrepared=false;
            mPlayer.reset();
            mPlayer.release();
            mContext=null;
            mListener=null;
            if(mSingleThreadExecutor!=null){
                mSingleThreadExecutor.shutdown();
                mSingleThreadExecutor=null;
            }
            // Drops progress messages still queued on the main thread.
            mHandler.removeCallbacksAndMessages(null);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 音频是否正在播放中
     * @return
     */
    public boolean isPlaying(){
        return mPlaying;
    }

    public void setPlaying(boolean playing){
        // Setting false ends a running progress loop without pausing the player.
        this.mPlaying=playing;
    }

    /**
     * Local copy of the url being prepared, null when it does not go through the download; deleted
     * in onError.
     */
    File file = null;
    //缓存设置的监听，缓存过程中使用哪些具体的动作，由自己填写实现
    private DownloadListener mCacheListener = new DownloadListener() {
        // Every callback of this download listener is empty, so download events are ignored.
        @Override
        public void progress(String key, int progress) {
        }

        @Override
        public void onStartDownload(String key) {
        }

        @Override
        public void onSuccess(String key, String path) {
        }

        @Override
        public void onStop(String key) {
        }

        @Override
        public void onError(String key) {
        }
    };
}
