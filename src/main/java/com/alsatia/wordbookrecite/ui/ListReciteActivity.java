/*
 * Lists the words that match a prefix and familiarity level in a WordListFragment and plays a
 * word's audio when it is tapped. The extras are read before super.onCreate. initViews attaches
 * the fragment with the still empty list, and initData fetches the words and hands the new list to
 * the fragment. The player is created on the first tap, stopped in onStop, reset in onResume and
 * destroyed on back press or destroy.
 */
package com.alsatia.wordbookrecite.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.alsatia.audioplayer.audio.AudioPlayer;
import com.alsatia.wordbookrecite.View.BookMainTitleBer;
import com.alsatia.wordbookrecite.model.ListReciteModel;
import com.alsatia.wordbookrecite.model.WordInfo;
import com.alsatia.wordbookrecite.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.AuthRetryCallback;
import unnamed.HttpClient;
import unnamed.LoadingStateManager;
import unnamed.R;
import unnamed.WordBookPrefs;
import unnamed.WordListAdapter;

public class ListReciteActivity extends BaseActivity implements WordListAdapter.OnWordClickListener {
    private int prefix;
    private int familiarity;
    private WordListFragment wordListFragment;
    private List<WordInfo> wordInfos = new ArrayList<>();
    private LoadingStateManager loadingView = new LoadingStateManager();
    /**
     * Null until the first word is tapped.
     */
    private AudioPlayer audioPlayer;

    public static void start(Context context, int prefix, int familiarity) {
        Intent intent = new Intent(context, ListReciteActivity.class);
        // The prefix argument travels under the "prefix" key and is sent as the "prefix" query
        // parameter.
        intent.putExtra("prefix", prefix);
        intent.putExtra("familiarity", familiarity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        prefix = getIntent().getIntExtra("prefix", 0);
        familiarity = getIntent().getIntExtra("familiarity", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_list_recite;
    }

    @Override
    public void initViews() {
        BookMainTitleBer titleBer = (BookMainTitleBer) findViewById(R.id.title_ber);
        titleBer.setBackOnClickListener(new BookMainTitleBer.OnTitleClickListener() {
            @Override
            public void onTitleClick(View view) {
                ListReciteActivity.this.onBackPressed();
            }
        });
        wordListFragment = new WordListFragment();
        // The fragment gets an empty list first and is given the fetched list once the response
        // arrives.
        wordListFragment.setWords(wordInfos);
        wordListFragment.setItemClickListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rl_frame_layout, wordListFragment)
                .commit();
    }

    @Override
    public void initData() {
        loadingView.showLoading((RelativeLayout) findViewById(R.id.container),
                R.color.white);
        HashMap<String, String> params = new HashMap<>();
        // Both ints are sent as decimal strings, e.g. prefix 3 becomes "3".
        params.put("prefix", prefix + "");
        params.put("familiarity", familiarity + "");
        String userWordBookId = WordBookPrefs.getString(this, "user_word_book_id", "");

        String url = String.format(ApiUrls.findP2WordsUrl, userWordBookId);
        HttpClient.getInstance().get(url, params, new AuthRetryCallback<ListReciteModel>() {
            @Override
            public void onSuccess(ListReciteModel response) {
                // The field is replaced rather than filled, so the fragment must be given the new
                // list.
                wordInfos = response.getWordInfos();
                wordListFragment.setWords(wordInfos);
                loadingView.hide();
            }

            @Override
            public void onError(String msg) {
                loadingView.hide();
                loadingView.showError((RelativeLayout) findViewById(R.id.container),
                        R.color.white, new LoadingStateManager.RetryListener() {
                            @Override
                            public void onRetry() {
                                // Retrying shows the loading view again and repeats the request.
                                initData();
                            }
                        });
            }
        }, ListReciteModel.class);
    }

    @Override
    public void onWordClick(View view, int position, WordInfo data) {
        String audioUrl = data.getAudioUrl();
        playAudio(audioUrl);
    }

    private void playAudio(String path) {
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(this, null, true);
        }
        // A word with a null or empty audio URL plays nothing, but the player is still created.
        if (!TextUtils.isEmpty(path)) {
            audioPlayer.prepareToPlay(path, true);
        }
    }

    private void releasePlayer() {
        // Does nothing if no word was ever tapped.
        if (audioPlayer != null) {
            audioPlayer.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Stops playback when the screen is no longer visible.
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Resets the player before the base resume work when returning to the screen.
        if (audioPlayer != null) {
            audioPlayer.reset();
        }
        super.onResume();
    }
}
