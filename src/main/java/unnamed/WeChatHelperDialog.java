/*
 * A BaseDialog whose initViews writes the given helper account into its layout and wires two
 * buttons. The close icon only dismisses. The open button dismisses and then calls the optional
 * listener with the clicked view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the WeChat helper account that hands out activation codes; its button asks the listener
 * to copy it and open WeChat.
 */
public class WeChatHelperDialog extends BaseDialog {
    private final String weChatHelper;
    /**
     * Optional. Read only at click time, so it may be set any time before the click; its setter
     * returns the dialog for chaining.
     */
    private OnOpenWeChatListener openWeChatListener;

    public WeChatHelperDialog(Context context, String weChatHelper) {
        super(context);
        this.weChatHelper = weChatHelper;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_wechat_helper;
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.tv_wechat_helper)).setText(weChatHelper);
        findViewById(R.id.btn_open_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog is already closed when the listener runs.
                dismiss();
                if (openWeChatListener != null) {
                    openWeChatListener.onOpenWeChat(v);
                }
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public WeChatHelperDialog setOnOpenWeChatListener(OnOpenWeChatListener listener) {
        openWeChatListener = listener;
        return this;
    }

    public interface OnOpenWeChatListener {
        void onOpenWeChat(View view);
    }
}
