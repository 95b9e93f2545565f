/*
 * One resumable HTTP download. start sends the request, with a Range header when resuming, and
 * OkHttp's callback thread writes the reply into file at the right position while reporting to the
 * listener. cancel sets a flag that the callbacks and the copy loop check; start clears it, so the
 * same object can run again.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a url into a file from a byte offset (a Range request), on OkHttp's thread. The
 * listener gets the size still to come, the bytes written so far and completion, or the error.
 * Once cancelled, it reports nothing more.
 */
public class DownloadRequest {
    /**
     * Shared by every request, so all of them reuse one connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final String url;
    private final File file;
    private final DownloadRequestListener listener;
    private Call call;
    /**
     * volatile because cancel writes it on one thread while the OkHttp thread reads it.
     */
    private volatile boolean canceled;

    public DownloadRequest(String url, File file, DownloadRequestListener listener) {
        this.url = url;
        this.file = file;
        this.listener = listener;
    }

    public void start(final long offset) {
        canceled = false;
        Request.Builder builder = new Request.Builder().url(url);
        if (offset > 0) {
            builder.header("Range", "bytes=" + offset + "-");
        }
        call = client.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cancelling the call makes OkHttp report a failure, and the flag keeps that
                // failure silent.
                if (!canceled) {
                    listener.onError(e.toString());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body();
                     RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // A server that ignores the range sends the whole file, written from 0.
                    long start = response.code() == HttpURLConnection.HTTP_PARTIAL ? offset : 0;
                    // Truncates anything past start and moves the writer there. For a 206 reply
                    // with offset 1000 over a 1500-byte file, the last 500 bytes are dropped and
                    // writing resumes at 1000.
                    out.setLength(start);
                    out.seek(start);
                    // contentLength is -1 when the server sends no length.
                    listener.onPreExecute(body.contentLength());
                    InputStream in = body.byteStream();
                    byte[] buffer = new byte[8192];
                    long read = 0;
                    int n = in.read(buffer);
                    // Reads one chunk ahead, so the last chunk is the one reported as completed.
                    while (!canceled) {
                        if (n > 0) {
                            out.write(buffer, 0, n);
                            read += n;
                            n = in.read(buffer);
                        }
                        // A body of three chunks gives update calls with false, false, then true
                        // with the total. An empty body gives one update(0, true). Cancelling ends
                        // the loop with no completion reported.
                        listener.update(read, n <= 0);
                        if (n <= 0) {
                            break;
                        }
                    }
                } catch (IOException e) {
                    if (!canceled) {
                        listener.onError(e.toString());
                    }
                }
            }
        });
    }

    public void cancel() {
        // Set before call.cancel, so the failure OkHttp reports for the cancel is already muted.
        canceled = true;
        if (call != null) {
            call.cancel();
        }
    }
}
