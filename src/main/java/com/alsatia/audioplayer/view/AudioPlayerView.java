/*
 * Wraps an AudioPlayer in a compound view with a play/pause image, elapsed and total time labels
 * and a seek bar. Taps and seek-bar drags become calls on the player, and the player reports back
 * through mAudioPlayListener. That listener and initData are the only places the isPlay and
 * isPause flags change and the icon is swapped. Callers must set a source with setHttpPlayingUrl
 * or setDiskPlayingUrl before the first tap, or audioPlaying does nothing. The view never calls
 * pause, stop or destroy itself, so owners drive them from their own lifecycle.
 */
package com.alsatia.audioplayer.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alsatia.audioplayer.R;
import com.alsatia.audioplayer.audio.AudioPlayListener;
import com.alsatia.audioplayer.audio.AudioPlayer;

import unnamed.StringUtil;

public class AudioPlayerView extends LinearLayout {

    private ImageView mIvControl;
    private TextView mTvTotalTime;
    private TextView mTvPlayingTime;
    private SeekBar mSeekBar;

    private AudioPlayer mAudioPlaying;

    /**
     * isPlay means a playback session has been reported started and not yet completed, and isPause
     * means it is not sounding. Their initial values make the first tap prepare the source rather
     * than resume.
     */
    private boolean isPlay = false;
    private boolean isPause = true;
    private String mHttpPlayerUrl;
    private String mDiskPlayerUrl;
    /**
     * Holds "Http" or "Disk", set by whichever URL setter ran last. It stays null until then,
     * which makes audioPlaying a no-op.
     */
    private String mSource;
    private int mTotalTime;
    public AudioListener mAudioListener;
    public onPlayClickListener mPlayClickListener;

    public abstract static class AudioListener {
        public abstract void onPlay();

        public abstract void onStop();
    }

    public abstract static class onPlayClickListener {
        public abstract void onClick();
    }

    public AudioPlayerView(Context context) {
        super(context);
        initView(context, null);
    }

