/*
 * Shows the home screen for the user's current word book: its name, cover, up to two tags, three
 * styled stats and an animated progress bar, plus a banner of released activities. initViews binds
 * the views and click handlers, restores the last home response cached under "home_info" so the
 * screen fills before the network answers, and then calls loadData, which onResume also calls.
 * loadData requests the home data and the activity list. A home response with a positive word book
 * type replaces currWordBook, refreshes the cache and calls updateWordBookViews; a non-positive
 * type hides the content and shows the get-word-book dialog. Banner taps record the click through
 * recordActivityClick before opening the activity page.
 */
package com.alsatia.ui;

import android.animation.ObjectAnimator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alsatia.ButtonIds;
import com.alsatia.model.ActivitiesObjest;
import com.alsatia.model.HomeObject;
import com.alsatia.ui.view.HomeProgressView;
import com.alsatia.ui.view.WordbookDialog;
import com.alsatia.ui.view.scrollview.ScrollView;
import com.alsatia.ui.words.WordBookListActivity;

import java.util.Map;

import org.json.JSONObject;

import unnamed.AnalyticsUtil;
import unnamed.AuthRetryCallback;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.PrefsUtil;
import unnamed.ResponseCallback;
import unnamed.StatusBarUtils;
import unnamed.WordBookSelector;

