/*
 * Shows a full-screen exit prompt whose views are built in onCreate, so they exist only once
 * show() has run it. The confirm and cancel buttons each dismiss and then pass the clicked view to
 * their own ActionListener. A tap on the container outside the content just dismisses. Both
 * listeners live in fields read at click time, so the chained setters work before show().
 */
package com.alsatia.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.alsatia.ui.R;

public class ExitDialog extends Dialog implements View.OnClickListener{

    private Button confirmButton, cancelButton;

    public ExitDialog(@NonNull Context context) {
        super(context);
    }

    protected ExitDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ExitDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or the window rejects it.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_exit_landing, null));
        getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.black_transparency_65)));
        // MATCH_PARENT on both axes makes the window cover the screen, so the tinted background
        // and the container fill it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        confirmButton = findViewById(R.id.btn_confirm);
        cancelButton  = findViewById(R.id.btn_cancel);

        findViewById(R.id.container).setOnClickListener(this);
        // Giving rl_content a listener makes it consume taps, so taps inside the content do not
        // fall through to container; onClick has no case for its id, so they do nothing.
        findViewById(R.id.rl_content).setOnClickListener(this);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes first, so the listener runs with the dialog already closing; a
                // null listener just closes it.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onAction(v);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onAction(v);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.container:    //点击内容以外的区域时关闭
                dismiss();
                break;
        }
    }

    private ActionListener confirmListener;
    private ActionListener cancelListener;

    public ExitDialog setConfirmListener(ActionListener listener) {
        confirmListener = listener;
        return this;
    }

    public ExitDialog setCancelListener(ActionListener listener){
        cancelListener = listener;
        return this;
    }

    public interface ActionListener {
        void onAction(View v);
    }

}
