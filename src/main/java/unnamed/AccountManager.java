/*
 * Opens the account screens, keeps the signed-in user's tokens and profile in the preference store
 * through AccountPrefs, and wraps the account HTTP calls. Reads such as the access token or user
 * name come straight from the stored preferences. Network calls go through HttpClient with
 * SessionHelper's headers, and successful results are written back to those preferences before
 * they reach the caller's callback. Avatar upload takes two steps: the server is asked for an
 * upload key and token, then the file is handed to the Qiniu upload SDK. clearLoginState wipes
 * both the session and the stored tokens, after which isLoggedIn reports signed out.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alsatia.account.model.LoginToken;
import com.alsatia.account.model.QiniuResponse;
import com.alsatia.account.model.SuccessResponse;
import com.alsatia.account.model.UserInfo;
import com.alsatia.account.ui.AccountActivity;
import com.alsatia.account.ui.AccountUiManager;
import com.alsatia.account.ui.ResetPasswordActivity;
import com.alsatia.account.ui.UpdateUserNameActivity;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {
    private static AccountManager instance;

    private AccountManager() {
    }

    /**
     * Double-checked lazy creation: the outer null test skips locking once the instance exists,
     * and the class lock makes two threads racing on the first call build only one instance.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the screen be opened from a non-Activity context, such as the
     * application context AuthRetryCallback passes when a request comes back unauthorized.
     */
    public void startAccountActivity(Context context) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void startUpdateUserNameActivity(Context context) {
        Intent intent = new Intent(context, UpdateUserNameActivity.class);
        context.startActivity(intent);
    }

    public void startResetPasswordActivity(Context context) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the same screen with extra "action" set to 1 for AccountActivity to read. It adds no
     * new-task flag, so it needs an Activity context, because Android rejects starting an activity
     * from another context without that flag.
     */
    public void startAccountActivityForLogin(Context context) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra("action", 1);
        context.startActivity(intent);
    }

    public void showUi() {
        AccountUiManager.getInstance().show();
    }

    public void hideUi() {
        AccountUiManager.getInstance().hide();
    }

    /**
     * Clears the in-memory session first, then overwrites each stored token, expiry and time entry
     * with an empty string or zero instead of removing it. isLoggedIn tests the access token for
     * emptiness, so it reports false afterwards. User id, name and avatar entries are left as they
     * are.
     */
    public void clearLoginState(Context context) {
        SessionHelper.clear();
        AccountPrefs.putString(context, AccountPrefs.KEY_REFRESH_TOKEN, "");
        AccountPrefs.putString(context, AccountPrefs.KEY_ACCESS_TOKEN, "");
        AccountPrefs.putInt(context, AccountPrefs.KEY_REFRESH_TOKEN_EXPIRES, 0);
        AccountPrefs.putInt(context, AccountPrefs.KEY_ACCESS_TOKEN_EXPIRES, 0);
        AccountPrefs.putLong(context, AccountPrefs.KEY_ACCESS_TOKEN_TIME_ALT, 0);
        AccountPrefs.putLong(context, AccountPrefs.KEY_ACCESS_TOKEN_TIME, 0);
    }

    /**
     * Takes an Activity because it starts the account screen without a new-task flag.
     */
    public void logoutAndOpenAccount(Activity activity) {
        clearLoginState(activity);
        Intent intent = new Intent(activity, AccountActivity.class);
        activity.startActivity(intent);
    }

    public String getAccessToken(Context context) {
        return AccountPrefs.getString(context, AccountPrefs.KEY_ACCESS_TOKEN, "");
    }

    public String getUserId(Context context) {
        return AccountPrefs.getString(context, AccountPrefs.KEY_ACCESS_USER_ID, "");
    }

    public String getUserName(Context context) {
        return AccountPrefs.getString(context, AccountPrefs.KEY_USER_NAME, "");
    }

    public String getUserAvatar(Context context) {
        return AccountPrefs.getString(context, AccountPrefs.KEY_USER_AVATAR, "");
    }

    // 查询用户信息
    public void fetchUserInfo(final Context context, final ResponseCallback<UserInfo> callback) {
        // On success, the name and avatar are stored before the result is handed on. Later
        // getUserName and getUserAvatar calls therefore see the new values even when callback is
        // null.
        HttpClient.getInstance(false).request(SessionHelper.getHeaders(), ApiConfig.getUserInfoUrl, null, new ResponseCallback<UserInfo>() {
            @Override
            public void onSuccess(final UserInfo info) {
                Logger.debug("UserName", "Account mUserNameTv = " + info.getUserName() + " " + info.getAvatar());

                AccountPrefs.putString(context, AccountPrefs.KEY_USER_NAME, info.getUserName());
                // Appends the current time in milliseconds as a query parameter, so the avatar is
                // stored as the server URL plus "?timestap=" and a number of milliseconds. The
                // stored URL changes on each fetch, and a cache keyed on the URL will not reuse an
                // older image.
                AccountPrefs.putString(context, AccountPrefs.KEY_USER_AVATAR, info.getAvatar() + "?timestap=" + new Date().getTime());

                if (callback != null) {
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }
        }, UserInfo.class);
    }

    /**
     * Unwraps the LoginToken response to just its token string before calling back, and passes
     * errors through unchanged.
     */
    public void fetchLoginToken(final ResponseCallback<String> callback) {
        HttpClient.getInstance(false).request(SessionHelper.getHeaders(), ApiConfig.getLoginTokenUrl, null, new ResponseCallback<LoginToken>() {
            @Override
            public void onSuccess(LoginToken loginToken) {
                if (callback != null) {
                    callback.onSuccess(loginToken.getLoginToken());
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }
        }, LoginToken.class);
    }

    private String[] packageNames = {""};

    /**
     * Tries each package in turn and returns the first non-empty access token read from that
     * package's account preferences. A package that is not installed is logged and skipped, and an
     * empty string comes back when no package yields a token.
     */
    public String readSharedAccessToken(Context context) {
        String accessToken = "";
        for (String packageName : packageNames) {
            try {
                Context packageContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                packageContext.getSharedPreferences(AccountPrefs.PREFS_NAME, Context.MODE_WORLD_READABLE);
                accessToken = AccountPrefs.getString(packageContext, AccountPrefs.KEY_ACCESS_TOKEN, "");
                if (StringUtil.isEmpty(accessToken)) {
                    continue;
                }
                return accessToken;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    public boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(getAccessToken(context));
    }

    /**
     * Refreshes ahead of expiry by comparing the token's age in seconds with its stored lifetime
     * minus 3600, so expires is read as seconds. For example, with expires = 7200 and the token
     * saved 4000 s ago, 4000 > 3600 starts TokenRefresher, while at 3000 s nothing happens. With
     * no stored time, pastTime is 0 and the age is the whole epoch, so any stored token triggers a
     * refresh.
     */
    public void refreshTokenIfExpired(Context context) {
        if (!StringUtil.isEmpty(getAccessToken(context))) {
            long pastTime = AccountPrefs.getLong(context, AccountPrefs.KEY_ACCESS_TOKEN_TIME, 0);
            int expires = AccountPrefs.getInt(context, AccountPrefs.KEY_ACCESS_TOKEN_EXPIRES, 0);
            if ((System.currentTimeMillis() - pastTime) / 1000
                    > expires - (60 * 60)) {//提前一个小时刷新accesstoken
                TokenRefresher.refreshAccessToken();
            }
        }
    }

    /**
     * Sends {"UserName": userName} as a JSON body, and AuthRetryCallback handles expired-token
     * errors through its shared refresh queue. The new name is saved locally only after success,
     * so a failed update leaves the stored name unchanged. callback is dereferenced without a null
     * check, so it must be non-null.
     */
    public void updateUserName(final Context context, String userName, final AuthRetryCallback<SuccessResponse> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance(false).requestWithJson(SessionHelper.getHeaders(), ApiConfig.updateUserNameUrl, jsonObject.toString(), new AuthRetryCallback<SuccessResponse>() {
                    @Override
                    public void onSuccess(SuccessResponse successResponse) {
                        AccountPrefs.putString(context, AccountPrefs.KEY_USER_NAME, userName);
                        callback.onSuccess(successResponse);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        callback.onError(errorMessage);
                    }
                }, SuccessResponse.class);
    }

    /**
     * Reports only whether the whole avatar upload succeeded, with no error detail.
     */
    public interface ResultCallback {
        void onResult(boolean success);
    }

    /**
     * First asks the server for an upload key and token, sending type "1", then uploads the file
     * with them. A failure at either step reports false. callback is dereferenced directly, so it
     * must be non-null.
     */
    public void uploadAvatar(final Context context, final File file, final ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        HttpClient.getInstance(false).request(SessionHelper.getHeaders(), ApiConfig.qiniuUploadTokenUrl, params, new ResponseCallback<QiniuResponse>() {
            @Override
            public void onSuccess(QiniuResponse qiniuResult) {
                uploadToQiniu(context, file, qiniuResult.getKey(), qiniuResult.getUploadToken(), callback);
            }

            @Override
            public void onError(String errorMessage) {
                callback.onResult(false);
            }
        }, QiniuResponse.class);
    }

    /**
     * Builds a new UploadManager on every call with these settings: 512 KB chunks, files above 1
     * MB sent in chunks, 10 s connect and 60 s response timeouts over HTTPS, no resume recorder,
     * and a fixed zone. The completion handler maps ResponseInfo.isOK() to true or false.
     */
    private void uploadToQiniu(final Context context, final File file, String key, String token, final ResultCallback callback) {
        // No upload statistics are recorded, so the SDK never sends them to its log server.
        com.qiniu.android.collect.Config.isRecord = false;
        Configuration config = new Configuration.Builder()
                .chunkSize(1024 * 512)
                .putThreshhold(1024 * 1024)
                .connectTimeout(10)
                .useHttps(true)
                .responseTimeout(60)
                .recorder(null)
                .recorder(null, null)
                .zone(FixedZone.zone0)
                .build();
        // 创建上传管理器
        UploadManager uploadManager = new UploadManager(config);
        // The trailing null is the upload options argument, so the SDK's default options apply.
        uploadManager.put(file, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                }
            }
        }, null);
    }

}
