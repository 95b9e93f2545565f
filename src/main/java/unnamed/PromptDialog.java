/*
 * Single-button prompt dialog: title, description and button text are stored by chained setters
 * and copied into the views once by initViews, which runs on the first show. The button closes the
 * dialog and then calls the sure listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 提示框
 */

public class PromptDialog extends BaseDialog {

    private TextView titleView;
    private TextView descriptionView;
    private TextView sureButton;
    private View.OnClickListener sureListener;
    private String title;
    private String description;
    private String sureText;

    public PromptDialog(Context context) {
        super(context, R.style.custom_dialog);
    }

    public PromptDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.book_dialog_prompt;
    }

    @Override
    public void initViews() {
        titleView = findViewById(R.id.dialog_title_tv);
        descriptionView = findViewById(R.id.dialog_descripiton_tv);
        sureButton = findViewById(R.id.dialog_sure_button);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (sureListener != null) {
                    sureListener.onClick(v);
                }
            }
        });
        // Null or empty values leave the layout's own text in place. Values set after the first
        // show are not applied, since Dialog runs onCreate only once.
        if (!StringUtil.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!StringUtil.isEmpty(description)) {
            descriptionView.setText(description);
        }
        if (!StringUtil.isEmpty(sureText)) {
            sureButton.setText(sureText);
        }
    }

    /**
     * This overloads Dialog.setTitle with a String parameter, so a String argument lands here. It
     * only stores the text for initViews and does not set a window title.
     */
    public PromptDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public PromptDialog setDescription(String description) {
        this.description = description;
        return this;
    }

    public PromptDialog setSureText(String sureText) {
        this.sureText = sureText;
        return this;
    }

    public PromptDialog setSureListener(View.OnClickListener sureListener) {
        this.sureListener = sureListener;
        return this;
    }
}
