/*
 * Two-button dialog that the back key cannot close: each button closes the dialog and then calls
 * the listener set through setSureListener or setReturnListener. The click handlers are attached
 * in initViews and again after every show.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 补背漏记的单词
 */

public class SupplementMissingDialog extends BaseDialog {

    private View.OnClickListener returnListener;
    private View.OnClickListener sureListener;
    private TextView returnButton;
    private TextView sureButton;
    private boolean isResolved = false;
    private int missingCount;

    public SupplementMissingDialog(Context context) {
        super(context, R.style.custom_dialog);
    }

    public SupplementMissingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.book_dialog_supplement_missing_prompt;
    }

    @Override
    public void initViews() {
        sureButton = (TextView) findViewById(R.id.dialog_sure_button);
        returnButton = (TextView) findViewById(R.id.return_list_button);
        // The handlers are attached here on creation. show attaches them again, which replaces
        // rather than adds handlers, since each view holds one click listener.
        bindListeners();
    }

    /**
     * 给每个控件绑定点击事件
     */
    private void bindListeners() {
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the dialog is dismissed first, the listener runs while the dialog is
                // already closing; a null listener only closes it.
                dismiss();
                if (sureListener != null) {
                    sureListener.onClick(v);
                }
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (returnListener != null) {
                    returnListener.onClick(v);
                }
            }
        });
    }

    /**
     * Read at click time, so it can be set before or after showing.
     */
    public SupplementMissingDialog setSureListener(View.OnClickListener sureListener) {
        this.sureListener = sureListener;
        return this;
    }

    public SupplementMissingDialog setReturnListener(View.OnClickListener returnListener) {
        this.returnListener = returnListener;
        return this;
    }

    @Override
    public void show() {
        // The first super.show runs onCreate, so the buttons are found before bindListeners uses
        // them.
        super.show();
        bindListeners();
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Back presses and releases stop here; all other keys take the normal path.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
