/*
 * Dialog shown at the bottom of the screen that offers take picture, photo album and cancel.
 * onCreate inflates dialog_select_picture and routes clicks on all three items to onClick, which
 * forwards the first two to the PictureSelectListener given through setListener or the public
 * field and dismisses on cancel. showAtBottom sizes the window to the full screen width, a fixed
 * height and a transparent background before showing it. The stored context is used only to read
 * that screen width.
 */
package com.alsatia.account.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import unnamed.R;
import unnamed.DisplayUtils;

public class PictureSelectDialog extends Dialog implements View.OnClickListener {

    private TextView takePictureView, photoAlbumView, cancelView;
    private Context context;
    public PictureSelectListener listener;

    public PictureSelectDialog(@NonNull Context context) {
        // Without an explicit theme, the BottomDialog style is used.
        super(context, R.style.BottomDialog);
        this.context = context;
    }

    public PictureSelectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature is called before setContentView, since a window feature cannot be
        // requested after content has been added.
        super.onCreate(savedInstanceState);
        //设置窗口的其他属性（重要）

        //设置窗口显示在底部
        getWindow().setGravity(Gravity.BOTTOM);
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        //设置布局
        setContentView(R.layout.dialog_select_picture);
        takePictureView = (TextView) this.findViewById(R.id.dialog_take_picture);
        photoAlbumView = (TextView) this.findViewById(R.id.dialog_photo_album);
        // All three ids must exist in dialog_select_picture, or findViewById returns null and
        // setting the listener fails.
        cancelView = (TextView) this.findViewById(R.id.dialog_select_picture_canel);
        takePictureView.setOnClickListener(this);
        photoAlbumView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    public void showAtBottom() {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = DisplayUtils.getScreenWidth(context);
        // The height is a fixed 572 pixels on every screen, while the width follows the screen.
        params.height = 572;
        getWindow().setAttributes(params);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(true);
        show();
    }

    public void setListener(PictureSelectListener listener) {
        this.listener = listener;
    }

    public interface PictureSelectListener {
        void onTakePicture();

        void onPhotoAlbum();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_take_picture) {
            // A choice without a listener does nothing, and choosing never dismisses the dialog,
            // so the listener decides when to close it.
            if (listener != null) {
                listener.onTakePicture();
            }
        } else if (v.getId() == R.id.dialog_photo_album) {
            if (listener != null) {
                listener.onPhotoAlbum();
            }
        } else if (v.getId() == R.id.dialog_select_picture_canel) {
            // Cancel only dismisses; no listener method is called.
            dismiss();
        }
    }
}
