/*
 * Builds a title-less dialog from R.layout.dialog_custom in every constructor and routes its
 * outcomes to one ConfirmListener. The ok button dismisses and calls onConfirm. The cancel button,
 * the back key and a touch outside all go through cancel(), whose OnCancelListener calls onCancel.
 * Because the views exist once construction ends, setTitleText and setConfirmListener can be
 * chained before show().
 */
package com.alsatia.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alsatia.ui.R;

public class CustomDialog extends Dialog{

    private TextView titleView;

    public CustomDialog(Context context) {
        super(context);
        setupViews();
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        setupViews();
    }

    protected CustomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setupViews();
    }

    private void setupViews(){

        // requestWindowFeature has to run before setContentView, which is why it is the first step
        // of setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_custom, null, false);
        setContentView(contentView);

        titleView = contentView.findViewById(R.id.title);

        //取消按钮
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.this.dismiss();
                // cancel() fires the OnCancelListener registered below, so this button reports
                // onCancel rather than onConfirm.
                CustomDialog.this.cancel();
            }
        });

        //确认按钮
        contentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.this.dismiss();
                // The listener may be null; the dialog then just closes.
                if(confirmListener != null)
                    confirmListener.onConfirm();
            }
        });

        //按钮监听，按下返回键时调用cancel执行取消
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    CustomDialog.this.cancel();
                }
                // Returning false leaves the key event unconsumed, so the dialog's default key
                // handling still runs.
                return false;
            }
        });

        //取消监听器，其它可能方式的取消调用
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(confirmListener != null)
                    confirmListener.onCancel();
            }
        });

        // Touches outside the dialog also cancel it, and reach onCancel through the same listener.
        super.setCanceledOnTouchOutside(true);
    }

    /**
     * Read at click or cancel time, so it may be set before or after show().
     */
    private ConfirmListener confirmListener;

    public CustomDialog setConfirmListener(ConfirmListener confirmListener){
        this.confirmListener = confirmListener;
        return this;
    }

    public CustomDialog setTitleText(String text){
        titleView.setText(text);
        return this;
    }

    public interface ConfirmListener {

        public void onConfirm();

        public void onCancel();
    }
}
