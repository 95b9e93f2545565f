/*
 * Lets the user pick a key range and one of three recite modes. onCreate reads the word book id
 * and familiarity before the base setup runs. initViews builds three wheel pickers, and initData
 * fetches a word count per key for that book and familiarity. The result fills parallel key and
 * label lists that feed all three pickers. Choosing a row passes its index and the familiarity to
 * the next screen. A key with zero words shows a toast instead.
 */
package com.alsatia.wordbookrecite.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.alsatia.wordbookrecite.View.BookMainTitleBer;
import com.alsatia.wordbookrecite.View.ItemChooseRecite;
import com.alsatia.wordbookrecite.View.ToastUtils;
import com.alsatia.wordbookrecite.model.ChooseReciteModel;
import com.alsatia.wordbookrecite.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiUrls;
import unnamed.AuthRetryCallback;
import unnamed.HttpClient;
import unnamed.LoadingStateManager;
import unnamed.OnPickerChangeListener;
import unnamed.OnPickerSelectListener;
import unnamed.PickerBuilder;
import unnamed.PickerView;
import unnamed.R;
import unnamed.WordBookPrefs;

public class ChooseReciteActivity extends BaseActivity implements View.OnClickListener {

    private static final String FAMILIARITY_EXTRA = "familiarity";

    private ItemChooseRecite listRecite;
    private ItemChooseRecite selectRecite;
    private ItemChooseRecite oneRecite;

    /**
     * Parallel lists: index i holds a key and its formatted label, and a picker row index is used
     * to look up both.
     */
    private ArrayList<String> rangeKeys = new ArrayList<>();
    private ArrayList<String> rangeLabels = new ArrayList<>();
    private String wordBookId;
    private int familiarity;
    /**
     * Format pattern filled with the key first and then its count.
     */
    private String wordCountFormat;
    /**
     * Replaced by the server's map on success and used to check the chosen key's count before
     * leaving this screen.
     */
    private Map<String, Integer> wordCounts = new HashMap<>();

    private LoadingStateManager loadingView = new LoadingStateManager();
    private PickerView listPicker;
    private PickerView selectPicker;
    private PickerView onePicker;

