/*
 * Tests AudioPlayer against Robolectric's shadow media player. The first test starts a url play,
 * pumps the main looper until a play callback has arrived and a finished file sits in the cache's
 * download folder. It then checks that a second play of the same url uses that file and adds none,
 * and that a plain local path bypasses the cache. The second test gives one path a scheduled error
 * and counts error and play callbacks to show that only one extra prepare happens.
 */
package com.alsatia.audioplayer.audio;

import android.content.Context;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import unnamed.DownloadScheduler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The word audio: downloaded once from the audio host into the cache, then played from there. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    @Test
    public void audioIsDownloadedOnceIntoCacheAndPlayedFromIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The cache keeps the context (and cache dir) of the test that made it first.
        ReflectionHelpers.setStaticField(DownloadScheduler.class, "instance", null);
        String url = "https://res-audio.vocab-app.example/wb/uk/a/apple.mp3";
        // Every data source reports a 1000 ms duration and no preparation delay, so a prepare
        // completes as soon as the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // One-element array, so the anonymous listener can bump a count the test reads afterwards.
        int[] plays = {0};
        AudioPlayer player = new AudioPlayer(context, new AudioPlayListener() {
            @Override public void onCompletion() {}
            @Override public void onError(int what, String msg) {}
            @Override public void onAudioProgress(int pos) {}
            @Override public void duration(int second) {}
            @Override public void onAudioPlay() { plays[0]++; }
            @Override public void onAudioPause() {}
        });

        player.prepareToPlay(url, true);
        // The download folder under the app cache dir is where the finished copy is expected.
        File cache = new File(context.getCacheDir(), "download");
        long end = System.currentTimeMillis() + 10000;
        // Files ending in .bak are not counted, so the loop ends only once another file has
        // appeared and a play was reported. Each pass runs the main looper's posted work, then
        // sleeps 20 ms so off-thread work can go on; the 10 s deadline turns a hang into a
        // failure.
        while (plays[0] == 0 || cache.listFiles((dir, name) -> !name.endsWith(".bak")).length == 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        File[] cached = cache.listFiles();
        assertEquals(1, cached.length);
        // The cached copy must match stubs/files/any.mp3 byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/files/any.mp3").toPath()), Files.readAllBytes(cached[0].toPath()));

        player.prepareToPlay(url, true);
        ShadowLooper.idleMainLooper();
        // mPlayer is read by reflection to see which data source the shadow player was given.
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(player, "mPlayer");
        assertEquals(DataSource.toDataSource(cached[0].getAbsolutePath()), shadowOf(mediaPlayer).getDataSource());
        // Two plays in all, and the folder still holds one file, so the second play started no new
        // download.
        assertEquals(2, plays[0]);
        assertEquals(1, cache.listFiles().length);

        // A path that is not downloaded is played as given, not the cached copy of the last url.
        player.prepareToPlay("/sdcard/word.mp3", false);
        assertEquals(DataSource.toDataSource("/sdcard/word.mp3"), shadowOf(mediaPlayer).getDataSource());
    }

    @Test
    public void audioThatKeepsFailingIsPreparedAgainOnlyOnce() {
        // Every prepare of this path plays for 500 of its 1000 ms and then reports
        // MEDIA_ERROR_UNKNOWN.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
        info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/bad.mp3"), info);
        int[] counts = {0, 0};
        AudioPlayer player = new AudioPlayer(RuntimeEnvironment.getApplication(), new AudioPlayListener() {
            @Override public void onCompletion() {}
            @Override public void onError(int what, String msg) { counts[0]++; }
            @Override public void onAudioProgress(int pos) {}
            @Override public void duration(int second) {}
            @Override public void onAudioPlay() { counts[1]++; }
            @Override public void onAudioPause() {}
        });

        player.prepareToPlay("/sdcard/bad.mp3", true);
        // Bounded, since an endless retry would never leave the looper idle.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.runMainLooperOneTask();
        }
        // Two errors and two plays: the first play fails, one more prepare plays and fails again,
        // and no third attempt follows within the 50 tasks.
        assertEquals(2, counts[0]);
        assertEquals(2, counts[1]);
    }
}
