package com.qiniu.android.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class CountingBodyTest {

    private final RequestBody avatar = RequestBody.create(MediaType.parse("image/png"), new byte[5000]);

    @Test
    public void uploadProgressReachesTheTotal() throws Exception {
        final long[] progress = new long[2];
        Buffer sink = new Buffer();
        new c(avatar, (written, total) -> { progress[0] = written; progress[1] = total; }, 5000, null).writeTo(sink);
        ShadowLooper.idleMainLooper();
        assertEquals(5000, sink.size());
        assertArrayEquals(new long[]{5000, 5000}, progress);
    }

    @Test
    public void aCancelledUploadStopsWriting() throws Exception {
        try {
            new c(avatar, null, 5000, () -> true).writeTo(new Buffer());
            fail();
        } catch (CancellationHandler.CancellationException expected) {
        }
    }
}
