/*
 * Titleless update prompt showing a version name, a description, an update button and a close
 * button, with the logo moved after layout to sit over the content area's top edge. The update
 * button dismisses the dialog and then calls onUpdateClick. The close button, and back when
 * cancelable, go through cancel(), which fires the OnCancelListener and so the UpgradeListener's
 * onCancel. Setters return the dialog for chaining, and setListener must come before any tap for
 * events to reach the caller.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsatia.ui.R;

public class UpgradeDialog extends Dialog {

    // 版本名称
    private TextView versionView;
    // 版本更新内容
    private TextView contentView;
    // 更新按钮
    private TextView updateButton;
    // 关闭按钮
    private View closeView;
    // VERSION LOGO
    private View logoView;
    private RelativeLayout contentLayout;

    // 升级设置的监听器
    private UpgradeListener listener;
    // 是否可取消
    private boolean cancelable;

    public UpgradeDialog(Context context) {
        super(context, R.style.CustomDialog);
        initViews();
    }

    public UpgradeDialog(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    protected UpgradeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews();
    }

    private void initViews(){

        // The no-title feature must be requested before setContentView, because Android rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = getLayoutInflater().inflate(R.layout.upgrade_dialog,null,false);
        setContentView(dialogView);
        versionView = (TextView)dialogView.findViewById(R.id.version_name);
        contentView = (TextView)dialogView.findViewById(R.id.content);
        updateButton = (TextView)dialogView.findViewById(R.id.update);
        closeView = dialogView.findViewById(R.id.close);
        logoView = dialogView.findViewById(R.id.new_version_logo);
        contentLayout = (RelativeLayout) dialogView.findViewById(R.id.content_layout);

        // 布局完成后，让版本LOGO一半压在内容区域上边缘
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The listener is removed first so the adjustment runs once; setting new layout
                // params triggers another layout pass.
                contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int contentLayoutTop = contentLayout.getTop();
                // 调整Y轴位置
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)logoView.getLayoutParams();
                // The top margin is the content top minus half the logo height. For example, a top
                // of 200 px and a logo 120 px high give 140, so the logo spans 140 to 260, half
                // above the edge.
                lp.topMargin = contentLayoutTop - getContext().getResources().getDimensionPixelOffset(R.dimen.new_version_logo_height)/2;
                logoView.setLayoutParams(lp);
            }
        });

        // 添加关闭按钮事件
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss() so the cancel listener runs and onCancel reaches
                // the caller.
                cancel();
            }
        });
        // 添加更新按钮事件
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() does not fire the OnCancelListener, so an update click never also
                // reports onCancel.
                dismiss();
                if (listener != null) {
                    listener.onUpdateClick();
                }
            }
        });
        // 添加取消事件
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        // By default a tap outside does not close the dialog; setCancelableFlag can allow it.
        setCanceledOnTouchOutside(false);

    }

    /**
     * 设置监听器接口
     */
    public UpgradeDialog setListener(UpgradeListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置是否可取消（显示关闭按钮、允许返回键关闭），强制更新时传false
     */
    public UpgradeDialog setCancelableFlag(boolean cancelable){
        this.cancelable = cancelable;
        // Hiding the close button leaves back and outside taps as the only other ways out, and
        // those are blocked as well.
        closeView.setVisibility(cancelable? View.VISIBLE:View.GONE);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);

        //拦截返回键，仅在可取消时关闭Dialog
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean isKeyDown = false;

                // Back is always reported as handled, so the default back handling never runs; the
                // dialog closes only through cancel() when the cancelable field is true at key
                // time.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (UpgradeDialog.this.cancelable) {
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
     * 设置版本号
     */
    public UpgradeDialog setVersionName(String versionName){
        versionView.setText(versionName);
        return this;
    }

    /**
     * 设置更新内容
     */
    public UpgradeDialog setContent(String content){
        contentView.setText(content);
        return this;
    }

    public interface UpgradeListener{
        public void onUpdateClick();
        public void onCancel();
    }

}
