/*
 * A record/stop icon with a frame animation beside it. The caller switches between states with
 * start and stop. Taps on the icon are forwarded to the listener given to setOnClickListener.
 */
package com.alsatia.audioplayer.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsatia.audioplayer.R;

public class RecordingButton extends LinearLayout{

    private ImageView mRecordingAnimation;
    private ImageView mIvRecordingIcon;
    private AnimationDrawable mAnimation;
    private OnClickListener mClickListener;

    public RecordingButton(Context context) {
        super(context);
        initView(context);
    }

    public RecordingButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecordingButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.special_recording_button, this);
        mRecordingAnimation = (ImageView) findViewById(R.id.recording_animation);
        mIvRecordingIcon = (ImageView) findViewById(R.id.iv_recording_icon);
        // The recording_animation image must hold an AnimationDrawable. Otherwise this cast throws
        // and the view cannot be constructed.
        mAnimation = (AnimationDrawable) mRecordingAnimation.getDrawable();
        mIvRecordingIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    mClickListener.onClick(view);
                }
            }
        });
    }

    public void start() {
        mRecordingAnimation.setVisibility(View.VISIBLE);
        mAnimation.start();
        // Swaps the icon so it offers stopping while the animation runs.
        mIvRecordingIcon.setImageResource(R.drawable.custom_record_stop);
    }

    public void stop() {
        // INVISIBLE keeps the animation's space in the layout, so the icon does not shift between
        // states.
        mRecordingAnimation.setVisibility(View.INVISIBLE);
        mAnimation.stop();
        mIvRecordingIcon.setImageResource(R.drawable.custom_record_speck);
    }

    /**
     * Stores the listener instead of passing it to super. It is not attached to this layout, and
     * taps reach it only through the icon's own listener.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.mClickListener = l;
    }

}
