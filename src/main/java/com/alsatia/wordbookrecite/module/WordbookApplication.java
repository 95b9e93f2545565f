/*
 * Runs once at process start: it initializes the SDK, registers parameters meant to go with every
 * request, and then points both ApiConfig and ApiUrls at the same base URL.
 */
package com.alsatia.wordbookrecite.module;

import android.app.Application;

import com.alsatia.AppInitializer;

import java.util.HashMap;

import unnamed.AccountPrefs;
import unnamed.ApiConfig;
import unnamed.ApiUrls;
import unnamed.AppUtils;
import unnamed.SessionHelper;

public class WordbookApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initSdk();
        // 设置base url
        String baseUrl = "https://proxy.vocab-app.example/";
        // Both holders get the same value, so the two stay consistent as long as they are set
        // together.
        ApiConfig.setBaseUrl(baseUrl);
        ApiUrls.setBaseUrl(baseUrl);
    }

    private void initSdk() {
        //初始化sdk
        AppInitializer.init(getApplicationContext(), false);

        //设置公共请求参数
        HashMap<String, String> commonParams = new HashMap<>();
        commonParams.put("appkey", "YOUR_APP_KEY");
        commonParams.put("channel", "dev");
        // The version code is looked up for this package and stored as a string.
        commonParams.put("appversion", String.valueOf(AppUtils.getVersionCode(getApplicationContext(),
                getPackageName())));
        // Read only once, at startup; when nothing is stored the parameter holds a single space.
        String accessToken = AccountPrefs.getString(getApplicationContext(), "access_token", " ");
        commonParams.put("accesstoken", accessToken);
        commonParams.put("apiversion", "2");
        SessionHelper.setCommonParams(commonParams);
    }

}
