/*
 * Shows a full-screen dialog built in onCreate from R.layout.dialog_new_get_wordbook over a tinted
 * window background, with a single see button. The button dismisses the dialog and hands itself to
 * the SeeListener. The back key is swallowed, so pressing it leaves the dialog open.
 */
package com.alsatia.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.alsatia.ui.R;

public class WordbookDialog extends Dialog implements View.OnClickListener {

    private Button seeButton;

    public WordbookDialog(@NonNull Context context) {
        super(context);
    }

    protected WordbookDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected WordbookDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which the window would otherwise reject.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_new_get_wordbook, null));
        getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.black_transparency_65)));
        // Filling the screen lets the tinted background cover everything behind the dialog.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        seeButton = findViewById(R.id.btn_see);

        seeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener may be null, in which case the tap only closes the dialog.
                if (seeListener != null) {
                    seeListener.onSee(seeButton);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //consume the back key so the dialog stays open
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private SeeListener seeListener;

    /**
     * Stored for click time, so it may be set before show(); returns this for chaining.
     */
    public WordbookDialog setSeeListener(SeeListener listener) {
        seeListener = listener;
        return this;
    }

    /**
     * Dismisses when the clicked view's id is R.id.container and ignores every other id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.container:    //点击内容以外的区域时关闭
            dismiss();
            break;
        }
    }

    public interface SeeListener {
        void onSee(View v);
    }
}
