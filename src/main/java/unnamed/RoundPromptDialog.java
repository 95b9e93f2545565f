/*
 * Round prompt dialog that the back key cannot close. Title, description, button texts, top image
 * and listeners are stored by chained setters, and updateViews copies them into the views both
 * from initViews and after every show. returnMode, switched by useReturnMode and useSureMode,
 * decides which of the two buttons is visible, and either button closes the dialog before calling
 * its listener.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 轮次提示框
 */

public class RoundPromptDialog extends BaseDialog {

    private TextView titleView;
    private TextView descriptionView;
    private TextView returnButton;
    private TextView sureButton;
    private ImageView topImage;
    private View.OnClickListener returnListener;
    private View.OnClickListener sureListener;
    private String title;
    private String description;
    private String returnText;
    private String sureText;
    private int topImageRes;
    private boolean returnMode = false;

    public RoundPromptDialog(Context context) {
        super(context, R.style.custom_dialog);
    }

    public RoundPromptDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.book_dialog_round_prompt;
    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(R.id.dialog_title_tv);
        descriptionView = (TextView) findViewById(R.id.dialog_descripiton_tv);
        sureButton = (TextView) findViewById(R.id.dialog_sure_button);
        returnButton = (TextView) findViewById(R.id.return_list_button);
        topImage = (ImageView) findViewById(R.id.iv_top);
        updateViews();
    }

    /**
     * This runs again on each show, so settings changed between shows are applied. It also re-sets
     * the click listeners, which read the listener fields when clicked.
     */
    private void updateViews() {
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Null or empty strings keep whatever text the view already shows.
        if (!StringUtil.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!StringUtil.isEmpty(description)) {
            descriptionView.setText(description);
        }
        if (!StringUtil.isEmpty(sureText)) {
            sureButton.setText(sureText);
        }
        if (!StringUtil.isEmpty(returnText)) {
            returnButton.setText(returnText);
        }
        // Zero, the default, means no image was set, so the view keeps its layout background.
        if(topImageRes > 0){
            topImage.setBackgroundResource(topImageRes);
        }
        // Exactly one button is visible: return mode shows the return button, and sure mode, the
        // default, shows the sure button.
        if (returnMode) {
            sureButton.setVisibility(View.GONE);
            returnButton.setVisibility(View.VISIBLE);
        } else {
            sureButton.setVisibility(View.VISIBLE);
            returnButton.setVisibility(View.GONE);
        }
    }

    /**
     * A String argument picks this overload of Dialog.setTitle, which only stores the text for
     * updateViews.
     */
    public RoundPromptDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public RoundPromptDialog setDescription(String description) {
        this.description = description;
        return this;
    }

    public RoundPromptDialog setSureText(String sureText) {
        this.sureText = sureText;
        return this;
    }

    public RoundPromptDialog setReturnText(String returnText) {
        this.returnText = returnText;
        return this;
    }

    public RoundPromptDialog setSureListener(View.OnClickListener sureListener) {
        this.sureListener = sureListener;
        return this;
    }

    public RoundPromptDialog setReturnListener(View.OnClickListener returnListener) {
        this.returnListener = returnListener;
        return this;
    }

    public RoundPromptDialog setTopImage(int topImageRes) {
        this.topImageRes = topImageRes;
        return this;
    }

    /**
     * Must be called before show to affect the next display, because the views are only refreshed
     * in show.
     */
    public RoundPromptDialog useReturnMode() {
        returnMode = true;
        return this;
    }

    public RoundPromptDialog useSureMode() {
        returnMode = false;
        return this;
    }

    @Override
    public void show() {
        // On the first show, super.show runs onCreate, so the views exist before updateViews
        // touches them.
        super.show();
        updateViews();
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Both the press and the release of back stop here; all other keys go on to the default
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
