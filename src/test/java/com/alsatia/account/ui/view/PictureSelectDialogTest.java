/*
 * Drives the picture-choice dialog under Robolectric: a listener appends each callback to a shared
 * buffer, and the test checks that the camera and album rows both reach it while the dialog stays
 * open, and that the cancel row closes it.
 */
package com.alsatia.account.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.R;

@RunWith(RobolectricTestRunner.class)
public class PictureSelectDialogTest {

    @Test
    public void choicesReachTheListenerAndCancelCloses() {
        // Camera appends a trailing space, so the two callbacks fired in order give exactly
        // "camera album"; a missing or reversed call changes the string.
        final StringBuilder picked = new StringBuilder();
        PictureSelectDialog dialog = new PictureSelectDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.setListener(new PictureSelectDialog.PictureSelectListener() {
            public void onTakePicture() { picked.append("camera "); }
            public void onPhotoAlbum() { picked.append("album"); }
        });
        dialog.showAtBottom();
        dialog.findViewById(R.id.dialog_take_picture).performClick();
        dialog.findViewById(R.id.dialog_photo_album).performClick();
        assertEquals("camera album", picked.toString());
        // Neither choice dismisses the dialog by itself, so it must still be showing when the
        // cancel row is tapped.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_select_picture_canel).performClick();
        assertFalse(dialog.isShowing());
    }
}
