/*
 * Umeng share callback that shows a short toast for success, failure (with the throwable's message
 * appended) and cancel; the start event does nothing. ShareDialog creates one per share with its
 * activity as the context.
 */
package unnamed;

import android.content.Context;

import com.alsatia.ui.view.CustomToast;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareResultListener implements UMShareListener{

    /**
     * Context used for every toast this listener shows.
     */
    private Context context;

    public ShareResultListener(Context context){
        this.context = context;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        CustomToast.showShort(context, "分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // String concatenation prints "null" when the throwable has no message.
        CustomToast.showShort(context,"分享失败 "+throwable.getMessage());
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        CustomToast.showShort(context, "取消了");
    }

}
