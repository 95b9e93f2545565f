/*
 * Reuses WordDetailActivity's word-by-word screen for words chosen by prefix and familiarity, and
 * switches its task hooks off. initViews sets the book id, filter extras and phase before calling
 * super.initViews. initData fetches the words with the current session into the inherited
 * wordInfos, calls setupWordData, then sets the title for the phase. Scroll-state,
 * completion-dialog and step-start hooks are empty here.
 */
package com.alsatia.wordbookrecite.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.alsatia.wordbookrecite.View.BookMainTitleBer;
import com.alsatia.wordbookrecite.model.WordInfo;
import com.alsatia.wordbookrecite.model.WordInfos;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiUrls;
import unnamed.AuthRetryCallback;
import unnamed.HttpClient;
import unnamed.LoadingStateManager;
import unnamed.R;
import unnamed.SessionHelper;
import unnamed.WordBookPrefs;

public class SupplementMissingDetailActivity extends WordDetailActivity {
    // Phase values passed in the "phase" extra; they pick the title shown
    public final static int PHASE_SELECT = 3;
    /**
     * PHASE_SELECT, the default, gives the select_recite title and PHASE_ONE the one_recite title.
     */
    public final static int PHASE_ONE = 4;
    private int familiarity;
    private int prefix;

    public static void start(Context context, int prefix, int familiarity, int phase) {
        Intent intent = new Intent(context, SupplementMissingDetailActivity.class);
        intent.putExtra("familiarity", familiarity);
        intent.putExtra("prefix", prefix);
        intent.putExtra("phase", phase);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        // Set before super.initViews so these fields already hold their values while the inherited
        // setup runs.
        userWordBookId = WordBookPrefs.getString(this, "user_word_book_id", "");
        familiarity = getIntent().getIntExtra("familiarity", 0);
        prefix = getIntent().getIntExtra("prefix", 0);
        phase = getIntent().getIntExtra("phase", PHASE_SELECT);
        super.initViews();
        // The centre title does nothing on tap, and setCenterTextDownArrow gets false.
        titleBar.setCenterOnclickListener(new BookMainTitleBer.OnTitleClickListener() {
            @Override
            public void onTitleClick(View view) {


            }
        });

        titleBar.setCenterTextDownArrow(false);

    }

    @Override
    public void initData() {
        loadingView.showLoading((RelativeLayout) findViewById(R.id.container),
                R.color.white);

        final String url = String.format(ApiUrls.findP2WordsUrl, userWordBookId);
        Map<String, String> params = new HashMap<>();
        params.put("prefix", prefix + "");
        params.put("familiarity", familiarity + "");

        // Unlike the list screen, this request passes the current session from SessionHelper.
        HttpClient.getInstance().getWithSession(SessionHelper.current(), url, params, new AuthRetryCallback<WordInfos>() {
            @Override
            public void onSuccess(WordInfos response) {
                wordInfos = response;
                setupWordData();
                // Any other phase value leaves the title unchanged.
                if (phase == PHASE_SELECT) {
                    titleBar.setCenterText(getResources().getString(R.string.select_recite));
                } else if (phase == PHASE_ONE) {
                    titleBar.setCenterText(getResources().getString(R.string.one_recite));
                }
                loadingView.hide();
            }

            @Override
            public void onError(String msg) {
                loadingView.hide();
                loadingView.showError((RelativeLayout) findViewById(R.id.container),
                        R.color.white, new LoadingStateManager.RetryListener() {
                            @Override
                            public void onRetry() {
                                initData();
                            }
                        });
            }
        }, WordInfos.class);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With automatic word change on, replays the current word if one is loaded and starts the
        // countdown; otherwise the countdown text shows it is closed.
        if (WordBookPrefs.getBoolean(this, "auto_change_word", false)) {
            if (currentWordInfo != null) {
                playAudio(currentWordInfo.getAudioUrl());
            }
            countDownService.startTimer();
        } else {
            countDownTv.setText(getString(R.string.count_down_closed));
        }
    }

    /**
     * Empty so that scrolling pages does nothing extra here.
     */
    @Override
    public void onPageScrollStateChanged(int state) {


    }

    /**
     * Empty, so reaching the end shows no completion dialog.
     */
    @Override
    public void showCompletionDialog() {
    }

    /**
     * The server already chose these words by familiarity and letter range, so all are recited.
     */
    @Override
    public List<WordInfo> getUnfamiliarWords() {
        // Returns the whole fetched list unchanged.
        return wordInfos.getWordInfos();
    }


    /**
     * Empty, so no step start is reported here.
     */
    @Override
    protected void reportStepStart() {

    }

    /**
     * No study time is recorded in this phase.
     */
    public void recordStudyTime() {

    }
}
