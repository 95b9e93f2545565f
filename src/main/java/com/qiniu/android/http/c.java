package com.qiniu.android.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import unnamed.MainThread;

/**
 * Wraps another request body, passing its length and type through unchanged, and counts bytes as
 * they are written.
 */
public final class c extends RequestBody {

    public c(RequestBody body, ProgressHandler progressHandler, long totalSize, CancellationHandler cancellationHandler) {
        this.b = body;
        this.c_3 = progressHandler;
        this.d = totalSize;
        this.e = cancellationHandler;
    }

    private final static int a_3 = 2048;
    private final RequestBody b;
    private final ProgressHandler c_3;
    private final CancellationHandler e;
    private final long d;

    @Override
    public long contentLength() throws IOException {
        return this.b.contentLength();
    }

    @Override
    public MediaType contentType() {
        return this.b.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink)  throws IOException {
	    // Flushing the buffer makes every byte pass through a.write before writeTo returns.
	    BufferedSink progressSink = Okio.buffer(new c.a(sink));
        this.b.writeTo(progressSink);
	    progressSink.flush();

    }

    protected final class a extends ForwardingSink {
        private int b = 0;

        public a(Sink sink) {
            super(sink);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            if(c.this.e != null || c.this.c_3 != null) {
                // Cancellation is checked before each chunk is written, so the upload stops
                // mid-stream by throwing.
                if(c.this.e != null && c.this.e.isCancelled()) {
                    throw new CancellationHandler.CancellationException();
                } else {
                    super.write(source, byteCount);
                    // The count is updated only after the write succeeds, so a chunk that fails to
                    // write is not counted.
                    this.b = (int)((long)this.b + byteCount);
                    if(c.this.c_3 != null) {
                        // The Runnable reads b when it runs on the main thread, so it may report a
                        // later total than this chunk's.
                        MainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                c.this.c_3.onProgress(a.this.b, c.this.d);
                            }
                        });
                    }

                }
            } else {
                // When neither e nor c_3 is set, bytes pass straight through without counting.
                super.write(source, byteCount);
            }
        }
    }
}
