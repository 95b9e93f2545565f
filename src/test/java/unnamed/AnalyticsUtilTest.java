package unnamed;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsUtilTest {

    /** Every tracking call goes through MobclickAgent without throwing (no app key: nothing is sent). */
    @Test
    public void trackingCallsRunThroughAScreensLifecycle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyticsUtil.trackResume(activity);
        AnalyticsUtil.trackPageStart("home");
        AnalyticsUtil.trackEvent(activity, "studyBtn");
        AnalyticsUtil.trackEventWithLabel(activity, "studyBtn", "1");
        AnalyticsUtil.trackEventWithParams(activity, "studyBtn", Collections.singletonMap("k", "v"));
        AnalyticsUtil.trackPageEnd("home");
        AnalyticsUtil.trackPause(activity);
        ShadowLooper.idleMainLooper();
    }
}
