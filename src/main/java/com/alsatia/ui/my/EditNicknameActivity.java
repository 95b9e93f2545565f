/*
 * Lets the user change their nickname. initViews opens the keyboard and enables the title bar's
 * save action once the text is longer than two characters; on save it checks the text against
 * nicknamePattern before calling updateNickname. updateNickname shows a loading overlay and sends
 * the name through AccountManager. It then either closes the screen with a success toast or shows
 * the server's Message or a generic failure toast.
 */
package com.alsatia.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alsatia.account.model.SuccessResponse;
import com.alsatia.ui.BaseActivity;
import com.alsatia.ui.R;
import com.alsatia.ui.view.CustomToast;
import com.alsatia.ui.view.PersonalTitleBar;

import unnamed.AccountManager;
import unnamed.AuthRetryCallback;
import unnamed.JsonUtil;
import unnamed.LoadingStateManager;

public class EditNicknameActivity extends BaseActivity {
    private PersonalTitleBar titleBar;
    private EditText nicknameEdit;
    private View clearButton;
    private AccountManager userService;
    /**
     * Matches one or more ASCII letters, digits, underscores or CJK ideographs from U+4E00 to
     * U+9FA5; spaces and punctuation make the match fail.
     */
    private final String nicknamePattern = "[a-zA-Z0-9_\u4e00-\u9fa5]+";
    private LoadingStateManager loadingHelper = new LoadingStateManager();

    public static void start(Context context, String nickName) {
        Intent intent = new Intent(context, EditNicknameActivity.class);
        intent.putExtra("nickname", nickName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the service exists before any setup the base class runs.
        userService = AccountManager.getInstance();
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_nickname;
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setOnTitleBarClickListener(new PersonalTitleBar.TitleBarClickListener() {
            @Override
            public void onBackClick() {
                hideKeyboard();
                onBackPressed();
            }

            @Override
            public void onActionClick() {
                // The length rule only enables the button, so text such as "ab!" enables save but
                // fails this check and shows the hint toast instead of saving.
                if (!nicknameEdit.getText().toString().matches(nicknamePattern)) {
                    CustomToast.showShort(getApplicationContext(), getString(R.string.edit_nickname_hint));
                }else {
                    hideKeyboard();
                    updateNickname(nicknameEdit.getText().toString());
                }
            }
        });
        titleBar.setActionText(getString(R.string.save));
        // Save starts disabled until afterTextChanged sees enough text.
        titleBar.setActionViewEnable(false);
        nicknameEdit = findViewById(R.id.nickname_text);
        clearButton = findViewById(R.id.clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which then hides this button and
                // disables save.
                nicknameEdit.setText("");
            }
        });
        showKeyboard();
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides the clear button and disables save; one or two characters show
                // the clear button but keep save off; three or more enable save.
                if (!TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                    if (s.length() > 2) {
                        titleBar.setActionViewEnable(true);
                    } else {
                        titleBar.setActionViewEnable(false);
                    }
                } else {
                    clearButton.setVisibility(View.GONE);
                    titleBar.setActionViewEnable(false);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    private void updateNickname(final String name) {
        loadingHelper.showLoading(findViewById(R.id.container));
        userService.updateUserName(this, name, new AuthRetryCallback<SuccessResponse>() {
            @Override
            public void onSuccess(SuccessResponse response) {
                CustomToast toast = new CustomToast(getApplicationContext());
                toast.showWithLayout(getApplicationContext(), getString(R.string.save_name_success), R.layout.toast_custom);
                // The screen closes right after the success toast, and hideLoading then runs on
                // the finishing activity.
                finish();
                loadingHelper.hideLoading();

            }

            @Override
            public void onError(String error) {
                // The overlay is removed first so the error toast is not covered.
                loadingHelper.hideLoading();
                CustomToast toast = new CustomToast(getApplicationContext());
                // A JSON error body is read for its Message field and shown if that is non-empty;
                // a non-JSON body or an empty message falls back to the generic failure text.
                if (JsonUtil.isJson(error)) {
                    JsonParser parser = new JsonParser();
                    JsonObject jsonObject = (JsonObject) parser.parse(error);
                    String errorMsg = jsonObject.get("Message").getAsString();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        toast.showWithLayout(getApplicationContext(), errorMsg, R.layout.toast_custom);
                    } else {
                        toast.showWithLayout(getApplicationContext(), getString(R.string.save_name_fail), R.layout.toast_custom);
                    }
                } else {
                    toast.showWithLayout(getApplicationContext(), getString(R.string.save_name_fail), R.layout.toast_custom);
                }
            }
        });
    }

    public void showKeyboard() {
        // Waits 300 ms before requesting focus and forcing the soft keyboard, then puts the cursor
        // after any existing text.
        nicknameEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                nicknameEdit.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(nicknameEdit, InputMethodManager.SHOW_FORCED);
                nicknameEdit.setSelection(nicknameEdit.getText().length());
            }
        }, 300);
    }

    /**
     * Called before leaving and before saving so the keyboard does not stay open over the next
     * screen.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
    }
}
