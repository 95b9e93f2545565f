package unnamed;

import com.alsatia.model.UpdateAppInfo;

/**
 * Events from UpdateDownloader. onDownloadError is also sent when the update check request fails.
 */
public interface UpdateStateListener {

    /**
     * 检查更新成功回调
     *
     * @param update 更新配置
     */
    void onUpdateChecked(UpdateAppInfo update);

    /**
     * 检查更新或下载失败回调通知
     */
    void onDownloadError();

    /**
     * 开始下载
     */

    void onDownloadStart();

    /**
     * 安装包下载进度改变回调
     *
     * @param progress 安装包下载进度
     */
    void onDownloadProgressChanged(int progress);

    /**
     * 停止下载
     */
    void onDownloadStopped();

    /**
     * 安装包已经准备就绪，可以安装
     */
    void onInstallReady();

}
