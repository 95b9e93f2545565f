/*
 * Checks a server for a newer build of the app, downloads the package into a private directory and
 * hands it to the system installer. One shared instance fixes the context and storage directory
 * once. It also marks for deletion an existing apk there that is not newer than the installed
 * build. It keeps the listener, the running DownloadRequest and the downloading flag across calls.
 * requestAppInfo fetches and parses the version info. startDownload first tries an already
 * downloaded apk; otherwise it downloads to a ".apk.bak" file, which onDownloadFinished renames to
 * "<package>.apk". An apk is installed only when its version code equals the advertised latest
 * version and its package name and signature set match the installed app.
 */
package com.alsatia.upgrader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;

import com.google.gson.Gson;
import com.alsatia.AppInitializer;
import com.alsatia.UninitializedException;
import com.alsatia.download.DownloadInfo;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.DownloadRequest;
import unnamed.DownloadRequestListener;
import unnamed.HttpClient;
import unnamed.Logger;
import unnamed.ResponseCallback;

/**
 * 应用程序自动更新类
 * <p>
 * 
 */

public class AppUpdater {
	/**
	 * Created on the first getInstance call. That caller's context decides appContext and
	 * storageDir for the rest of the process.
	 */
	private static AppUpdater instance;

	/**
	 * 上下文
	 */
	private Context appContext;

	/**
	 * 下载文件存储路径
	 */
	private String storageDir;

	/**
	 * 通知监听器
	 */
	private UpdateListener listener;

	/**
	 * 下载任务
	 */
	private DownloadRequest downloadRequest;

	/**
	 * 标记当前有没有下载任务是否正在下载
	 */
	private boolean downloading = false;

	/**
	 * A non-null context is reduced to its application context, so the singleton holds no
	 * Activity. A null context falls back to AppInitializer.
	 */
	private AppUpdater(Context context) {

		if (context != null) {
			appContext = context.getApplicationContext();
		} else {
			try {
				appContext = AppInitializer.getContext();
			} catch (UninitializedException e) {
				e.printStackTrace();
			}
		}

		// When external storage is mounted, the app-specific external "file" directory is used.
		// Otherwise a "file" folder under the internal files directory is used.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			storageDir = appContext.getExternalFilesDir("file")
					.getAbsolutePath();
		} else {
			storageDir = appContext.getFilesDir().getAbsolutePath() + "/file";
		}

		File tempDir = new File(storageDir);
		// Creates the directory if it is missing, since later code builds file paths inside it.
		if (!tempDir.exists() || !tempDir.isDirectory()) {
			tempDir.mkdirs();
		}