    /**
     * The familiarity travels as an int extra and is read back in onCreate with 0 as the default.
     */
    public static void start(Context context, int familiarity) {
        Intent intent = new Intent(context, ChooseReciteActivity.class);
        intent.putExtra(FAMILIARITY_EXTRA, familiarity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate, so any setup the base class starts from there already
        // sees both values.
        wordBookId = WordBookPrefs.getString(this, "user_word_book_id", "");
        familiarity = getIntent().getIntExtra(FAMILIARITY_EXTRA, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_recite;
    }

    @Override
    public void initViews() {
        wordCountFormat = getResources().getString(R.string.initial_letter_words_number);
        BookMainTitleBer titleBer = findViewById(R.id.title_ber);
        titleBer.setBackOnClickListener(new BookMainTitleBer.OnTitleClickListener() {
            @Override
            public void onTitleClick(View view) {
                finish();
            }
        });
        listRecite = findViewById(R.id.list_recite);
        selectRecite = findViewById(R.id.select_recite);
        oneRecite = findViewById(R.id.noe_recite);
        listRecite.setOnClickListener(this);
        selectRecite.setOnClickListener(this);
        oneRecite.setOnClickListener(this);

        // options1 is the selected row; its key's count decides between opening ListReciteActivity
        // with that index and showing a toast. The change listener updates the row's caption as
        // the wheel turns.
        listPicker = createPicker(new OnPickerSelectListener() {
            @Override
            public void onSelect(int options1, int options2, int options3, View v) {
                if (wordCounts.get(rangeKeys.get(options1)) > 0) {
                    ListReciteActivity.start(ChooseReciteActivity.this, options1, familiarity);
                } else {
                    ToastUtils.showShort(ChooseReciteActivity.this, rangeKeys.get(options1) + "范围无可背单词");
                }
            }
        }, new OnPickerChangeListener() {
            @Override
            public void onChange(int options1, int options2, int options3) {
                listRecite.setBottomText(rangeKeys.get(options1));
            }
        });

        // Same count check as the list picker, but it opens SupplementMissingDetailActivity.
        selectPicker = createPicker(new OnPickerSelectListener() {
            @Override
            public void onSelect(int options1, int options2, int options3, View v) {
                if (wordCounts.get(rangeKeys.get(options1)) > 0) {
                    // PHASE_SELECT for this row; the one-by-one row passes PHASE_ONE.
                    SupplementMissingDetailActivity.start(ChooseReciteActivity.this, options1,
                            familiarity, SupplementMissingDetailActivity.PHASE_SELECT);
                } else {
                    ToastUtils.showShort(ChooseReciteActivity.this, rangeKeys.get(options1) + "范围无可背单词");
                }
            }
        }, new OnPickerChangeListener() {
            @Override
            public void onChange(int options1, int options2, int options3) {
                selectRecite.setBottomText(rangeKeys.get(options1));
            }
        });

        onePicker = createPicker(new OnPickerSelectListener() {
            @Override
            public void onSelect(int options1, int options2, int options3, View v) {
                if (wordCounts.get(rangeKeys.get(options1)) > 0) {
                    SupplementMissingDetailActivity.start(ChooseReciteActivity.this, options1,
                            familiarity, SupplementMissingDetailActivity.PHASE_ONE);
                } else {
                    ToastUtils.showShort(ChooseReciteActivity.this, rangeKeys.get(options1) + "范围无可背单词");
                }
            }
        }, new OnPickerChangeListener() {
            @Override
            public void onChange(int options1, int options2, int options3) {
                oneRecite.setBottomText(rangeKeys.get(options1));
            }
        });

    }

    /**
     * All three pickers share one style; the wheel is cyclic, so scrolling past the last key wraps
     * around to the first.
     */
    private PickerView createPicker(OnPickerSelectListener selectListener, OnPickerChangeListener changeListener) {
        return new PickerBuilder(this, selectListener)
                .setTextSize(18)
                .setTextColor(getResources().getColor(R.color.black_color_3))
                .setSubmitColor(getResources().getColor(R.color.color_ff8800))
                .setCancelColor(getResources().getColor(R.color.color_ff8800))
                .setChangeListener(changeListener)
                .setCyclic(true)
                .build();
    }

    /**
     * Maps each row to its own picker; the pickers have no entries until initData succeeds and
     * calls setData.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.list_recite) {
            listPicker.show();
        } else if (id == R.id.select_recite) {
            selectPicker.show();
        } else if (id == R.id.noe_recite) {
            onePicker.show();
        }
    }

    @Override
    public void initData() {
        loadingView.showLoading((RelativeLayout) findViewById(R.id.container), R.color.white);
        HashMap<String, String> params = new HashMap<>();
        params.put("familiarity", "" + familiarity);
        // wordBookId is inserted into the URL pattern, and familiarity goes as a string query
        // parameter.
        HttpClient.getInstance().get(String.format(ApiUrls.getPrefixWordCountByFaUrl, wordBookId), params,
                new AuthRetryCallback<ChooseReciteModel>() {
                    @Override
                    public void onSuccess(ChooseReciteModel chooseReciteModel) {
                        wordCounts = chooseReciteModel.getWordCount();
                        // Keys and labels are appended in the same pass and the same order, which
                        // keeps their indices aligned whatever order the map iterates in.
                        for (Map.Entry<String, Integer> entry : wordCounts.entrySet()) {
                            rangeKeys.add(entry.getKey());
                            rangeLabels.add(String.format(wordCountFormat, entry.getKey(), entry.getValue()));
                        }
                        // Each row starts out showing the first key.
                        listRecite.setBottomText(rangeKeys.get(0));
                        selectRecite.setBottomText(rangeKeys.get(0));
                        oneRecite.setBottomText(rangeKeys.get(0));
                        listPicker.setData(rangeLabels);
                        selectPicker.setData(rangeLabels);
                        onePicker.setData(rangeLabels);
                        loadingView.hide();
                    }

                    @Override
                    public void onFailure(String s) {
                        loadingView.hide();
                        loadingView.showError((RelativeLayout) findViewById(R.id.container),
                                R.color.white, new LoadingStateManager.RetryListener() {
                                    @Override
                                    public void onRetry() {
                                        ChooseReciteActivity.this.initData();
                                    }
                                });
                    }
                }, ChooseReciteModel.class);
    }

}
