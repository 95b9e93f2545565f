/*
 * Loading dialog that switches between a progress view and an error view: tapping the progress
 * view shows the error state, and tapping retry shows progress again and then calls the
 * OnRetryListener if one is set.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public class LoadingDialog extends BaseDialog {

    private View progressView;
    private View errorView;
    private OnRetryListener retryListener;

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_loading;
    }

    @Override
    public void initViews() {
        // The background is transparent and outside touches do not cancel, so only these views
        // show and the dialog stays up.
        getWindow().setBackgroundDrawableResource(R.color.transparence_color);
        setCanceledOnTouchOutside(false);
        progressView = findViewById(R.id.progressBar);
        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showError();
            }
        });
        errorView = findViewById(R.id.rl_error);
        errorView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                if (retryListener != null) {
                    retryListener.onRetry(v);
                }
            }
        });
    }

    public LoadingDialog setRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
        return this;
    }

    public void showError() {
        // Does nothing until initViews has found both views, so calling it before the first show
        // has no effect.
        if (progressView != null && errorView != null) {
            progressView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public void showProgress() {
        if (progressView != null && errorView != null) {
            progressView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the tapped view after the dialog has already returned to its progress state.
     */
    public static interface OnRetryListener {
        void onRetry(View view);
    }
}
