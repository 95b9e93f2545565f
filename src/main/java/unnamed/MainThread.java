package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * 切换到主线程执行
 */
public class MainThread {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }
}
