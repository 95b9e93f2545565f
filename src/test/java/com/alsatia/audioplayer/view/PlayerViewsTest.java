/*
 * Exercises two audio player views and the recording button under Robolectric. Both player views
 * share one routine: it registers a 75-second shadow source, taps the control, and idles the
 * looper. It then checks the total-time label and that the control's drawable goes pause, play,
 * pause on successive taps. The recording button test checks that icon taps are forwarded and that
 * start and stop switch the wave animation and the icon.
 */
package com.alsatia.audioplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatia.audioplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerViewsTest {

    /**
     * One path serves both setDiskPlayingUrl and the shadow's media registration, so the prepared
     * player finds the registered info.
     */
    private static final String AUDIO = "/sdcard/word.mp3";
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void playerViewPlaysPausesAndResumes() {
        AudioPlayerView view = new AudioPlayerView(activity);
        view.setDiskPlayingUrl(AUDIO);
        playPauseResume(view);
        view.destroy();
    }

    @Test
    public void styleOnePlaysPausesAndResumes() {
        AudioPlayerViewStyleOne view = new AudioPlayerViewStyleOne(activity);
        view.setDiskPlayingUrl(AUDIO);
        playPauseResume(view);
        view.destroy();
    }

    private void playPauseResume(ViewGroup view) {
        // 75000 ms is 1 min 15 s, which the total-time label must show as "01:15".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(75000, 0));
        ImageView control = view.findViewById(R.id.audio_player_view_iv_control);
        control.performClick();
        // Idling runs the prepare callback that fills in the total time and starts playing.
        ShadowLooper.idleMainLooper();
        assertEquals("01:15", ((TextView) view.findViewById(R.id.audio_player_view_tv_total_time)).getText().toString());
        // getCreatedFromResId tells which drawable resource was loaded, so icon states are
        // compared by resource id.
        assertEquals(R.drawable.audioplayer_listening_pause_bg, shadowOf(control.getDrawable()).getCreatedFromResId());
        // A second tap pauses, showing the play icon; a third resumes.
        control.performClick();
        assertEquals(R.drawable.audioplayer_listening_play_bg, shadowOf(control.getDrawable()).getCreatedFromResId());
        control.performClick();
        assertEquals(R.drawable.audioplayer_listening_pause_bg, shadowOf(control.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void recordingButtonAnimatesWhileRecording() {
        RecordingButton button = new RecordingButton(activity);
        // Array holder, so the lambda can record the clicked view.
        final View[] clicked = {null};
        button.setOnClickListener(v -> clicked[0] = v);
        ImageView icon = button.findViewById(R.id.iv_recording_icon);
        ImageView wave = button.findViewById(R.id.recording_animation);
        icon.performClick();
        // A tap on the inner icon reaches the listener set on the button, with the icon passed as
        // the view.
        assertEquals(icon, clicked[0]);
        button.start();
        assertEquals(View.VISIBLE, wave.getVisibility());
        assertTrue(((AnimationDrawable) wave.getDrawable()).isRunning());
        assertEquals(R.drawable.custom_record_stop, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Stopping hides the wave as INVISIBLE, not GONE, and loads the speck icon again.
        button.stop();
        assertEquals(View.INVISIBLE, wave.getVisibility());
        assertEquals(R.drawable.custom_record_speck, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