		removeStaleApk();
	}

	/**
	 * Once the instance exists, later calls return it and ignore their context argument.
	 */
	public static AppUpdater getInstance(Context context) {
		if (instance == null) {
			synchronized (AppUpdater.class) {
				if (instance == null) {
					instance = new AppUpdater(context);
				}
			}
		}

		return instance;
	}

	/**
	 * 删除过期的apk文件（不高于当前版本的apk文件）
	 */
	private void removeStaleApk() {
		// An apk whose version code is strictly above the installed one is kept. An unreadable
		// archive, or one with an equal or lower version, is marked for deletion on exit. For
		// example, with 12 installed, an archive at 13 is kept and one at 12 is marked.
		File file = new File(storageDir, appContext.getPackageName() + ".apk");
		if (file.exists() && !file.isDirectory()) {
			PackageInfo packageInfo = appContext.getPackageManager()
					.getPackageArchiveInfo(file.getAbsolutePath(),
							PackageManager.GET_ACTIVITIES);
			if (packageInfo != null
					&& AppUtils.getVersionCode(appContext,
							appContext.getPackageName()) < packageInfo.versionCode) {
				return;
			}

			file.deleteOnExit();
		}
	}

	/**
	 * 向服务端请求最新升级版本信息
	 * <p>
	 * 
	 * @param listener
	 *            通知回调监听器
	 * @param url
	 *            服务端请求地址
	 */
	public void requestAppInfo(String url, final UpdateListener listener) {
		// A network error, a JSON parse error or a reply without a data object reports onFailed.
		HttpClient.getInstance().request(url, null, new ResponseCallback<String>() {

			@Override
			public void onError(String message) {
				if (listener != null) {
					listener.onFailed();
				}
			}

			@Override
			public void onSuccess(String rawResponse) {
				parseResponse(rawResponse);
			}

			// The fields of the "data" object are mapped by name onto AppInfo through Gson, not
			// through AppInfo.fromJson.
			public void parseResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					JSONObject json = object.getJSONObject("data");
					AppInfo info = new Gson().fromJson(
							json.toString(), AppInfo.class);

					if (listener != null) {
						listener.onInfoReceived(info);
					}
				} catch (JSONException e) {
					Logger.log(e.getMessage());
					e.printStackTrace();
					if (listener != null) {
						listener.onFailed();
					}
				}
			}

		}, String.class);
	}

	/**
	 * 尝试安装安装包文件
	 */
	private boolean tryInstallExisting(AppInfo info, UpdateListener listener) {
		// Reuses "<package>.apk" only if three checks pass: its version code equals info's latest
		// version, that version is above the installed one, and its signatures match. For example,
		// with 12 installed and latest 13, a file at 13 installs and returns true. A file at 12 is
		// marked for deletion and returns false, so the caller downloads instead.
		File file = new File(storageDir, appContext.getPackageName() + ".apk");
		if (file.exists() && !file.isDirectory()) {
			PackageInfo packageInfo = appContext.getPackageManager()
					.getPackageArchiveInfo(file.getAbsolutePath(),
							PackageManager.GET_ACTIVITIES);
			int version = AppUtils.getVersionCode(appContext,
					appContext.getPackageName());
			if (packageInfo != null
					&& info.getLatestVersion() == packageInfo.versionCode
					&& info.getLatestVersion() > version
					&& isSignedLikeInstalled(file.getAbsolutePath())) {
				if (listener != null) {
					listener.onInstall();
				}
				AppUtils.installApk(appContext, file.getAbsolutePath());

				return true;
			}

			file.deleteOnExit();
		}

		return false;
	}

	/**
	 * 开始执行下载
	 */
	public void startDownload(String savePath, AppInfo info,
			final UpdateListener listener) {
		// Stored in a field because the download callbacks read AppUpdater.this.listener. A later
		// call therefore redirects the callbacks of a download that is already running.
		this.listener = listener;

		if (tryInstallExisting(info, this.listener)) {
			return;
		}

		// While a download is running, a call does nothing beyond the install attempt above.
		if (!downloading) {
			if (info.getUpdateUrl() == null) {
				return;
			}
			final DownloadInfo downloadInfo = new DownloadInfo(
					info.getUpdateUrl(), savePath, false);
			final AppInfo appinfo = info;

			// The download goes to a ".apk.bak" path first. Any leftover file there is deleted
			// before a new download.
			String filePath = storageDir + "/" + appContext.getPackageName()
					+ ".apk.bak";

			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}

			final File tmpFile = new File(filePath);
			downloadInfo.setSavePath(filePath);

			// 下载断点获取
			final long downloadedSize = downloadInfo.getDownloadedSize();

			// The request is built once and reused while it runs. Completion and onError clear it so
			// the next call builds a new one.
			if (downloadRequest == null) {
				downloadRequest = new DownloadRequest(downloadInfo.getUrl(), tmpFile, new DownloadRequestListener() {

					@Override
					public void onPreExecute(long totalSize) {
						// The total is set once: bytes already downloaded plus the size the
						// request reports in onPreExecute.
						downloading = true;
						if (AppUpdater.this.listener != null) {
							AppUpdater.this.listener.onDownloadStarted();
						}
						if (downloadInfo.getTotalSize() == 0) {
							downloadInfo
									.setTotalSize(downloadInfo
											.getDownloadedSize() + totalSize);
						}
					}

					@Override
					public void update(long downloadedBytes, boolean isFinished) {
						// Progress is the resume offset plus bytes from this request, as a
						// percentage of the total. For example, offset 0 and 512 of 2048 bytes
						// gives 25.
						long downloadedAllSize = downloadedSize
								+ downloadedBytes;
						downloadInfo.setDownloadedSize(downloadedAllSize);

						if (AppUpdater.this.listener != null) {
							AppUpdater.this.listener.onProgress((int) (downloadedAllSize * 100.0 / downloadInfo.getTotalSize()));
							Logger.log((int) (downloadedAllSize * 100
									/ downloadInfo.getTotalSize())
									+ "     "
									+ downloadInfo.getTotalSize()
									+ "         "
									+ downloadedAllSize * 100);
						}
						// The flag and request are cleared before onDownloadFinished runs. This
						// lets a later startDownload call build a new request.
						if (isFinished) {
							downloading = false;
							downloadRequest = null;
							onDownloadFinished(appinfo, downloadInfo, AppUpdater.this.listener);
						}
					}

					@Override
					public void onError(String msg) {
						downloading = false;
						downloadRequest = null;
						if (AppUpdater.this.listener != null) {
							AppUpdater.this.listener.onFailed();
						}
					}
				});
			}

			// Also set here, not only in onPreExecute. A second call made before the request
			// starts is therefore ignored.
			downloading = true;
			downloadRequest.start(downloadedSize);
		}
	}

	/**
	 * 临时安装包下载完成后的回调操作
	 */
	private void onDownloadFinished(AppInfo info, DownloadInfo downloadInfo,
			UpdateListener listener) {
		// Acts only when the downloaded URL still equals info's URL. Otherwise it returns without
		// notifying the listener.
		if (downloadInfo.getUrl().equals(info.getUpdateUrl())) {
			File temporary = new File(downloadInfo.getSavePath());
			File file = new File(storageDir, appContext.getPackageName()
					+ ".apk");
			// If the rename fails, or the archive's version or signatures do not match, control
			// falls through. The listener then gets onFailed, and both files are marked for
			// deletion on exit.
			if (temporary.renameTo(file)) {
				downloadInfo.setSavePath(file.getAbsolutePath());
				PackageInfo packageInfo = appContext
						.getPackageManager()
						.getPackageArchiveInfo(file.getAbsolutePath(),
								PackageManager.GET_ACTIVITIES);
				if (packageInfo != null
						&& info.getLatestVersion() == packageInfo.versionCode
						&& isSignedLikeInstalled(file.getAbsolutePath())) {
					if (listener != null) {
						listener.onInstall();
					}

					AppUtils.installApk(appContext,
							file.getAbsolutePath());

					return;
				}
			}

			if (listener != null) {
				listener.onFailed();
			}
			temporary.deleteOnExit();
			file.deleteOnExit();
		}
	}

	/**
	 * 校验安装包的包名与签名是否与当前应用一致
	 */
	private boolean isSignedLikeInstalled(String apkPath) {
		// Compares signatures as sets, so order and duplicates do not matter. An archive with no
		// signatures, or with another package name, fails before the installed package is queried.
		PackageManager pm = appContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !appContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(
					appContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 获取是否在下载状态
	 */
	public boolean isDownloading() {
		return downloading;
	}

}
