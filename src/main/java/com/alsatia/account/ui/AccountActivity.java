/*
 * Drives the sign-in screen. One layout holds a login panel and a register panel, and buttons
 * switch between the panels and between password login and SMS-code login. Login and register post
 * JSON built by json() through HttpClient and share errorMessage on failure. A token reply goes to
 * onLoggedIn, which saves the tokens, fetches the profile, and only then finishes and notifies
 * AccountUiManager. Most button IDs are looked up by resource name at run time, so onClick
 * compares against id() instead of R constants, and ResetPasswordActivity reuses the static
 * helpers.
 */
package com.alsatia.account.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alsatia.account.model.AccessTokenResponse;
import com.alsatia.account.model.SuccessResponse;
import com.alsatia.account.model.UserInfo;
import com.alsatia.account.ui.base.BaseActivity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.AccountPrefs;
import unnamed.AccountViewIds;
import unnamed.ApiConfig;
import unnamed.HttpClient;
import unnamed.PrefsUtil;
import unnamed.R;
import unnamed.ResponseCallback;
import unnamed.SessionHelper;

/**
 * Log in by account and password or by phone and SMS code, or register with a code. A login
 * stores the tokens, tells the AccountUiManager listeners and closes; leaving without one tells
 * them it was cancelled. The extra "action" 1 opens the register page.
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {
    private View loginPanel;
    private View registerPanel;
    private View codeRow;
    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText loginCodeEdit;
    private EditText registerPhoneEdit;
    private EditText registerCodeEdit;
    private EditText registerPasswordEdit;
    /**
     * Decides which field login() reads as the secret and which URL it posts to. It is false
     * (password login) until setSmsLogin(true) runs.
     */
    private boolean smsLogin;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    public void initView() {
        // Registers this screen so AccountUiManager.hide() can finish it later; only a weak
        // reference is kept.
        AccountUiManager.getInstance().attach(this);
        loginPanel = findViewById(R.id.login_panel);
        registerPanel = findViewById(R.id.register_panel);
        codeRow = findViewById(R.id.login_code_row);
        accountEdit = (EditText) findViewById(R.id.login_account);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        // This field, the register code field and the buttons below are resolved by resource name
        // from AccountViewIds rather than by R.id constants.
        loginCodeEdit = (EditText) view(AccountViewIds.loginVerifyCodeId);
        registerPhoneEdit = (EditText) findViewById(R.id.register_phone);
        registerCodeEdit = (EditText) view(AccountViewIds.verifyCodeId);
        registerPasswordEdit = (EditText) findViewById(R.id.register_password);
        // Every button in this list shares onClick. Each name must resolve to a view in this
        // layout, or the setOnClickListener call below fails.
        String[] buttons = {AccountViewIds.smsLoginButtonId, AccountViewIds.accountLoginButtonId,
                AccountViewIds.loginConfirmButtonId, AccountViewIds.registerSwitchButtonId,
                AccountViewIds.loginReacquireId, AccountViewIds.registerConfirmButtonId,
                AccountViewIds.loginSwitchButtonId, AccountViewIds.reacquireId};
        for (String name : buttons) {
            view(name).setOnClickListener(this);
        }
        findViewById(R.id.account_back).setOnClickListener(this);
        findViewById(R.id.forget_password).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The launching intent's "action" extra picks the first panel: 1 shows register, and
        // anything else, including a missing extra (read as 0), shows login.
        showRegister(getIntent().getIntExtra("action", 0) == 1);
    }

    /**
     * Finds the view whose ID resource is named idName in this app's package; getIdentifier gives
     * 0 for a name it doesn't know.
     */
    private View view(String idName) {
        return findViewById(getResources().getIdentifier(idName, "id", getPackageName()));
    }

    /**
     * Same lookup as view() without finding the view, so onClick can compare a clicked ID with a
     * name-based one. The lookup runs again on every click.
     */
    private int id(String idName) {
        return getResources().getIdentifier(idName, "id", getPackageName());
    }

    @Override
    public void onClick(View v) {
        // The tests run in order and the first match wins; an ID matching none does nothing.
        // account_back goes through onBackPressed so the cancel is still reported to listeners.
        int clicked = v.getId();
        if (clicked == R.id.account_back) {
            onBackPressed();
        } else if (clicked == R.id.forget_password) {
            AccountManager.getInstance().startResetPasswordActivity(this);
        } else if (clicked == id(AccountViewIds.smsLoginButtonId)) {
            setSmsLogin(true);
        } else if (clicked == id(AccountViewIds.accountLoginButtonId)) {
            setSmsLogin(false);
        } else if (clicked == id(AccountViewIds.registerSwitchButtonId)) {
            showRegister(true);
        } else if (clicked == id(AccountViewIds.loginSwitchButtonId)) {
            showRegister(false);
        } else if (clicked == id(AccountViewIds.loginReacquireId)) {
            // The login code is sent to the number typed in the account field, which is why SMS
            // login later posts that same text as CellPhone.
            sendCode(accountEdit, (TextView) v);
        } else if (clicked == id(AccountViewIds.reacquireId)) {
            sendCode(registerPhoneEdit, (TextView) v);
        } else if (clicked == id(AccountViewIds.loginConfirmButtonId)) {
            login();
        } else if (clicked == id(AccountViewIds.registerConfirmButtonId)) {
            register();
        }
    }

    /**
     * Exactly one panel is visible at a time, and GONE also frees the hidden panel's space.
     */
    private void showRegister(boolean register) {
        loginPanel.setVisibility(register ? View.GONE : View.VISIBLE);
        registerPanel.setVisibility(register ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the flag and the visibility change; text already typed in either field stays.
     */
    private void setSmsLogin(boolean sms) {
        smsLogin = sms;
        passwordEdit.setVisibility(sms ? View.GONE : View.VISIBLE);
        codeRow.setVisibility(sms ? View.VISIBLE : View.GONE);
    }

    private void login() {
        String account = text(accountEdit);
        // In SMS mode the code field stands in for the password, so one emptiness check covers
        // both modes.
        String secret = text(smsLogin ? loginCodeEdit : passwordEdit);
        // The values are trimmed before the check, so a field holding only spaces counts as empty
        // and no request is sent.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(secret)) {
            toast(getString(R.string.account_fill_all));
            return;
        }
        if (smsLogin) {
            // SMS login sends CellPhone and ValidateCode, and password login sends Account and
            // Password; both replies go through post() to onLoggedIn.
            post(ApiConfig.loginByValidateCodeUrl, json("CellPhone", account, "ValidateCode", secret));
        } else {
            post(ApiConfig.loginByAccountUrl, json("Account", account, "Password", secret));
        }
    }

    private void register() {
        String phone = text(registerPhoneEdit);
        String code = text(registerCodeEdit);
        String password = text(registerPasswordEdit);
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
            toast(getString(R.string.account_fill_all));
            return;
        }
        // The phone number is sent as Account, and the finished body holds Account, Password and
        // ValidateCode. A successful register reply is handled exactly like a login by post().
        JSONObject body = json("Account", phone, "Password", password);
        try {
            body.put("ValidateCode", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(ApiConfig.registerUrl, body);
    }

    /**
     * Shared by login and register. HttpClient parses a success reply as AccessTokenResponse,
     * which logs the user in; a failure only shows the server's message and keeps the screen open
     * for another try.
     */
    private void post(String url, JSONObject body) {
        HttpClient.getInstance(false).requestWithJson(SessionHelper.getHeaders(), url, body.toString(),
                new ResponseCallback<AccessTokenResponse>() {
                    @Override
                    public void onSuccess(AccessTokenResponse token) {
                        onLoggedIn(token);
                    }

                    @Override
                    public void onFailure(String error) {
                        toast(errorMessage(AccountActivity.this, error));
                    }
                }, AccessTokenResponse.class);
    }

    /**
     * Stores the access token and its lifetime, then the current time. Keeping the save time
     * beside Expires (seconds, per AccessTokenResponse) lets the expiry be worked out later: for
     * example, 7200 saved at time T ends at T + 7 200 000 ms.
     */
    private void onLoggedIn(AccessTokenResponse token) {
        final Context context = getApplicationContext();
        AccountPrefs.putString(context, AccountPrefs.KEY_ACCESS_TOKEN, token.getAccessToken());
        AccountPrefs.putInt(context, AccountPrefs.KEY_ACCESS_TOKEN_EXPIRES, token.getExpires());
        AccountPrefs.putLong(context, AccountPrefs.KEY_ACCESS_TOKEN_TIME, System.currentTimeMillis());
        AccountPrefs.putString(context, AccountPrefs.KEY_REFRESH_TOKEN, token.getRefreshToken());
        AccountPrefs.putInt(context, AccountPrefs.KEY_REFRESH_TOKEN_EXPIRES, token.getRefreshTokenExpires());
        AccountPrefs.putString(context, AccountPrefs.KEY_ACCESS_USER_ID, token.getUserId());
        SessionHelper.setAccessToken(token.getAccessToken());
        // The user's name and avatar are stored too; the login stands even if this fails.
        AccountManager.getInstance().fetchUserInfo(context, new ResponseCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo info) {
                // The profile is stored as Gson JSON under the "user_info" key of PrefsUtil, apart
                // from the AccountPrefs token keys; both outcomes reach done().
                PrefsUtil.putString(context, "user_info", new Gson().toJson(info));
                done();
            }

            @Override
            public void onError(String error) {
                done();
            }
        });
    }

    /**
     * The screen finishes before the listeners hear of the change. This path never calls
     * onBackPressed, so a finished login is not also reported as a cancel.
     */
    private void done() {
        finish();
        AccountUiManager.getInstance().notifyAccountChanged();
    }

    /**
     * Shared by both code buttons. An empty number shows the fill-all message and leaves the
     * button enabled.
     */
    private void sendCode(EditText phoneEdit, final TextView button) {
        String phone = text(phoneEdit);
        if (TextUtils.isEmpty(phone)) {
            toast(getString(R.string.account_fill_all));
            return;
        }
        sendValidateCode(this, phone, button);
    }

    /**
     * Every exit by back, including the title's back button, reports a cancel to
     * AccountUiManager's listeners after the screen is closed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AccountUiManager.getInstance().notifyAccountCancelled();
    }

    /**
     * Asks the server to send a code to phone; the button then counts down a minute before the
     * code can be asked for again.
     */
    static void sendValidateCode(final BaseActivity activity, String phone, final TextView button) {
        // Disabling first stops a second tap from sending another request while this one is
        // pending. A failure re-enables the button at once; a success re-enables it only when the
        // countdown ends.
        button.setEnabled(false);
        HttpClient.getInstance(false).requestWithJson(SessionHelper.getHeaders(), ApiConfig.sendValidateCodeUrl,
                json("CellPhone", phone).toString(), new ResponseCallback<SuccessResponse>() {
                    @Override
                    public void onSuccess(SuccessResponse result) {
                        Toast.makeText(activity, R.string.account_code_sent, Toast.LENGTH_SHORT).show();
                        // The timer runs 60 000 ms in 1000 ms ticks. left / 1000 drops the
                        // fraction, so 45 800 ms left shows as 45.
                        new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long left) {
                                button.setText(activity.getString(R.string.account_countdown, (int) (left / 1000)));
                            }

                            @Override
                            public void onFinish() {
                                button.setText(R.string.account_reacquire);
                                button.setEnabled(true);
                            }
                        }.start();
                    }

                    @Override
                    public void onFailure(String error) {
                        button.setEnabled(true);
                        Toast.makeText(activity, errorMessage(activity, error), Toast.LENGTH_SHORT).show();
                    }
                }, SuccessResponse.class);
    }

    /** The server's "Message" from an error body, or a general failure text. */
    static String errorMessage(Context context, String error) {
        // Whether the text fails to parse or the catch receives a null error, as with an empty or
        // absent Message, the result is account_failed. For example, {"Message":"Code expired"}
        // returns "Code expired".
        try {
            String message = new JSONObject(error).optString("Message");
            if (!TextUtils.isEmpty(message)) {
                return message;
            }
        } catch (JSONException | NullPointerException e) {
            // not a JSON body
        }
        return context.getString(R.string.account_failed);
    }

    /**
     * Takes keys and values alternately, and a trailing key without a value is dropped:
     * json("a","1","b") gives {"a":"1"}. A failed put is printed, and the object built so far is
     * returned.
     */
    static JSONObject json(String... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                object.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Trims the field's text; the emptiness checks of all three account screens go through this.
     */
    static String text(EditText edit) {
        return edit.getText().toString().trim();
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
