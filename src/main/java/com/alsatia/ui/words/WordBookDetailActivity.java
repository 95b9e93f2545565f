/*
 * Shows one word book passed in the launching Intent and serves two cases, chosen by the request
 * code it was started with. For the user's own books (MY_BOOK_REQUEST_CODE) it shows the full
 * description and a button that opens WordBookSelector's switch dialog to recite the book. For any
 * other code it shows a folding description, an activation-code field whose button posts the code
 * and book type to the activation endpoint, and a helper dialog that copies the book's helper text
 * to the clipboard and launches another app. A successful activation returns RESULT_OK to the
 * caller, which WordBookListActivity uses to reload its lists.
 */
package com.alsatia.ui.words;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatia.ButtonIds;
import com.alsatia.model.ErrorResponse;
import com.alsatia.model.morebook.WordBookList;
import com.alsatia.ui.BaseActivity;
import com.alsatia.ui.R;
import com.alsatia.ui.view.CustomToast;
import com.alsatia.ui.view.FolderTextView;
import com.alsatia.ui.view.PersonalTitleBar;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivateSuccessDialog;
import unnamed.AnalyticsUtil;
import unnamed.AuthRetryCallback;
import unnamed.BookDetailDialog;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.WeChatHelperDialog;
import unnamed.WordBookSelector;

public class WordBookDetailActivity extends BaseActivity {

    private PersonalTitleBar titleBar;
    private ImageView bookImage;
    private TextView bookName;
    private TextView tag1;
    private TextView tag2;
    private TextView wordCount;
    private FolderTextView detailText;

    /**
     * Looked up only in the activation branch of initViews, so they stay null when requestCode is
     * MY_BOOK_REQUEST_CODE.
     */
    private EditText activateCodeInput;
    private Button activateButton;

    private TextView getKeyText;

    /**
     * Null when the Intent carries no WordBookList under the wordBook key; initViews then fills
     * none of the book views.
     */
    private WordBookList wordBook;

    private TextView userDetailText;

