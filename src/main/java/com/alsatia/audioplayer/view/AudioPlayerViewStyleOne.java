/*
 * Gives the same player control as AudioPlayerView but inflates audio_player_view_style_one, so
 * that layout must define the same four view ids. Taps and drags are forwarded to an AudioPlayer,
 * whose callbacks in mAudioPlayListener update the isPlay and isPause flags, icon, labels and seek
 * bar. initData is the only other place those flags change. A source must be chosen with
 * setHttpPlayingUrl or setDiskPlayingUrl before the first tap. The view never calls pause, stop or
 * destroy itself, so owners must call them from their own lifecycle.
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

public class AudioPlayerViewStyleOne extends LinearLayout {

    private ImageView mIvControl;
    private TextView mTvTotalTime;
    private TextView mTvPlayingTime;
    private SeekBar mSeekBar;

    private AudioPlayer mAudioPlaying;

    /**
     * isPlay is true from the first onAudioPlay until onCompletion or initData. isPause is true
     * whenever the player last reported not sounding. Their defaults route the first tap into
     * audioPlaying.
     */
    private boolean isPlay = false;
    private boolean isPause = true;
    private String mHttpPlayerUrl;
    private String mDiskPlayerUrl;
    /**
     * Either "Http" or "Disk", chosen by the URL setter called last. While null, audioPlaying
     * matches neither branch.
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

    public AudioPlayerViewStyleOne(Context context) {
        super(context);
        initView(context, null);
    }

    public AudioPlayerViewStyleOne(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public AudioPlayerViewStyleOne(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.audio_player_view_style_one, this);
        mIvControl = (ImageView) findViewById(R.id.audio_player_view_iv_control);
        mTvTotalTime = (TextView) findViewById(R.id.audio_player_view_tv_total_time);
        mTvPlayingTime = (TextView) findViewById(R.id.audio_player_view_tv_playing_time);
        mSeekBar = (SeekBar) findViewById(R.id.audio_player_view_progressbar);

        // mAudioPlayListener is already assigned at this point, because instance field
        // initializers run before the constructor body that calls initView.
        mAudioPlaying = new AudioPlayer(getContext(), mAudioPlayListener, true);
        mIvControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayClickListener != null) {
                    mPlayClickListener.onClick();
                }
                // Until onAudioPlay sets isPlay, every tap tries to prepare the source again.
                // After that, taps only toggle pause and resume.
                if (!isPlay) {
                    audioPlaying(true);
                } else {
                    audioPause();
                }
            }
        });
        // Kept off until the first onAudioProgress callback, so the user cannot seek before any
        // position is known.
        mSeekBar.setEnabled(false);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pauses for the drag only if the player last reported playing.
                if (!isPause) {
                    mAudioPlaying.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // After seeking, audioPause starts the player when isPause is true, so a drag that
                // began while paused also resumes playback. If onAudioPause has not yet arrived,
                // the stale false flag makes audioPause pause instead.
                int progress = seekBar.getProgress();
                mAudioPlaying.seek(progress);
                audioPause();
            }
        });

    }

    /**
     * Decides from the isPause flag, not by asking the player, so the flag must have been kept
     * current by the callbacks.
     */
    public void audioPause() {
        if (isPause) {
            mAudioPlaying.start();
        } else {
            mAudioPlaying.pause();
        }
    }

    /**
     * The parameter hides the isPlay field and is handed through unchanged. Example: mSource
     * "Disk" with an empty mDiskPlayerUrl matches neither branch, so nothing is prepared.
     */
    public void audioPlaying(boolean isPlay) {
        if (TextUtils.equals(mSource, "Http") && !TextUtils.isEmpty(mHttpPlayerUrl)) {
            mAudioPlaying.prepareToPlay(mHttpPlayerUrl, isPlay);
        } else if (TextUtils.equals(mSource, "Disk") && !TextUtils.isEmpty(mDiskPlayerUrl)) {
            mAudioPlaying.prepareToDiskPlay(mDiskPlayerUrl, isPlay);
        }
    }

    /**
     * Skips the call when the player has already reported a pause.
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
     * Switches the source and leaves the HTTP URL in place. That URL is used again only after
     * setHttpPlayingUrl runs.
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
     * Puts the labels, seek bar, icon and flags back to idle without touching the player. The
     * total label shows mTotalTime, not the last reported duration.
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
     * Kept in mTotalTime so initData can show it again. The duration callback changes the label
     * but leaves this field alone.
     */
    public void setTotalTime(int totalTime) {
        this.mTotalTime = totalTime;
        if (mTvTotalTime != null) {
            mTvTotalTime.setText(StringUtil.formatTime(totalTime));
        }
    }

    /**
     * Only the seek bar follows this flag. super is not called, so the layout itself and the
     * control image are unaffected.
     */
    @Override
    public void setEnabled(boolean enable) {
        mSeekBar.setEnabled(enable);
    }

    public void setAudioListener(AudioListener mAudioListener) {

        this.mAudioListener = mAudioListener;
    }

    /**
     * The seek bar part holds only until the next onAudioProgress, which turns it back on. The
     * control image stays unclickable until this is called with true.
     */
    public void isAudioPlayClickable(boolean isClickable) {
        mIvControl.setClickable(isClickable);
        mSeekBar.setEnabled(isClickable);
    }

    public void setOnPlayClickListener(onPlayClickListener listener) {
        this.mPlayClickListener = listener;
    }

    /**
     * Receives every player callback and mirrors it into the flags and widgets.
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

        // Clears progress and flags so the next tap prepares the source from the start.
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

        @Override
        public void onError(int what, String error) {
            mIvControl.setImageResource(R.drawable.audioplayer_listening_play_bg);
        }
    };
}
