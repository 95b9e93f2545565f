/*
 * Runs a six-phase study session over one unit's words, fetched from the server. initData loads
 * the list and setupWordData builds the pager. showPhase then fills cardItems with the card views
 * for the current phase: note cards, note cards for unfamiliar words only, choice cards,
 * explanation cards, a start prompt, and choice cards again. Paging past either end, the
 * previous/next buttons, the round popup and the countdown timer all change phase and go back
 * through showPhase. The timer reaches the views through a Handler using message codes 1 and 2,
 * and familiarity changes, step starts and unit completion are posted to the server.
 */
package com.alsatia.wordbookrecite.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alsatia.audioplayer.audio.AudioPlayListener;
import com.alsatia.audioplayer.audio.AudioPlayer;
import com.alsatia.wordbookrecite.View.BookMainTitleBer;
import com.alsatia.wordbookrecite.View.HeadEndListenerViewPager;
import com.alsatia.wordbookrecite.View.StarMarkView;
import com.alsatia.wordbookrecite.View.WordPagerAdapter;
import com.alsatia.wordbookrecite.View.WordItemView;
import com.alsatia.wordbookrecite.View.ExplainWordView;
import com.alsatia.wordbookrecite.View.NoteWordView;
import com.alsatia.wordbookrecite.View.SelectWordView;
import com.alsatia.wordbookrecite.model.MessageData;
import com.alsatia.wordbookrecite.model.UpdateFamilData;
import com.alsatia.wordbookrecite.model.WordInfo;
import com.alsatia.wordbookrecite.model.WordInfos;
import com.alsatia.wordbookrecite.ui.base.BaseActivity;
import com.alsatia.wordbookrecite.utils.countdown.CountDownListener;
import com.alsatia.wordbookrecite.utils.countdown.CountDownTimerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.AuthRetryCallback;
import unnamed.EscPromptDialog;
import unnamed.HttpClient;
import unnamed.LoadingDialog;
import unnamed.LoadingStateManager;
import unnamed.R;
import unnamed.RoundPromptDialog;
import unnamed.RoundsPopupWindow;
import unnamed.SessionHelper;
import unnamed.WordBookPrefs;
import unnamed.WordListAdapter;

/**
 * Acts as the listener for page changes, button clicks, overscroll at the first and last page,
 * star familiarity changes and word-list clicks, so all navigation funnels into the methods below.
 */
public class WordDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        HeadEndListenerViewPager.EndPageListener, HeadEndListenerViewPager.HeadPageListener, StarMarkView.WordFamiliarListener,WordListAdapter.OnWordClickListener{
    private HeadEndListenerViewPager viewPager;
    private ImageView audioImageView;
    private StarMarkView starMarkView;
    public CountDownTimerService countDownService;

    public TextView countDownTv;
    private long oneSecond = 1000;
    /**
     * Each card gets ten seconds, but only while the auto_change_word setting is on.
     */
    private long countDownDuration = 10 * oneSecond;

    private Context context;
    private List<WordItemView> cardItems;
    private WordPagerAdapter pagerAdapter;
    /**
     * Tracks the word on the selected card, which the audio button, the note button and
     * onActivityResult all act on.
     */
    public WordInfo currentWordInfo;
    public WordInfos wordInfos;
    /**
     * Runs from 1 to 6 and indexes roundTitles and roundHints as phase - 1.
     */
    public int phase = 1;
    private WordListFragment phaseFragment;

    private AudioPlayer audioPlayer;
    /**
     * A value of 0 makes the phase 6 completion post the unit as finished before closing; any
     * other value just closes, and a value of 1 also suppresses reportStepStart.
     */
    private int condition;
    private int taskIdx;
    private int unitIdx;
    private int routine;


