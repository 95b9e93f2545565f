/*
 * Shows how many words sit at each of three familiarity levels and opens ChooseReciteActivity for
 * a level that has words. initData fetches the statistics for the stored book id into wordStat,
 * and refreshCounts writes the three counts into the items. onClick maps star_one, star_two and
 * star_samsung to levels 0, 1 and 2. The right title opens EnhanceMemroyActivity with status -1.
 */
package com.alsatia.wordbookrecite.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.alsatia.wordbookrecite.View.BookMainTitleBer;
import com.alsatia.wordbookrecite.View.ItemSupplementMissing;
import com.alsatia.wordbookrecite.model.WordBookStat;
import com.alsatia.wordbookrecite.ui.base.BaseActivity;

import unnamed.ApiUrls;
import unnamed.AuthRetryCallback;
import unnamed.HttpClient;
import unnamed.LoadingStateManager;
import unnamed.R;
import unnamed.WordBookPrefs;

public class SupplementMissingActivity extends BaseActivity implements View.OnClickListener {
    private ItemSupplementMissing starOneItem;
    private ItemSupplementMissing starTwoItem;
    private ItemSupplementMissing starThreeItem;
    private LoadingStateManager loadingView = new LoadingStateManager();
    private String bookId;
    private WordBookStat.WordStat wordStat;

    public static void start(Context context) {
        Intent intent = new Intent(context, SupplementMissingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate so the id is set for later requests.
        bookId = WordBookPrefs.getString(this, "user_word_book_id", "");
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_supplement_missing;
    }

    @Override
    public void initViews() {
        BookMainTitleBer titleBer = (BookMainTitleBer) findViewById(R.id.title_ber);
        titleBer.setBackOnClickListener(new BookMainTitleBer.OnTitleClickListener() {
            @Override
            public void onTitleClick(View view) {
                finish();
            }
        });

        titleBer.setRightOnclickListener(new BookMainTitleBer.OnTitleClickListener() {
            @Override
            public void onTitleClick(View view) {
                // The start used here sends status -1, so the opened task screen hides its right
                // title.
                EnhanceMemroyActivity.start(view.getContext());
            }
        });
        starOneItem = (ItemSupplementMissing) findViewById(R.id.star_one);
        starTwoItem = (ItemSupplementMissing) findViewById(R.id.star_two);
        starThreeItem = (ItemSupplementMissing) findViewById(R.id.star_samsung);

        starOneItem.setLevelText(getResources().getString(R.string.star_one));
        starOneItem.setOnClickListener(this);
        starTwoItem.setLevelText(getResources().getString(R.string.star_two));
        starTwoItem.setOnClickListener(this);
        starThreeItem.setLevelText(getResources().getString(R.string.star_samsung));
        starThreeItem.setOnClickListener(this);
    }

    /**
     * Needs wordStat from a successful response; it is called only from onSuccess.
     */
    public void refreshCounts() {
        starOneItem.setWordsNumberText(wordStat.getF1());
        starTwoItem.setWordsNumberText(wordStat.getF2());
        starThreeItem.setWordsNumberText(wordStat.getF3());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.star_one) {
            // A level with no words does not navigate; level indices are 0 to 2 in item order.
            if (wordStat.F1 > 0) {
                ChooseReciteActivity.start(v.getContext(), 0);
            }
        } else if (id == R.id.star_two) {
            if (wordStat.F2 > 0) {
                ChooseReciteActivity.start(v.getContext(), 1);
            }
        } else if (id == R.id.star_samsung) {
            if (wordStat.F3 > 0) {
                ChooseReciteActivity.start(v.getContext(), 2);
            }
        }
    }

    @Override
    public void initData() {
        loadingView.showLoading((RelativeLayout) findViewById(R.id.container), R.color.white);
        // The stored book id fills the statistics URL.
        String url = String.format(ApiUrls.getFaStatInP2Url, bookId);
        HttpClient.getInstance().get(url, null, new AuthRetryCallback<WordBookStat>() {
            @Override
            public void onSuccess(WordBookStat response) {
                wordStat = response.getWordBookStat();
                refreshCounts();
                loadingView.hide();
            }

            @Override
            public void onError(String msg) {
                loadingView.hide();
                loadingView.showError((RelativeLayout) findViewById(R.id.container),
                        R.color.white, new LoadingStateManager.RetryListener() {
                            @Override
                            public void onRetry() {
                                // Retrying repeats the whole loading and request sequence.
                                initData();
                            }
                        });
            }
        }, WordBookStat.class);
    }
}
