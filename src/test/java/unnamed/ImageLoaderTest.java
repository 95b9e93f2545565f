package unnamed;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Images from the stub server (stubs/files). */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void showsTheDownloadedImageOrTheErrorImage() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ImageView cover = new ImageView(app);
        ImageView missing = new ImageView(app);
        ImageLoader.getInstance().load(app, "https://www.vocabapp.example/images/info1.png", cover, 0, 0);
        ImageLoader.getInstance().load(app, "https://www.vocabapp.example/no-such-file", missing,
                0, R.drawable.image_default);
        long end = System.currentTimeMillis() + 10000;
        while ((cover.getDrawable() == null || missing.getDrawable() == null) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(cover.getDrawable() instanceof BitmapDrawable);
        assertEquals(1, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
        assertEquals(R.drawable.image_default, shadowOf(missing.getDrawable()).getCreatedFromResId());
    }
}
