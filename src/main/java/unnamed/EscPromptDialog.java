/*
 * Two-button prompt dialog with a description text. initViews narrows the window, looks up the
 * text and both buttons, and wires each button to close the dialog and then call the listener
 * stored by setRestListener or setCarryListener. The text setters write straight to the views, so
 * they work only after the dialog has been shown once and initViews has run.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 退出提示
 */

public class EscPromptDialog extends BaseDialog {

    private TextView descriptionView;
    private TextView carryButton;
    private TextView restButton;
    private View.OnClickListener restListener;
    private View.OnClickListener carryListener;

    public EscPromptDialog(Context context) {
        super(context, R.style.custom_dialog);
    }

    public EscPromptDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_esc_prompt;
    }

    @Override
    public void initViews() {
        WindowManager wManager = this.getWindow().getWindowManager();
        // This overrides the 85% width set by BaseDialog.onCreate; for a 1080 px display it gives
        // 810 px.
        final int dialogWidth = (int) (wManager.getDefaultDisplay().getWidth() * 0.75);
        dialogHeight = (int) (wManager.getDefaultDisplay().getHeight() * 0.50);
        super.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        descriptionView = (TextView) findViewById(R.id.tv_descripiton);
        restButton = (TextView) findViewById(R.id.tv_rest_btn);
        carryButton = (TextView) findViewById(R.id.tv_carry_btn);
        restButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener is notified. The listener field is read at
                // click time, so a listener set after showing still takes effect, and a null one
                // only closes the dialog.
                dismiss();
                if (restListener != null) {
                    restListener.onClick(v);
                }
            }
        });
        carryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (carryListener != null) {
                    carryListener.onClick(v);
                }
            }
        });
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    public void setRestText(String restText) {
        restButton.setText(restText);
    }

    public void setCarryText(String carryText) {
        carryButton.setText(carryText);
    }

    /**
     * Returns this so the listener calls can be chained.
     */
    public EscPromptDialog setRestListener(View.OnClickListener restListener) {
        this.restListener = restListener;
        return this;
    }

    public EscPromptDialog setCarryListener(View.OnClickListener carryListener) {
        this.carryListener = carryListener;
        return this;
    }
}