    /**
     * The extra keys written here must match the ones onCreate reads back.
     */
    public static void start(Context context,int taskIdx,int unitIndex,int condition ,int routine,int phase) {
        Intent intent = new Intent(context, WordDetailActivity.class);
        intent.putExtra("task_indx",taskIdx);
        intent.putExtra("unitIdx",unitIndex);
        intent.putExtra("condition", condition);
        intent.putExtra("routine", routine);
        intent.putExtra("phase", phase);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The extras are copied into fields before super.onCreate, and initTitlePopup and initData
        // later read taskIdx, unitIdx and userWordBookId.
        userWordBookId = WordBookPrefs.getString(this, "user_word_book_id", "");
        taskIdx = getIntent().getIntExtra("task_indx",0);
        unitIdx = getIntent().getIntExtra("unitIdx",0);
        condition = getIntent().getIntExtra("condition", 0);
        routine = getIntent().getIntExtra("routine", 0);
        phase = getIntent().getIntExtra("phase",1);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_word_trans;
    }

    /**
     * Holds the index into cardItems of the selected card; refreshCard uses it after a note is
     * saved.
     */
    private int currentPosition;

    public BookMainTitleBer titleBar;
    public RoundPromptDialog dialogBuilder;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews() {
        // One dialog instance is reused for the start, empty and completion prompts, and each show
        // reconfigures its title, text, image and button.
        dialogBuilder = new RoundPromptDialog(WordDetailActivity.this);
        context = this;
        cardItems = new ArrayList<>();
        // Both arrays are indexed by phase - 1, so they need an entry for every phase that
        // showPhase can receive.
        roundTitles = this.getResources().getStringArray(R.array.rounds_text);
        roundHints = this.getResources().getStringArray(R.array.rounds_hint_context);
        titleBar = (BookMainTitleBer) findViewById(R.id.title_ber);
        titleBar.getRightView().setTextColor(getResources().getColor(R.color.gray_color_9));
        titleBar.setBackOnClickListener(new BookMainTitleBer.OnTitleClickListener() {
            @Override
            public void onTitleClick(View v) {
                onBackPressed();
            }
        });

        titleBar.setCenterOnclickListener(new BookMainTitleBer.OnTitleClickListener() {
            @Override
            public void onTitleClick(View v) {
                // The popup highlights the current phase; picking a round is handled in
                // initTitlePopup.
                roundPopup.setCurrentRound(phase)
                        .showAsDropDown(titleBar);
            }
        });
        initTitlePopup();

        mainContainer = (RelativeLayout) findViewById(R.id.activity_word_detail_rl1);
        hintContainer = (RelativeLayout) findViewById(R.id.activity_word_detail_rl2);
        prePhaseTv = (TextView) findViewById(R.id.pre_phase_tv);
        nextPhaseTv = (TextView) findViewById(R.id.next_phase_tv);
        prePhaseTv.setOnClickListener(this);
        nextPhaseTv.setOnClickListener(this);

        openDrawerBtn = (ImageView) findViewById(R.id.open_drawerlayout_btn);
        openDrawerBtn.setOnClickListener(this);

        openNoteBtn = (ImageView) findViewById(R.id.open_note_btn);
        openNoteBtn.setOnClickListener(this);

        audioImageView = (ImageView) findViewById(R.id.audio_imageview);
        audioImageView.setOnClickListener(this);

        countDownTv = (TextView) findViewById(R.id.count_down_tv);

        starMarkView = (StarMarkView) findViewById(R.id.start_mark_view);
        starMarkView.setWordFamilClickListener(this);

        viewPager = (HeadEndListenerViewPager) findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(this);

        viewPager.setOnEndPageScrolledListener(this);
        viewPager.setOnHeadPageScrolledListener(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.activity_word_detail_root_rl);
        setDrawerListener();

        // The timer reports through CountDownCallback, which forwards to the handler instead of
        // touching views directly.
        countDownService = CountDownTimerService.start(new CountDownCallback(), countDownDuration);

        WordSettingsFragment settingsDrawerFragment = new WordSettingsFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.drawaer_framelayout, settingsDrawerFragment).commit();

