/*
 * Shows the current user name from AccountManager in an editable field and, on confirm, sends the
 * trimmed new name through AccountManager.updateUserName. The AuthRetryCallback reports back here:
 * success shows a saved message and closes the screen, and an error shows the server's Message or
 * the general failure text.
 */
package com.alsatia.account.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alsatia.account.model.SuccessResponse;
import com.alsatia.account.ui.base.BaseActivity;

import unnamed.AccountManager;
import unnamed.AuthRetryCallback;
import unnamed.R;

/**
 * Changes the user's name through AccountManager.updateUserName.
 */
public class UpdateUserNameActivity extends BaseActivity {
    private EditText nameEdit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_user_name;
    }

    @Override
    public void initView() {
        nameEdit = (EditText) findViewById(R.id.user_name);
        // Filled once when the views are built, so the field shows the name stored at that moment.
        nameEdit.setText(AccountManager.getInstance().getUserName(this));
        findViewById(R.id.user_name_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    public void initData() {
    }

    private void save() {
        String name = AccountActivity.text(nameEdit);
        // A blank or spaces-only name is refused before any request is made.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.account_fill_all, Toast.LENGTH_SHORT).show();
            return;
        }
        AccountManager.getInstance().updateUserName(this, name, new AuthRetryCallback<SuccessResponse>() {
            @Override
            public void onSuccess(SuccessResponse result) {
                Toast.makeText(UpdateUserNameActivity.this, R.string.account_name_saved, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(UpdateUserNameActivity.this,
                        AccountActivity.errorMessage(UpdateUserNameActivity.this, error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