    public AudioPlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public AudioPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.audio_player_view, this);
        mIvControl = (ImageView) findViewById(R.id.audio_player_view_iv_control);
        mTvTotalTime = (TextView) findViewById(R.id.audio_player_view_tv_total_time);
        mTvPlayingTime = (TextView) findViewById(R.id.audio_player_view_tv_playing_time);
        mSeekBar = (SeekBar) findViewById(R.id.audio_player_view_progressbar);

        // mAudioPlayListener is already non-null here. Field initializers run before the
        // constructor body that calls initView, even though the field is declared at the end of
        // the class.
        mAudioPlaying = new AudioPlayer(getContext(), mAudioPlayListener, true);
        mIvControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayClickListener != null) {
                    mPlayClickListener.onClick();
                }
                // Before the first onAudioPlay, or after onCompletion or initData, a tap prepares
                // the source again. Once playing, taps toggle through audioPause.
                if (!isPlay) {
                    audioPlaying(true);
                } else {
                    audioPause();
                }
            }
        });
        // Stays disabled until onAudioProgress reports a first position, so no seek can be sent
        // before the player reports progress.
        mSeekBar.setEnabled(false);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Silences the player during the drag only if it last reported playing.
                if (!isPause) {
                    mAudioPlaying.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the thumb position, then audioPause resumes when isPause is true.
                // Releasing the thumb therefore resumes even if playback was paused before the
                // drag. If onAudioPause has not arrived yet, isPause is still false and audioPause
                // pauses instead.
                int progress = seekBar.getProgress();
                mAudioPlaying.seek(progress);
                audioPause();
            }
        });

    }

    /**
     * Toggles on the isPause flag, not on the player's own state, so it relies on onAudioPlay and
     * onAudioPause having kept the flag current.
     */
    public void audioPause() {
        if (isPause) {
            mAudioPlaying.start();
        } else {
            mAudioPlaying.pause();
        }
    }

    /**
     * Example: after setHttpPlayingUrl with a non-empty path, mSource is "Http" and prepareToPlay
     * gets that path. An empty path, or no setter call, falls through both branches. The parameter
     * shadows the isPlay field and goes straight to the player.
     */
    public void audioPlaying(boolean isPlay) {
        if (TextUtils.equals(mSource, "Http") && !TextUtils.isEmpty(mHttpPlayerUrl)) {
            mAudioPlaying.prepareToPlay(mHttpPlayerUrl, isPlay);
        } else if (TextUtils.equals(mSource, "Disk") && !TextUtils.isEmpty(mDiskPlayerUrl)) {
            mAudioPlaying.prepareToDiskPlay(mDiskPlayerUrl, isPlay);
        }
    }

    /**
     * Guarded so a player already reported paused gets no second pause call.
     */
    public void pause() {
        if (!isPause) {
            mAudioPlaying.pause();
        }
    }

    public void destroy() {
        mAudioPlaying.destroy();
    }

    public void stop() {
        mAudioPlaying.stop();
    }

    /**
     * Only this source's URL changes. The other source's URL is kept but ignored until its own
     * setter runs again.
     */
    public void setDiskPlayingUrl(String path) {
        this.mSource = "Disk";
        this.mDiskPlayerUrl = path;
    }

    public void setHttpPlayingUrl(String path) {
        this.mSource = "Http";
        this.mHttpPlayerUrl = path;
    }

    /**
     * Resets the labels, seek bar and flags to the idle state without calling the player. The
     * total label comes from mTotalTime, which may differ from what the duration callback last
     * showed.
     */
    public void initData() {
        mIvControl.setImageResource(R.drawable.audioplayer_listening_play_bg);
        mTvTotalTime.setText(StringUtil.formatTime(mTotalTime));
        mTvPlayingTime.setText(StringUtil.formatTime(0));
        mSeekBar.setProgress(0);
        isPause = true;
        isPlay = false;
    }

    /**
     * Stored so initData can restore the label later. The duration callback overwrites the label
     * but not this field.
     */
    public void setTotalTime(int totalTime) {
        this.mTotalTime = totalTime;
        if (mTvTotalTime != null) {
            mTvTotalTime.setText(StringUtil.formatTime(totalTime));
        }
    }

    /**
     * Affects only the seek bar and skips super, so the layout's own enabled state and the control
     * image's clickability are left as they were.
     */
    @Override
    public void setEnabled(boolean enable) {
        mSeekBar.setEnabled(enable);
    }

    public void setAudioListener(AudioListener mAudioListener) {

        this.mAudioListener = mAudioListener;
    }

    /**
     * onAudioProgress re-enables the seek bar on its next call, so false holds for the seek bar
     * only until progress is reported. The control image stays unclickable.
     */
    public void isAudioPlayClickable(boolean isClickable) {
        mIvControl.setClickable(isClickable);
        mSeekBar.setEnabled(isClickable);
    }

    public void setOnPlayClickListener(onPlayClickListener listener) {
        this.mPlayClickListener = listener;
    }

    /**
     * Keeps the flags, icon, labels and seek bar in step with what the player reports.
     */
    AudioPlayListener mAudioPlayListener = new AudioPlayListener() {
        @Override
        public void onAudioPlay() {
            if (mAudioListener != null) {
                mAudioListener.onPlay();
            }
            isPlay = true;
            isPause = false;
            mIvControl.setImageResource(R.drawable.audioplayer_listening_pause_bg);
        }

        @Override
        public void duration(int duration) {
            mTvTotalTime.setText(StringUtil.formatTime(duration));
            mSeekBar.setMax(duration);
        }

        @Override
        public void onAudioProgress(int current) {
            if (!mSeekBar.isEnabled()) {
                mSeekBar.setEnabled(true);
            }
            mTvPlayingTime.setText(StringUtil.formatTime(current));
            mSeekBar.setProgress(current);
        }

        @Override
        public void onAudioPause() {
            isPause = true;
            mIvControl.setImageResource(R.drawable.audioplayer_listening_play_bg);
        }

        // Returns to the idle state, so the next tap goes through audioPlaying and prepares the
        // source again.
        @Override
        public void onCompletion() {
            if (mAudioListener != null) {
                mAudioListener.onStop();
            }
            mTvPlayingTime.setText(StringUtil.formatTime(0));
            mSeekBar.setProgress(0);
            mIvControl.setImageResource(R.drawable.audioplayer_listening_play_bg);
            isPause = true;
            isPlay = false;

        }

        // Only the icon is reset here. isPlay and isPause keep their last values, and the next tap
        // still follows them.
        @Override
        public void onError(int what, String error) {
            mIvControl.setImageResource(R.drawable.audioplayer_listening_play_bg);
        }
    };
}