    private View detailPanel;
    private View emptyPanel;
    /**
     * The request code is sent twice: as the startActivityForResult code, so the caller's
     * onActivityResult can tell which tab the book came from, and as an extra, so this activity
     * can choose its layout and behaviour.
     */
    public static void start(Activity activity, WordBookList wordBook, int requestCode) {
        Intent intent = new Intent(activity, WordBookDetailActivity.class);
        intent.putExtra("wordBook", wordBook);
        intent.putExtra("requestCode",requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    private  int requestCode;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Extras are read before super.onCreate so that requestCode and wordBook are already set
        // whenever getLayoutId or initViews is called from the base class's onCreate. A missing
        // requestCode extra reads as 0 and takes the non-user branch.
        Serializable serializable = getIntent().getExtras().getSerializable("wordBook");
        requestCode = getIntent().getExtras().getInt("requestCode");
        if (serializable instanceof WordBookList) {
            wordBook = (WordBookList) serializable;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        // Only MY_BOOK_REQUEST_CODE gets the user layout; MORE_BOOK_REQUEST_CODE and any other
        // value get the activation layout.
        return requestCode==WordBookListActivity.MY_BOOK_REQUEST_CODE ?R.layout.activity_user_word_book_detail:R.layout.activity_word_book_detail;
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setOnTitleBarClickListener(new PersonalTitleBar.TitleBarClickListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onActionClick() {

            }
        });
        bookImage = findViewById(R.id.iv_book);
        bookName = findViewById(R.id.tv_book_name);
        tag1 = findViewById(R.id.tv_tag1);
        tag2 = findViewById(R.id.tv_tag2);
        wordCount = findViewById(R.id.tv_word_count);

        getKeyText = findViewById(R.id.tv_get_key);
        if (wordBook != null) {
            bookName.setText(wordBook.getWordBookName());
            if(requestCode==WordBookListActivity.MY_BOOK_REQUEST_CODE){
                // Only this branch reads the user detail view, while the description, code field
                // and activate button stay unset.
                userDetailText=findViewById(R.id.tv_user_word_detail);
                userDetailText.setText(wordBook.getWordBookDetail());
                getKeyText.setText(getResources().getString(R.string.record_words));
            }else{
                detailText = findViewById(R.id.tv_word_detail);
                activateCodeInput = findViewById(R.id.et_dispark);
                activateButton = findViewById(R.id.btn_dispark);
                // Passes 3 as the fold line count, and tapping the folded tail opens the book's
                // name and full detail in a BookDetailDialog.
                detailText.setFoldLine(3);
                getKeyText.setText(getResources().getString(R.string.get_key));

                detailText.setText(new SpannableString(wordBook.getWordBookDetail()), TextView.BufferType.SPANNABLE);
                detailText.setOnTailClickListener(new FolderTextView.OnTailClickListener() {
                    @Override
                    public void onTailClick(View v) {
                        new BookDetailDialog(v.getContext(),
                                wordBook.getWordBookName(),
                                wordBook.getWordBookDetail()).show();
                    }
                });

                activateCodeInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        Logger.debug(String.valueOf(charSequence.length()));
                    }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        Logger.debug(String.valueOf(charSequence.length()));

                    }
                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The button is enabled exactly while the field holds at least one
                        // character, so a tap never sends an empty code; until the first edit its
                        // state comes from the layout.
                        if(editable.length()>0){
                            activateButton.setEnabled(true);
                        }else {
                            activateButton.setEnabled(false);
                        }
                    }
                });

                activateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // Clickability is turned off for the length of the request so a second tap
                        // sends nothing. onError turns it back on, while success leads to the
                        // dialog that closes the screen.
                        activateButton.setClickable(false);
                        // The request body holds the typed code under ActivateCode and the book's
                        // type under WordBookType.
                        JSONObject requestJson = new JSONObject();
                        try {
                            requestJson.put("ActivateCode", activateCodeInput.getText().toString());
                            requestJson.put("WordBookType", wordBook.getWordBookType());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            activateButton.setClickable(true);
                        }
                        HttpClient.getInstance().request("https://api.wordbook.example/wordBooks/activateWordBook",
                                requestJson.toString(),
                                new AuthRetryCallback<String>() {
                                    @Override
                                    public void onSuccess(String data) {
                                        new ActivateSuccessDialog(view.getContext(),
                                                wordBook.getImgUrl(),
                                                wordBook.getWordBookName())
                                                .setOnConfirmListener(new ActivateSuccessDialog.OnConfirmListener() {
                                                    @Override
                                                    public void onConfirm(View confirmView) {
                                                        // RESULT_OK is what WordBookListActivity checks for
                                                        // under MORE_BOOK_REQUEST_CODE before switching to
                                                        // its first tab and reloading.
                                                        setResult(RESULT_OK, new Intent());
                                                        onBackPressed();
                                                    }
                                                })
                                                .show();
                                    }

                                    @Override
                                    public void onError(ErrorResponse error) {
                                        // The base callback's handling runs first. Then the
                                        // server's message is shown in the key-error toast layout,
                                        // and the button becomes clickable again so the user can
                                        // retry.
                                        super.onError(error);
                                        new CustomToast(view.getContext())
                                                .showWithLayout(view.getContext(),
                                                        error.getMessage(),
                                                        R.layout.toast_key_error);
                                        activateButton.setClickable(true);
                                    }
                                }, String.class);
                    }
                });
            }
            // Both layouts have the word count, cover and tag views, so this runs after the branch
            // for either request code.
            wordCount.setText(String.format(getResources().getString(R.string.detail_word_count), wordBook.getTotalWords()));
            ImageLoader.getInstance().load(bookImage.getContext(), wordBook.getImgUrl(), bookImage, R.drawable.image_default,R.drawable.image_default);

            // Each tag view is shown only when that index exists: a book with one tag shows tag1
            // and hides tag2, and a book with none hides both.
            if (wordBook.getTags().length >= 1) {
                tag1.setText(wordBook.getTags()[0]);
                tag1.setVisibility(View.VISIBLE);
            } else {
                tag1.setVisibility(View.GONE);
            }
            if (wordBook.getTags().length >= 2) {
                tag2.setText(wordBook.getTags()[1]);
                tag2.setVisibility(View.VISIBLE);
            } else {
                tag2.setVisibility(View.GONE);
            }
        }

        getKeyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The same text view does two jobs: with MY_BOOK_REQUEST_CODE it was labelled
                // record_words and starts reciting, otherwise it was labelled get_key and opens
                // the helper dialog.
                if(requestCode==WordBookListActivity.MY_BOOK_REQUEST_CODE){
                    WordBookSelector.showSwitchDialog(WordBookDetailActivity.this,wordBook.getWordBookType());
                    AnalyticsUtil.trackEvent(WordBookDetailActivity.this,ButtonIds.oneBookReciteBtn);
                }else{
                    new WeChatHelperDialog(v.getContext(), wordBook.getWeChatHelper())
                            .setOnOpenWeChatListener(new WeChatHelperDialog.OnOpenWeChatListener() {
                                @Override
                                public void onOpenWeChat(View view) {
                                    // 获得剪贴板管理器
                                    ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                    // 创建普通字符型ClipData
                                    ClipData clipData = ClipData.newPlainText("Label",wordBook.getWeChatHelper());
                                    // 将ClipData内容放到系统剪贴板里。
                                    clipboard.setPrimaryClip(clipData);
                                    // The launch targets a fixed package and launcher activity in
                                    // a new task. If no such activity is installed, the
                                    // ActivityNotFoundException is caught and a short toast is
                                    // shown instead, with the helper text already on the
                                    // clipboard.
                                    try {
                                        Intent  weChatIntent = new Intent( Intent.ACTION_MAIN);
                                        ComponentName cn = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
                                        weChatIntent.setData(Uri.parse("http://weixin.qq.com/r/BkgjO8bE95ulrYJY9x0U"));
                                        weChatIntent.addCategory("android.intent.category.LAUNCHER");
                                        weChatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        weChatIntent.setComponent(cn);
                                        startActivity(weChatIntent);
                                    }  catch (ActivityNotFoundException e){
                                        CustomToast.showShort(view.getContext(), "检查到您手机没有安装微信，请安装后使用该功能");
                                    }
                                }
                            })
                            .show();
                }
            }
        });
    }

    /**
     * Every view is filled from the Intent in initViews, so there is nothing to load here.
     */
    @Override
    public void initData() {

    }
}
