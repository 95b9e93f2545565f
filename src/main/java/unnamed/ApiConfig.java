/*
 * Holds the account service settings: client and platform identifiers, result codes, and every
 * endpoint URL, each built by appending a path to baseUrl. The URL fields are static and mutable.
 * setBaseUrl rebuilds each of them from the new base, so a caller that copies a URL string before
 * that call keeps the old one.
 */
package unnamed;

public class ApiConfig {
    public static final boolean ENABLE_LOGGING = true;
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final  String PLATFORM = "Android";
    public static final String APP_TAG = "cee";
    public static final String ACCESS_TOKEN_KEY = "accesstoken";

    public static final String USER_AGREEMENT_URL = "https://www.app-vendor.example/Portal/Protocol/UserAgreement?lb_platform=app";

    public final static int SUCCESS_CODE = 1000;

    /**
     * AuthRetryCallback treats 10401 the same as this code and sends the user to the account
     * screen.
     */
    public final static int UNAUTHORIZED_CODE = 401;
    /**
     * Passed to the onError of every queued callback when an access-token refresh fails.
     */
    public final static String ACCESS_TOKEN_FAILED_MSG = "access token failed";
    public static String deviceId = "YOUR_DEVICE_ID";
    /**
     * Paths are appended with no separator, so the base must end in "/"; a base ending in "/" plus
     * "accounts/logout" gives the logout URL.
     */
    public static String baseUrl = "https://proxy.app-vendor.example/";

    public static String loginByAccountUrl = baseUrl + "accounts/loginByAccount";
    public static String loginByValidateCodeUrl = baseUrl + "accounts/loginByValidateCode";
    public static String logoutUrl = baseUrl + "accounts/logout";
    public static String getAccessTokenUrl = baseUrl + "accounts/getAccessToken";
    public static String registerUrl = baseUrl + "accounts/register";
    public static String resetPasswordUrl = baseUrl + "accounts/resetPassword";
    public static String getLoginTokenUrl = baseUrl + "accounts/getLoginToken";

    public static String getUserInfoUrl = baseUrl + "users/getUserInfo";
    public static String updateUserNameUrl = baseUrl + "users/updateUserName";
    public static String getUserIdUrl = baseUrl + "users/getUserIDByAccessToken";
    public static String bindCellPhoneUrl = baseUrl + "users/bindCellPhone";
    public static String qiniuUploadTokenUrl = baseUrl + "qiniu/getUploadToken";

    public static String sendValidateCodeUrl = baseUrl + "messages/sendValidateCode";
    public static String checkValidateCodeUrl = baseUrl + "messages/checkValidateCode";

    public static void setDeviceId(String id) {
        deviceId = id;
    }

    /**
     * Reassigns the base and then every derived URL. An endpoint field added above must also be
     * rebuilt here, or it keeps pointing at the old base.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;

        loginByAccountUrl = baseUrl + "accounts/loginByAccount";
        loginByValidateCodeUrl = baseUrl + "accounts/loginByValidateCode";
        logoutUrl = baseUrl + "accounts/logout";
        getAccessTokenUrl = baseUrl + "accounts/getAccessToken";
        registerUrl = baseUrl + "accounts/register";
        resetPasswordUrl = baseUrl + "accounts/resetPassword";
        getLoginTokenUrl = baseUrl + "accounts/getLoginToken";

        getUserInfoUrl = baseUrl + "users/getUserInfo";
        updateUserNameUrl = baseUrl + "users/updateUserName";
        getUserIdUrl = baseUrl + "users/getUserIDByAccessToken";
        bindCellPhoneUrl = baseUrl + "users/bindCellPhone";

        qiniuUploadTokenUrl = baseUrl + "qiniu/getUploadToken";
        sendValidateCodeUrl = baseUrl + "messages/sendValidateCode";
        checkValidateCodeUrl = baseUrl + "messages/checkValidateCode";
    }
}
