/*
 * Checks that each of ShareDialog's four share targets, clicked in turn, shows the 分享成功 toast, and
 * that the cancel view dismisses the dialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.alsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void eachOfTheFourTargetsReachesTheResultToast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog dialog = new ShareDialog(activity).setShareContent("https://www.vocabapp.example/s", "Wordbook", "words");
        dialog.resize();
        for (int id : new int[]{R.id.dialog_share_wxhy, R.id.dialog_share_wxpyq, R.id.dialog_share_qq, R.id.dialog_share_sina}) {
            // Cleared for each target, so a click that shows no toast cannot pass by reading the
            // previous target's toast.
            ShadowToast.reset();
            dialog.findViewById(id).performClick();
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        }
        dialog.findViewById(R.id.dialog_share_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
