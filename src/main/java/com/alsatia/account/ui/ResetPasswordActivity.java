/*
 * Collects a phone number, an SMS code and a new password and posts them to the reset URL, reusing
 * AccountActivity's text, json, errorMessage and sendValidateCode helpers. Both buttons go through
 * one onClick: the send-code button needs only the phone, and the confirm button needs all three
 * fields. Success shows a confirmation and closes the screen; failure shows the server's message
 * and keeps the input for another try.
 */
package com.alsatia.account.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alsatia.account.model.SuccessResponse;
import com.alsatia.account.ui.base.BaseActivity;

import unnamed.ApiConfig;
import unnamed.HttpClient;
import unnamed.R;
import unnamed.ResponseCallback;
import unnamed.SessionHelper;

/**
 * Sets a new password for a phone, proved by an SMS code.
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    public void initView() {
        phoneEdit = (EditText) findViewById(R.id.reset_phone);
        codeEdit = (EditText) findViewById(R.id.reset_code);
        passwordEdit = (EditText) findViewById(R.id.reset_password);
        findViewById(R.id.reset_send_code).setOnClickListener(this);
        findViewById(R.id.reset_confirm).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        String phone = AccountActivity.text(phoneEdit);
        String code = AccountActivity.text(codeEdit);
        String password = AccountActivity.text(passwordEdit);
        // Any click that is not the send-code button is treated as confirm, since only these two
        // views have this listener.
        boolean send = v.getId() == R.id.reset_send_code;
        // For example, with the phone filled and the code empty, send-code goes ahead but confirm
        // stops with the fill-all message.
        if (TextUtils.isEmpty(phone) || (!send && (TextUtils.isEmpty(code) || TextUtils.isEmpty(password)))) {
            Toast.makeText(this, R.string.account_fill_all, Toast.LENGTH_SHORT).show();
            return;
        }
        if (send) {
            // The clicked view also serves as the countdown label, so it must be a TextView.
            AccountActivity.sendValidateCode(this, phone, (TextView) v);
            return;
        }
        // All three values go in one JSON body, as CellPhone, ValidateCode and Password.
        String body = AccountActivity.json("CellPhone", phone, "ValidateCode", code, "Password", password).toString();
        HttpClient.getInstance(false).requestWithJson(SessionHelper.getHeaders(), ApiConfig.resetPasswordUrl, body,
                new ResponseCallback<SuccessResponse>() {
                    @Override
                    public void onSuccess(SuccessResponse result) {
                        Toast.makeText(ResetPasswordActivity.this, R.string.account_password_reset, Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onFailure(String error) {
                        Toast.makeText(ResetPasswordActivity.this,
                                AccountActivity.errorMessage(ResetPasswordActivity.this, error), Toast.LENGTH_SHORT).show();
                    }
                }, SuccessResponse.class);
    }
}
