/*
 * Base class for the app's dialogs: when a subclass is first shown, onCreate sizes the window to
 * 85% of the display width with content height, removes the title bar, inflates the layout from
 * getLayoutId and then calls initViews, so subclasses can find their views only there or later.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义Dialog基类
 */
@SuppressLint("NewApi")
public abstract class BaseDialog extends Dialog {

    /**
     * dialog的高度，取屏幕高度的一半
     */
    public int dialogHeight;

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 显示时系统自动调用{@link #onCreate(Bundle)}：
     * 1）根据屏幕宽度调整dialog的宽度
     * 2）显示内容，并初始化内容项
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        WindowManager wManager = this.getWindow().getWindowManager();
        // Example: a 1080 px wide display gives (int)(1080 × 0.85) = 918 px.
        final int dialogWidth = (int) (wManager.getDefaultDisplay().getWidth() * 0.85);
        dialogHeight = (int) (wManager.getDefaultDisplay().getHeight() * 0.50);
        super.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This must come before setContentView, because Android rejects window features requested
        // after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(getLayoutId());
        initViews();
    }

    public abstract int getLayoutId();

    public abstract void initViews();
}