        // The word-list fragment reports clicks to onWordClick, which plays that word's audio.
        phaseFragment = new WordListFragment();
        phaseFragment.setItemClickListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.phase_5_frame, phaseFragment).commit();
    }

    public LoadingStateManager loadingView = new LoadingStateManager();

    /**
     * While the drawer is open, auto-advance is paused. On close, the timer resumes if the setting
     * is on; otherwise the countdown label shows the closed text. A change made in the settings
     * drawer therefore takes effect when it closes.
     */
    public void setDrawerListener() {
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (WordBookPrefs.getBoolean(context, "auto_change_word", false)) {
                    countDownService.pauseTimer();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (WordBookPrefs.getBoolean(context, "auto_change_word", false)) {
                    countDownService.startTimer();
                } else {
                    countDownTv.setText(getString(R.string.count_down_closed));
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Tick messages are posted only when auto_change_word is on, while finish messages are posted
     * unconditionally; the handler decides what a finish means.
     */
    private class CountDownCallback implements CountDownListener {

        @Override
        public void onTick() {
            if (WordBookPrefs.getBoolean(context, "auto_change_word", false)) {
                handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onFinish() {
            handler.sendEmptyMessage(2);
        }
    }

    public void setupWordData() {
        // Only this title update is guarded; showPhase indexes roundTitles directly.
        if (roundTitles.length > phase - 1) {
            titleBar.setCenterText(roundTitles[phase - 1]);
        }
        // Requires the loaded list to hold at least one word.
        currentWordInfo = wordInfos.getWordInfos().get(0);
        currentPosition = 0;
        // Each load creates a fresh list and adapter, which showPhase then fills for the current
        // phase.
        cardItems = new ArrayList<>();
        pagerAdapter = new WordPagerAdapter(cardItems);
        viewPager.setAdapter(pagerAdapter);
        showPhase(phase);

        // The side list always gets every word, whatever the phase.
        phaseFragment.setWords(wordInfos.getWordInfos());
    }

    private String[] roundTitles, roundHints;
    private RoundsPopupWindow roundPopup;

    public void initTitlePopup() {
        String bookName = WordBookPrefs.getString(this, "word_book_name", "");
        // The progress line formats taskIdx and unitIdx into the string resource, in that order.
        String progressText = String.format(getString(R.string.rounds_popwin_progress), taskIdx, unitIdx);
        String bookIconUrl = WordBookPrefs.getString(this, "word_book_icon_url", "");

        roundPopup = new RoundsPopupWindow(this);
        roundPopup.setBookName(bookName)
                .setProgressText(progressText)
                .setBookIconUrl(bookIconUrl);
        roundPopup.setOnRoundClickListener(new RoundsPopupWindow.OnRoundClickListener() {
            @Override
            public void onRoundClick(View view, int number, String name) {
                // The popup's number is used directly as the 1-based phase.
                phase = number;
                titleBar.setCenterText(roundTitles[phase - 1]);
                showPhase(phase);
                roundPopup.dismiss();
            }
        });
    }

    /**
     * Every call first resets to the card view with the counter shown. Phase 5 then hides it again
     * through showStartDialog. A number outside 1 to 6 only updates the title and visibility and
     * leaves the cards as they were. For example, showPhase(3) builds choice cards for the words
     * whose familiarity is below 2.
     */
    public void showPhase(int number) {
        titleBar.setCenterText(roundTitles[number - 1]);
        hintContainer.setVisibility(View.GONE);
        titleBar.setRightTextVisible(View.VISIBLE);
        mainContainer.setVisibility(View.VISIBLE);
        switch (number) {
            case 1:
                fillWordCards();
                break;
            case 2:
                fillFilteredCards();
                break;
            case 3:
                fillSelectCards();
                break;
            case 4:
                fillMarkCards();
                break;
            case 5:
                showStartDialog();
                break;
            case 6:
                fillSelectCards();
                break;
            default:
                break;
        }
    }

    /**
     * Builds one note card per word in the unit, in list order.
     */
    public void fillWordCards() {
        cardItems.clear();
        for (int i = 0; i < wordInfos.getWordInfos().size(); i++) {
            WordInfo info = wordInfos.getWordInfos().get(i);
            NoteWordView noteView = new NoteWordView(this);
            noteView.setData(info);
            cardItems.add(noteView);
        }

        showWordList(wordInfos.getWordInfos());
    }

    /**
     * Builds note cards only for words with familiarity below 2. With none, showEmptyDialog sends
     * the user on to phase 4 or to the completion prompt.
     */
    public void fillFilteredCards() {
        List<WordInfo> unfamilList = getUnfamiliarWords();
        cardItems.clear();
        for (int i = 0; i < unfamilList.size(); i++) {
            WordInfo info = unfamilList.get(i);
            NoteWordView noteView = new NoteWordView(this);
            noteView.setData(info);
            cardItems.add(noteView);
        }
        if (unfamilList.size() <= 0) {
            showEmptyDialog();
        } else {
            showWordList(unfamilList);
        }
    }

    /**
     * Builds choice cards for unfamiliar words. When auto_familiarity is on, an answer sends the
     * new familiarity and updates the star at once, while the word's stored familiarity changes
     * only after the server accepts it.
     */
    public void fillSelectCards() {
        List<WordInfo> unfamilList = getUnfamiliarWords();
        cardItems.clear();
        for (int i = 0; i < unfamilList.size(); i++) {
            WordInfo info = unfamilList.get(i);
            SelectWordView selectView = new SelectWordView(this);
            selectView.setData(info);
            selectView.setOnSelectListener(new SelectWordView.SelectListener() {
                @Override
                public void onAnswered(WordInfo word) {
                    if (WordBookPrefs.getBoolean(context, "auto_familiarity", false)) {
                        updateFamiliarity(word);
                        starMarkView.setFamiliarity(word.getNewFamiliarity());
                    }
                }
            });
            cardItems.add(selectView);
        }
        if (unfamilList.size() <= 0) {
            showEmptyDialog();
        } else {
            showWordList(unfamilList);
        }
    }

    /**
     * Builds one explanation card per word, covering the whole unit, familiar words included.
     */
    public void fillMarkCards() {
        cardItems.clear();
        for (int i = 0; i < wordInfos.getWordInfos().size(); i++) {
            WordInfo info = wordInfos.getWordInfos().get(i);
            ExplainWordView explainView = new ExplainWordView(this);
            explainView.setData(info);
            cardItems.add(explainView);
        }

        showWordList(wordInfos.getWordInfos());
    }

    private RelativeLayout hintContainer;
    private RelativeLayout mainContainer;

    /**
     * Phase 5 has no cards. It hides the pager, stops the timer, and reports the step start once
     * the user confirms.
     */
    public void showStartDialog() {
        hintContainer.setVisibility(View.VISIBLE);
        titleBar.setRightTextVisible(View.GONE);
        mainContainer.setVisibility(View.GONE);
        countDownService.stopTimer();
        dialogBuilder.setTitle(roundTitles[phase - 1])
                .setDescription(roundHints[phase - 1])
                .setTopImage(R.drawable.book_icon_lunci)
                .setSureText(getResources().getString(R.string.start_learn))
                .useSureMode()
                .setSureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportStepStart();
                    }
                })
                .show();
    }

    /**
     * The words list must line up with cardItems, since word 0 and the "1/N" counter are taken
     * from them. Callers pass an empty list only after routing it to showEmptyDialog.
     */
    public void showWordList(List<WordInfo> words) {
        showStartLearnDialog();
        pagerAdapter.setItems(cardItems);
        viewPager.setAdapter(pagerAdapter);

        // The adapter is reattached before selecting page 0, so the pager shows the newly built
        // cards from the start.
        viewPager.setCurrentItem(0, true);

        starMarkView.setWordInfo(words.get(0));
        currentWordInfo = words.get(0);
        currentPosition = 0;
        titleBar.setRightText("1/" + cardItems.size());
    }

    /**
     * The timer stays stopped until the user confirms. Confirming reports the step start, plays
     * the first word's audio if enabled, and starts a full countdown.
     */
    public void showStartLearnDialog() {
        countDownService.stopTimer();
        dialogBuilder.setTitle(roundTitles[phase - 1])
                .setDescription(roundHints[phase - 1])
                .setTopImage(R.drawable.book_icon_lunci)
                .setSureText(getResources().getString(R.string.start_learn))
                .useSureMode()
                .setSureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportStepStart();
                        playAudioIfEnabled(currentWordInfo);
                        resetCountDown();
                    }
                })
                .show();
    }

    /**
     * The message includes unitIdx. Returning posts unit completion when condition is 0 and
     * otherwise just closes the screen.
     */
    public void showCompletionDialog() {
        dialogBuilder.setTitle(getResources().getString(R.string.felicitate_title))
                .setDescription(String.format(getResources().getString(R.string.done_arr_six_round_hint), unitIdx))
                .setTopImage(R.drawable.book_icon_gongxi)
                .useReturnMode()
                .setReturnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(condition == 0){
                            finishUnit();
                        }else{
                            exitAndFinish();
                        }
                    }
                })
                .show();
    }

    /**
     * Clears the pager, shows familiarity 2 on the star and a "0/0" counter. In phase 6 the unit
     * is complete; otherwise the prompt jumps to phase 4. For example, if every word reaches
     * familiarity 2 during phase 1, entering phase 2 finds nothing and goes straight to phase 4,
     * skipping phase 3.
     */
    public void showEmptyDialog() {
        pagerAdapter.setItems(cardItems);
        viewPager.setAdapter(pagerAdapter);
        starMarkView.setFamiliarity(2);
        titleBar.setRightText("0" + "/" + 0);
        if (phase == 6) {
            showCompletionDialog();
        } else {
            dialogBuilder.setTitle(getResources().getString(R.string.hint_title))
                    .setDescription(getResources().getString(R.string.remove_all_samsung_below_hint))
                    .setTopImage(R.drawable.book_icon_lunci)
                    .setSureText(getResources().getString(R.string.btn_goto))
                    .useSureMode()
                    .setSureListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            phase = 4;
                            showPhase(phase);
                        }
                    })
                    .show();
        }
    }

    private ImageView openDrawerBtn;
    private ImageView openNoteBtn;

    private DrawerLayout drawerLayout;

    /**
     * Keeps the words with familiarity below 2 in their original order. For familiarities 0, 2 and
     * 1 it returns the first and third words.
     */
    public List<WordInfo> getUnfamiliarWords() {
        List<WordInfo> unfamilList = new ArrayList<>();
        for (int i = 0; i < wordInfos.getWordInfos().size(); i++) {
            WordInfo info = wordInfos.getWordInfos().get(i);
            if (info.getFamiliar() < 2) {
                unfamilList.add(info);
            }
        }

        return unfamilList;
    }

    /**
     * Sends both the old and new familiarity with the word id and phase. The local word is updated
     * only on success, so getUnfamiliarWords sees the change only after the server confirms it; a
     * failure leaves the word unchanged.
     */
    private void updateFamiliarity(final WordInfo word) {
        String familiarUrl = String.format(ApiUrls.updateFamiliarityUrl, userWordBookId);
        UpdateFamilData data = new UpdateFamilData();
        data.setSysWordID(word.getId());
        data.setPhase(phase);
        data.setOldFamiliarity(word.getFamiliar());
        data.setNewFamiliarity(word.getNewFamiliarity());
        HttpClient.getInstance().postJson(SessionHelper.getSession(), familiarUrl, new Gson().toJson(data),
                new AuthRetryCallback<MessageData>() {
                    @Override
                    public void onSuccess(MessageData response) {
                        word.setFamiliar(word.getNewFamiliarity());
                    }

                    @Override
                    public void onFailure(String error) {
                    }
                }, MessageData.class);
    }

    /**
     * The countdown is paused only when auto-advance is on; otherwise it is left as it is.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (WordBookPrefs.getBoolean(this, "auto_change_word", false)) {
            countDownService.pauseTimer();
        }
    }

    /**
     * Back goes through a confirmation dialog, and its leave button releases audio before
     * finishing.
     */
    @Override
    public void onBackPressed() {
        new EscPromptDialog(this)
                .setRestListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitAndFinish();
                    }
                })
                .show();
    }

    /**
     * Both stops sit inside the audioPlayer check, so they apply only after some audio has been
     * played on this screen.
     */
    @Override
    protected void onStop() {
        if (audioPlayer != null) {
            audioPlayer.stop();
            countDownService.stopTimer();
        }
        super.onStop();

    }

    /**
     * Likewise, the player is reset and the timer restarted only once a player exists.
     */
    @Override
    protected void onResume() {
        if (audioPlayer != null) {
            audioPlayer.reset();
            if (WordBookPrefs.getBoolean(this, "auto_change_word", false)) {
                countDownService.startTimer();
            }
        }
        super.onResume();
    }

    @Override
    public void onWordClick(View view, int position, WordInfo info) {
        playAudio(info.getAudioUrl());
    }

    /**
     * The previous and next buttons keep phase within 1 to 6; a click at either limit does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.audio_imageview) {
            playAudio(currentWordInfo.getAudioUrl());
        } else if (v.getId() == R.id.open_note_btn) {
            // Opens the note screen for a result, which returns to onActivityResult.
            WordNoteActivity.start(this, currentWordInfo.getId(), currentWordInfo.getNote(),phase);
        } else if (v.getId() == R.id.open_drawerlayout_btn) {
            drawerLayout.openDrawer(Gravity.LEFT);
        } else if (v.getId() == R.id.next_phase_tv && phase < 6) {
            phase++;
            showPhase(phase);
        } else if (v.getId() == R.id.pre_phase_tv && phase > 1) {
            phase--;
            showPhase(phase);
        }
    }

    public void exitAndFinish() {
        releaseAudio();
        finish();
    }

    /**
     * Result code 200 is what WordNoteActivity sets after a successful save, so leaving that
     * screen without saving changes nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 200) {
            // The note is stored on the current word first, so the card's refresh picks up the new
            // text.
            currentWordInfo.setNote(data.getStringExtra("note"));
            if (cardItems != null && cardItems.size() > 0) {
                refreshCard(currentPosition);
            }
        }
    }

    private TextView prePhaseTv;
    private TextView nextPhaseTv;
    public static final int REQUEST_CODE = 100;

    /**
     * The position must be a valid index into cardItems.
     */
    public void refreshCard(int position) {
        WordItemView itemView = cardItems.get(position);
        if (itemView != null) {
            itemView.refresh();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the counter, current word, star and card in step with the page. Selecting the third of
     * 12 cards shows "3/12". It then plays audio if enabled and restarts the countdown, which also
     * gives the timer-driven advance its next full interval.
     */
    @Override
    public void onPageSelected(int position) {
        titleBar.setRightText((position + 1) + "/" + cardItems.size());
        currentPosition = position;
        currentWordInfo = cardItems.get(position).getData();
        starMarkView.setWordInfo(currentWordInfo);
        if (pagerAdapter.getCurrentView() instanceof WordItemView) {
            cardItems.get(position).refresh();
        }

        playAudioIfEnabled(currentWordInfo);
        resetCountDown();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Swiping back past the first card steps back one phase; in phase 1 nothing happens.
     */
    @Override
    public void onHeadReached() {
        if (phase > 1) {
            phase--;
            showPhase(phase);
        }
    }

    /**
     * Swiping past the last card advances the phase, and in phase 6 shows the completion prompt
     * instead.
     */
    @Override
    public void onEndReached() {
        if (phase < 6) {
            phase++;
            showPhase(phase);
        } else if (phase == 6) {
            showCompletionDialog();
        }
    }

    public void playAudioIfEnabled(WordInfo info) {
        if (WordBookPrefs.getBoolean(this, "auto_play_audio", false)) {
            playAudio(info.getAudioUrl());
        }
    }

    /**
     * Stopping before starting gives the timer a fresh full ten seconds rather than resuming the
     * remaining time.
     */
    public void resetCountDown() {
        if (WordBookPrefs.getBoolean(this, "auto_change_word", false)) {
            countDownService.stopTimer();
            countDownService.startTimer();
        }
    }

    /**
     * Called by the star view when the user changes a word's familiarity by hand.
     */
    @Override
    public void onFamiliarChanged(WordInfo word) {
        updateFamiliarity(word);
    }

    // 1: countdown tick, refresh the remaining seconds; 2: countdown finished, move to the next word or phase
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Milliseconds are turned into whole seconds by integer division, so 7400 ms
                    // remaining shows as 7.
                    countDownTv.setText(String.format(getString(R.string.recite_count_down),
                            (int) countDownService.getRemainingTime() / oneSecond));
                    break;
                case 2:
                    // On the last card, the timer stops and the phase advances the same way
                    // onEndReached does. Otherwise the pager moves forward one card, and
                    // onPageSelected restarts the countdown.
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                        countDownService.stopTimer();
                        if (phase < 6) {
                            phase++;
                            showPhase(phase);
                        } else {
                            showCompletionDialog();
                        }
                    } else {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only completion has an effect: the speaker animation returns to its first frame and stops.
     */
    AudioPlayListener audioListener = new AudioPlayListener() {
        @Override
        public void onAudioPlay() {

        }

        @Override
        public void onAudioProgress(int position) {

        }

        @Override
        public void onAudioPause() {

        }

        @Override
        public void onError(int what, String msg) {

        }

        @Override
        public void onCompletion() {
            AnimationDrawable drawable = (AnimationDrawable) audioImageView.getDrawable();
            drawable.selectDrawable(0);
            drawable.stop();
        }

        @Override
        public void duration(int time) {

        }
    };

    /**
     * The player is created on first use. An empty URL plays nothing and leaves the animation
     * still. The speaker image's drawable must be an AnimationDrawable for the cast to work.
     */
    public void playAudio(String url) {
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(this, audioListener, true);
        }
        if (!TextUtils.isEmpty(url)) {
            audioPlayer.prepareToPlay(url, true);
            AnimationDrawable drawable = (AnimationDrawable) audioImageView.getDrawable();
            drawable.start();
        }
    }

    private void releaseAudio() {
        if (audioPlayer != null) {
            audioPlayer.destroy();
        }
    }

    /**
     * Read from preferences in onCreate and formatted into every server URL this screen uses.
     */
    public String userWordBookId;

    /**
     * Shows a loading overlay and fetches the unit's words by unitIdx. Success stores them and
     * builds the session; failure shows an error view whose retry calls initData again.
     */
    @Override
    public void initData() {
        loadingView.showLoading((RelativeLayout) findViewById(R.id.container), R.color.white);
        String url = String.format(ApiUrls.findP1WordsUrl, userWordBookId);
        Map<String, String> encodeParams = new HashMap<>();
        encodeParams.put("unitIdx",""+unitIdx);
        HttpClient.getInstance().getWithParams(SessionHelper.getSession(),url,encodeParams,new AuthRetryCallback<WordInfos>(){

            @Override
            public void onSuccess(WordInfos response) {
                wordInfos = response;
                setupWordData();

                loadingView.hide();
            }

            @Override
            public void onFailure(String error) {
                loadingView.hide();
                loadingView.showError((RelativeLayout) findViewById(R.id.container), R.color.white, new LoadingStateManager.RetryListener() {
                    @Override
                    public void onRetry() {
                        initData();
                    }
                });
            }
        },WordInfos.class);
    }

    /**
     * Posts UnitIdx and RoutineIdx to mark the unit's task item complete, with a loading dialog up
     * until the reply; success closes the screen.
     */
    public void finishUnit(){
        JSONObject json = new JSONObject();
        try {
            json.put("UnitIdx", unitIdx);
            json.put("RoutineIdx", routine);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        HttpClient.getInstance().submitJson(String.format(ApiUrls.markTaskItemCompleteUrl, userWordBookId), json.toString(), new AuthRetryCallback<String>() {

            @Override
            public void onSuccess(String response) {
                onDone(response);
            }

            void onDone(String response) {
                loadingDialog.dismiss();
                exitAndFinish();
            }

            @Override
            public void onFailure(String error) {
                // The screen stays open, so the unit can be left or finished again.
                loadingDialog.dismiss();
            }
        }, String.class);
    }

    /**
     * Skipped when condition is 1. Otherwise it posts the task, unit, routine and phase, and the
     * response is not acted on.
     */
    protected void reportStepStart(){
        if(condition != 1){
            JSONObject json = new JSONObject();
            try {
                json.put("TaskIdx", taskIdx);
                json.put("UnitIdx", unitIdx);
                json.put("RoutineIdx", routine);
                // The step index is the phase itself (0 = not started), as the task list reads it back.
                json.put("StepIdx", phase);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpClient.getInstance().postJson(null, String.format(ApiUrls.updateUserLastTimeTaskUrl, userWordBookId),
                    json.toString(), new AuthRetryCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            onDone(response);
                        }

                        void onDone(String response) {

                        }
                    }, String.class);
        }
    }
}
