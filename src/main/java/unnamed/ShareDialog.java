/*
 * Bottom dialog with four share targets and a cancel button. Each target builds a UMWeb link from
 * the URL, title and description stored by setShareContent and shares it with Umeng's ShareAction
 * on one platform, reporting the result through ShareResultListener. setShareContent has to be
 * called before a target is tapped. resize is the method that shows the dialog, then sets its
 * window to full screen width and 150 dp high.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alsatia.ui.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareDialog  extends Dialog implements View.OnClickListener{

    /**
     * The activity is kept for ShareAction, the share callback and the screen size calculations.
     */
    private Activity activity;
    private String shareUrl;
    private String shareTitle;
    private String shareDescription;
    /**
     * Rebuilt on each target tap from whatever content is stored at that moment.
     */
    private UMWeb web;

    public ShareDialog(@NonNull Activity context) {
        super(context, R.style.BottomDialog);
        this.activity = context;
    }

    public ShareDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gravity pins the window to the bottom of the screen, where the slide animation below
        // applies.
        getWindow().setGravity(Gravity.BOTTOM);         //此处可以设置dialog显示的位置
        // Requested before setContentView, because window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        setContentView(R.layout.dialog_share_view);

        // All five buttons route to this dialog's onClick, which switches on the view id.
        findViewById(R.id.dialog_share_wxhy).setOnClickListener(this);
        findViewById(R.id.dialog_share_wxpyq).setOnClickListener(this);
        findViewById(R.id.dialog_share_qq).setOnClickListener(this);
        findViewById(R.id.dialog_share_sina).setOnClickListener(this);
        findViewById(R.id.dialog_share_cancel).setOnClickListener(this);

    }

    /**
     * show() runs first because onCreate, which sets the content, happens on the first show; the
     * window size is then set on the window that is showing.
     */
    public void resize(){
        setCanceledOnTouchOutside(true);                //点击外部Dialog消失
        this.show();
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DisplayUtils.getScreenWidth(activity);
        // The height is 150 dp converted to pixels for this activity's display.
        lp.height =DisplayUtils.dp2px(activity,150.0F);
        window.setAttributes(lp);
    }

    /**
     * Stores the content without building anything; the UMWeb is made only when a target is
     * tapped, so later calls change what the next tap shares.
     */
    public ShareDialog setShareContent(String url,String title,String desc){
        shareTitle = title;
        shareUrl = url;
        shareDescription = desc;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_share_wxhy: //微信会话
                // Each platform case builds the same link object and differs only in the
                // SHARE_MEDIA value.
                web = new UMWeb(shareUrl);
                web.setTitle(shareTitle);//标题
                web.setDescription(shareDescription);//描述
                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(new ShareResultListener(activity))
                        .share();
                // The dialog stays open after a share starts; only the cancel button or a tap
                // outside closes it.
                break;
            case R.id.dialog_share_wxpyq:
                web = new UMWeb(shareUrl);
                web.setTitle(shareTitle);//标题
                web.setDescription(shareDescription);//描述
                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(new ShareResultListener(activity))
                        .share();
                break;
            case R.id.dialog_share_qq:
                web = new UMWeb(shareUrl);
                web.setTitle(shareTitle);//标题
                web.setDescription(shareDescription);//描述
                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(web)
                        .setCallback(new ShareResultListener(activity))
                        .share();
                break;
            case R.id.dialog_share_sina:
                web = new UMWeb(shareUrl);
                web.setTitle(shareTitle);//标题
                web.setDescription(shareDescription);//描述
                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(web)
                        .setCallback(new ShareResultListener(activity))
                        .share();
                break;
            case R.id.dialog_share_cancel:
                // Dismiss closes the dialog without starting a share.
                this.dismiss();
                break;
            default:
                break;
        }
    }
}
