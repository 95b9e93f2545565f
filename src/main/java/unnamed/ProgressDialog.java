/*
 * Titleless dialog with a message and a progress bar taken from the updateprogress_dialog layout.
 * Every constructor runs initView, so messageView and progressBar exist before any setter is
 * called. setCancelableFlag sets how the dialog may be closed, and setProgressMessage updates the
 * text and the bar; both return the dialog so calls chain, as in setCancelableFlag(false).show().
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsatia.ui.R;

public class ProgressDialog extends Dialog {

    // 是否可取消
    private boolean cancelable;
    // 进度文本框
    private TextView messageView;
    // 进度条
    private ProgressBar progressBar;


    public ProgressDialog(Context context) {
        super(context, R.style.CustomDialog);
        initView();
    }
    public ProgressDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }

    protected ProgressDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    private void initView(){

        // The no-title feature is requested before setContentView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = getLayoutInflater().inflate(R.layout.updateprogress_dialog,null,false);
        setContentView(dialogView);
        messageView = dialogView.findViewById(R.id.progress_text);
        progressBar = dialogView.findViewById(R.id.progressbar);

        // Touching outside does not close the dialog until setCancelableFlag(true) is called.
        setCanceledOnTouchOutside(false);

    }

    public ProgressDialog setCancelableFlag(boolean isCancelable){
        this.cancelable = isCancelable;
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isCancelable);

        //拦截返回键，仅在可取消时关闭Dialog
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean isKeyDown = false;

                // Back is always reported as handled, so the dialog's default back handling never
                // runs; it closes only through cancel() when cancelable.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (cancelable) {
                        cancel();
                    }
                    isKeyDown = true;
                }
                return isKeyDown;
            }
        });

        return this;
    }

    /**
     * The progress value goes straight to the ProgressBar and is kept within the bar's maximum set
     * in the layout.
     */
    public ProgressDialog setProgressMessage(String message,int progress){
        this.messageView.setText(message);
        this.progressBar.setProgress(progress);
        return this;
    }

}
