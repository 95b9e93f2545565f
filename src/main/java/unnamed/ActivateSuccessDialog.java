/*
 * A non-cancellable dialog showing an activated book's cover and name. The confirm button closes
 * it and then calls the optional listener. The constructor stores imgUrl and bookName for
 * initViews to show.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Tells that a word book was activated: its cover and name, and a confirm button.
 */
public class ActivateSuccessDialog extends BaseDialog {
    private final String imgUrl;
    private final String bookName;
    private OnConfirmListener confirmListener;

    public ActivateSuccessDialog(Context context, String imgUrl, String bookName) {
        super(context);
        this.imgUrl = imgUrl;
        this.bookName = bookName;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_activate_success;
    }

    @Override
    public void initViews() {
        // Back and outside taps cannot close it, so the confirm button is the way out.
        setCancelable(false);
        ImageLoader.getInstance().load(getContext(), imgUrl, findViewById(R.id.iv_book),
                R.drawable.image_default, R.drawable.image_default);
        ((TextView) findViewById(R.id.tv_book_name)).setText(bookName);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the listener runs with the dialog already
                // closed.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm(v);
                }
            }
        });
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public ActivateSuccessDialog setOnConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
        return this;
    }

    public interface OnConfirmListener {
        void onConfirm(View view);
    }
}
