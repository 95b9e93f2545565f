package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoadingStateManagerTest {

    @Test
    public void retryRemovesTheErrorLayerThenCallsBack() {
        final FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        final LoadingStateManager states = new LoadingStateManager();
        final int[] retries = {0};
        states.showLoading(container, R.color.white);
        states.hide();
        states.showError(container, new LoadingStateManager.RetryListener() {
            @Override
            public void onRetry() {
                retries[0]++;
                assertEquals(0, container.getChildCount());
                states.showLoading(container);
            }
        });
        assertEquals(1, container.getChildCount());
        container.findViewById(R.id.state_retry).performClick();
        assertEquals(1, retries[0]);
        assertEquals(View.VISIBLE, container.findViewById(R.id.state_progress).getVisibility());
        assertEquals(1, container.getChildCount());
    }
}
