// Stand-in for Umeng's share SDK (com.umeng.socialize): no share service (WeChat, QQ, Weibo) can be
// had here, so share() hands the media to no one and reports start and success to the callback.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Umeng's share opens the chosen platform's app; this stub only logs, then at once calls
     * onStart and onResult.
     */
    public void share() {
        Log.i("ShareAction", activity.getClass().getSimpleName() + " shares to " + platform + ": " + media);
        if (callback != null) {
            callback.onStart(platform);
            callback.onResult(platform);
        }
    }
}
