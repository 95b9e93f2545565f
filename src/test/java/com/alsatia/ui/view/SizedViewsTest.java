/*
 * Measures two custom views directly in Robolectric and checks their sizes. The scroll image's
 * height follows its width at 67:25, whatever height the parent offers. The max-height layout
 * never grows past its cap: half the display height by default, or the value of its height
 * attribute when one is set. The cap holds even when the parent places no limit at all.
 */
package com.alsatia.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.alsatia.ui.R;
import com.alsatia.ui.view.scrollview.ScrollImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SizedViewsTest {

    @Test
    public void bannerImageKeepsIts67To25Ratio() {
        ScrollImageView image = new ScrollImageView(Robolectric.buildActivity(Activity.class).get());
        // Both specs are EXACTLY, yet the offered 900 height is ignored: the height comes from the
        // width, 670 * 25 / 67 = 250.
        image.measure(MeasureSpec.makeMeasureSpec(670, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(900, MeasureSpec.EXACTLY));
        assertEquals(670, image.getMeasuredWidth());
        assertEquals(250, image.getMeasuredHeight());
    }

    @Test
    public void maxHeightLayoutIsCappedByItsAttributeOrHalfTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Half the default display height is the layout's cap when no attribute sets one, so the
        // test computes it the same way.
        int half = activity.getWindowManager().getDefaultDisplay().getHeight() / 2;
        MaxHeightLayout layout = new MaxHeightLayout(activity);
        // Offering three times the cap gives back the cap, while the smaller offer at half the cap
        // is kept as is, so the result is the smaller of the offer and the cap.
        layout.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(half * 3, MeasureSpec.EXACTLY));
        assertEquals(half, layout.getMeasuredHeight());
        layout.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(half / 2, MeasureSpec.EXACTLY));
        assertEquals(half / 2, layout.getMeasuredHeight());
        // A 120px attribute replaces the half-screen cap, and the offer here is the whole default
        // cap, so only the attribute can explain the 120 result.
        MaxHeightLayout capped = new MaxHeightLayout(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.mhv_HeightDimen, "120px").build());
        capped.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(half, MeasureSpec.EXACTLY));
        assertEquals(120, capped.getMeasuredHeight());
        // inside a scroll container, content taller than the cap is still cut to it
        capped.addView(new View(activity), new ViewGroup.LayoutParams(300, 500));
        // UNSPECIFIED passes no size at all, so the 500px child alone would set the height; the
        // result is still clamped to 120.
        capped.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(120, capped.getMeasuredHeight());
    }
}
