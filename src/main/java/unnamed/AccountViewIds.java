/*
 * Name strings for the views of the login and register screens: each screen's switch and confirm
 * buttons and its reacquire and verification-code views, held as mutable static fields.
 */
package unnamed;

public class AccountViewIds {
    //login
    public static String smsLoginButtonId = "sms_login_btn";
    public static String accountLoginButtonId = "account_login_btn";
    public static String loginConfirmButtonId = "login_confirm_btn";
    public static String registerSwitchButtonId = "register_switch_btn";
    public static String loginReacquireId = "login_reacquire";
    public static String loginVerifyCodeId = "login_vertify_code";

    //register
    public static String registerConfirmButtonId = "register_confirm_btn";
    public static String loginSwitchButtonId = "login_switch_btn";
    public static String reacquireId = "reacquire";
    public static String verifyCodeId = "vertify_code";
}