public class HomeFragment extends BaseFragment {
    private TextView wordsView;
    private ScrollView bannerView;
    private ImageView bookImage;
    private TextView bookNameView;
    private TextView tagOneView;
    private TextView tagTwoView;
    private TextView todayMasterView;
    private TextView lastDaysView;
    private TextView progressTextView;
    private HomeProgressView progressBar;
    private TextView goWordBookView;
    private WordbookDialog getWordBookDialog;
    private View contentLayout;
    /**
     * Starts as an empty object so the click handlers can read its type before any data arrives;
     * it is replaced by the cached or fetched home data.
     */
    private HomeObject.CurrWordBookDataObject currWordBook = new HomeObject.CurrWordBookDataObject();
    /**
     * Type of the book last shown; updateWordBookViews compares it with currWordBook to decide
     * whether to replay the progress animation.
     */
    private int wordBookType;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews(View root) {
        // Pads the title bar down by the status bar height so its content sits below the system
        // bar.
        root.findViewById(R.id.rl_title).setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
        wordsView = root.findViewById(R.id.tv_words);
        contentLayout = root.findViewById(R.id.content);
        bannerView = root.findViewById(R.id.view_banner);
        bookImage = root.findViewById(R.id.iv_book);
        bookNameView = root.findViewById(R.id.tv_book_name);
        tagOneView = root.findViewById(R.id.tv_tag1);
        tagTwoView = root.findViewById(R.id.tv_tag2);
        todayMasterView = root.findViewById(R.id.tv_today_master_words);
        lastDaysView = root.findViewById(R.id.tv_last_days);
        progressTextView = root.findViewById(R.id.tv_progress);
        progressBar = root.findViewById(R.id.progressbar);
        goWordBookView = root.findViewById(R.id.go_wordbook);
        wordsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordBookListActivity.start(v.getContext());
                AnalyticsUtil.trackEvent(getActivity(),ButtonIds.discoverBtn);
            }
        });
        goWordBookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current book type to the switch dialog; this view and the cover both
                // open it but are tracked under different event ids.
                WordBookSelector.showSwitchDialog(v.getContext(),
                        currWordBook.getWordBookType());
                AnalyticsUtil.trackEvent(getActivity(),ButtonIds.studyBtn);
            }
        });
        bookImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordBookSelector.showSwitchDialog(v.getContext(),
                        currWordBook.getWordBookType());
                AnalyticsUtil.trackEvent(getActivity(),ButtonIds.wordsBookBtn);
            }
        });

        bannerView.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof ScrollView) {
                    String url = ((ScrollView) v).getUrl();
                    WebShellActivity.start(getActivity(), url, "活动", true);
                }
            }
        });
        // Shown by loadData when the user has no word book; its see action opens the word book
        // picker and then dismisses the dialog.
        getWordBookDialog=new WordbookDialog(getActivity())
                .setSeeListener(new WordbookDialog.SeeListener() {
                    @Override
                    public void onSee(View v) {
                        NewGetWordBookActivity.start(v.getContext());
                        getWordBookDialog.dismiss();
                    }
                });

        // Set after the banner listener above; on a tap it records the click for the tapped
        // activity's id and then opens its url under the activities title.
        bannerView.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof ScrollView) {
                    ScrollView scrollView = (ScrollView) v;
                    recordActivityClick(scrollView.getActivityID());
                    String url = scrollView.getUrl();
                    WebShellActivity.start(getActivity(), url, getActivity().getResources().getString(R.string.activities_title), true);
                }
            }
        });

        // The cached JSON is parsed and shown first; wordBookType is set before
        // updateWordBookViews, so restoring from the cache alone does not count as a book switch.
        String homeInfo = PrefsUtil.getString(getActivity(), "home_info", "");
        if (!TextUtils.isEmpty(homeInfo)) {
            currWordBook = new Gson().fromJson(homeInfo, HomeObject.class).getCurrWordBookData();
            wordBookType = currWordBook.getWordBookType();
            updateWordBookViews();
        }
        loadData();
    }

    public void loadData() {
        HttpClient.getInstance().request("https://words.vocabapp.example/home", (Map) null, new AuthRetryCallback<HomeObject>() {
            @Override
            public void onSuccess(HomeObject homeObject) {
                // A type of zero or less means no word book is chosen, which leads to the dialog
                // branch.
                if (homeObject.getCurrWordBookData().getWordBookType() > 0) {
                    currWordBook = homeObject.getCurrWordBookData();
                    // Only responses with a chosen book are cached, so a later launch never
                    // restores an empty book.
                    PrefsUtil.putString(getActivity(), "home_info", new Gson().toJson(homeObject));
                    // updateWordBookViews runs before wordBookType is updated, so after a switch
                    // the old value still differs and the progress animation replays from zero.
                    updateWordBookViews();
                    wordBookType = currWordBook.getWordBookType();
                    contentLayout.setVisibility(View.VISIBLE);
                }else {
                    getWordBookDialog.show();
                    contentLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String error) {
                Logger.debug("Pobj:error", error);
            }
        }, HomeObject.class);
        HttpClient.getInstance().request("https://exam.vocabapp.example/enrollActivities/findReleasedActivities", (Map) null, new ResponseCallback<ActivitiesObjest>() {
            @Override
            public void onSuccess(ActivitiesObjest activitiesList) {
                bannerView.setNewsItem(activitiesList.getReleasedActivities());
                // INVISIBLE rather than GONE keeps the banner's space in the layout when no
                // activities are released.
                if (activitiesList.getReleasedActivities().size() > 0) {
                    bannerView.setVisibility(View.VISIBLE);
                } else {
                    bannerView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onError(String error) {
                Logger.debug("Pobj:error", error);
            }
        }, ActivitiesObjest.class);

    }


    private void updateWordBookViews() {
        bookNameView.setText(currWordBook.getWordBookName());
        ImageLoader.getInstance().load(getActivity(), currWordBook.getWordBookPicUrl(), bookImage,
                R.drawable.image_default,
                R.drawable.image_default);

        // Each tag view shows its matching tag or is hidden, so zero, one or two tags appear and
        // any further tags are not displayed.
        if (currWordBook.getTags().length >= 1) {
            tagOneView.setText(currWordBook.getTags()[0]);
            tagOneView.setVisibility(View.VISIBLE);
        } else {
            tagOneView.setVisibility(View.GONE);
        }

        if (currWordBook.getTags().length >= 2) {
            tagTwoView.setText(currWordBook.getTags()[1]);
            tagTwoView.setVisibility(View.VISIBLE);
        } else {
            tagTwoView.setVisibility(View.GONE);
        }
        setStatText(todayMasterView, currWordBook.getTodayFamiliarWordCount() + "",
                getString(R.string.unit_ge), getString(R.string.hint_today_master_words));
        setStatText(lastDaysView, currWordBook.getLastDays() + "",
                getString(R.string.unit_day), getString(R.string.hint_last_days));
        setStatText(progressTextView, currWordBook.getProgress() + "",
                getString(R.string.unit_progress),
                getString(R.string.hint_progress));

        // The max is the book's total word count, so the finished count maps directly onto the
        // bar.
        progressBar.setMax(currWordBook.getTotalWords());

        // Animates only on a book switch or when the finished count differs from what the bar
        // shows, so a repeated loadData with unchanged data leaves the bar still.
        if (wordBookType != currWordBook.getWordBookType() || progressBar.getProgress() != currWordBook.getFinishedWordCount()) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(progressBar,
                    "progress", 0, currWordBook.getFinishedWordCount());
            // Small counts animate faster, 50 ms less for each word below 20: 5 finished words
            // gives 1000 - 15*50 = 250 ms, 0 gives 0 ms, and 20 or more gives the full 1000 ms.
            int animatorTime = 0;
            if (currWordBook.getFinishedWordCount() <= 20) {
                animatorTime = 1000 - (20 - currWordBook.getFinishedWordCount()) * 50;
            } else {
                animatorTime = 1000;
            }
            objectAnimator.setDuration(animatorTime);
            objectAnimator.start();
        }
    }


    /**
     * Fetches again on every resume so changes made on other screens, such as switching books,
     * appear on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Builds a two-line label with value and unit on top and the hint below. For value "12" and a
     * one-character unit, size 24 covers [0,2), size 12 covers [2,3) and [3,end), the first color
     * covers [0,3) and the second color covers [3,end), and the newline falls inside the hint
     * spans.
     */
    private void setStatText(TextView textView, String value, String unit, String hint) {
        SpannableString spannableString = new SpannableString(value + unit + "\n" + hint);
        AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.font_size_24));
        AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.font_size_12));
        AbsoluteSizeSpan sizeSpan3 = new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.font_size_12));
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.color_666666));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.gray_color_9));
        spannableString.setSpan(sizeSpan1, 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(sizeSpan2, value.length(), (value + unit).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(sizeSpan3, (value + unit).length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan1, 0, (value + unit).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan2, (value + unit).length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }
    /*
    * 记录活动点击事件
    * **/
    private void recordActivityClick(String activityID){
        // Request body: the clicked activity's id with actionType 0.
        JSONObject jsonObject = new JSONObject();
        // A failed put is only printed, and the request is still sent with whatever fields were
        // added.
        try {
            jsonObject.put("enrollActivityID", activityID);
            jsonObject.put("actionType",0);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Both callbacks are empty, so a failed record never affects the activity page being
        // opened.
        HttpClient.getInstance().postJson("https://exam.vocabapp.example/enrollActivities/saveClickAction",
                jsonObject.toString(), new AuthRetryCallback<String>() {

                    @Override
                    public void onSuccess(String str) {
                    }

                    @Override
                    public void onError(String s) {

                    }
                },String.class);
    }
}
