/*
 * Loads a url into an ImageView. A hit in the in-memory bitmap cache is shown at once; otherwise
 * OkHttp fetches and decodes the image off the main thread, and show posts the result back. Each
 * load first writes the url as the view's tag, which lets show drop a reply for a view that has
 * since been given another url.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络图片加载：OkHttp下载、BitmapFactory解码，解码后的图片按url缓存在内存中。
 */
public class ImageLoader {

    private static ImageLoader instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Capacity and sizeOf both count bytes. With 256 MB max memory the cache holds 32 MB, about
     * seven 1080×1080 ARGB_8888 bitmaps of 4,665,600 bytes each.
     */
    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * 下载期间显示placeholderResId，失败或url无效时显示errorResId(为0则不设置)。
     * view上记下最后请求的url，列表复用view时先前请求的结果不会覆盖新的图片。
     */
    public void load(Context context, final String url, final ImageView view, int placeholderResId,
                     final int errorResId) {
        // Set before the cache check, so a cache hit also overrides an earlier pending load on
        // this view.
        view.setTag(R.id.image_loader_url, url);
        Bitmap cached = url == null ? null : cache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        // With 0, the view keeps whatever image it already had until the reply arrives.
        if (placeholderResId != 0) {
            view.setImageResource(placeholderResId);
        }
        // parse gives null for anything that is not http or https, and a null url skips parsing.
        // Either way the error image is shown and no request is made.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            if (errorResId != 0) {
                view.setImageResource(errorResId);
            }
            return;
        }
        client.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                show(view, url, null, errorResId);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Bitmap bitmap = null;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful()) {
                        // Decodes at full size. decodeStream returns null for data it cannot
                        // decode, and the error image is then shown.
                        bitmap = BitmapFactory.decodeStream(body.byteStream());
                    }
                }
                if (bitmap != null) {
                    cache.put(url, bitmap);
                }
                show(view, url, bitmap, errorResId);
            }
        });
    }

    private void show(final ImageView view, final String url, final Bitmap bitmap, final int errorResId) {
        // OkHttp calls back on its own thread, so the view is updated through the main-thread
        // handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // url is never null here, since a null url returns before any request is made.
                if (!url.equals(view.getTag(R.id.image_loader_url))) {
                    return;
                }
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else if (errorResId != 0) {
                    view.setImageResource(errorResId);
                }
            }
        });
    }
}
