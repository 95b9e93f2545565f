/*
 * Hosts two tabs, the user's word books and the other word books, each a fragment held in this
 * activity and handed out by a FragmentStatePagerAdapter. Every resume and every initData call
 * fetches all books in one request, and onSuccess splits the reply between the two fragments
 * through updateBooks, which also works before their views exist. The tab strip and the pager are
 * linked in both directions, and tab selections are logged for analytics. When a book opened from
 * the second tab is activated, onActivityResult jumps to the first tab and reloads with the
 * loading view.
 */
package com.alsatia.ui.words;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alsatia.ButtonIds;
import com.alsatia.model.morebook.WordBookListObject;
import com.alsatia.ui.BaseActivity;
import com.alsatia.ui.BaseFragment;
import com.alsatia.ui.R;

import java.util.Map;

import unnamed.AnalyticsUtil;
import unnamed.AuthRetryCallback;
import unnamed.HttpClient;
import unnamed.LoadingStateManager;
import unnamed.Logger;

public class WordBookListActivity extends BaseActivity {

    /**
     * Both codes go to WordBookDetailActivity as its request code and as an extra. There, MY_BOOK
     * selects the user layout; here, only a RESULT_OK under MORE_BOOK triggers a reload.
     */
    public static final int MY_BOOK_REQUEST_CODE=10001;
    public static final int MORE_BOOK_REQUEST_CODE=10002;//更多单词书 item 点击
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private String[] tabTitles;

    /**
     * Starts as an empty object so onError can check both lists before any reply has arrived; each
     * success replaces it.
     */
    private WordBookListObject bookListObject = new WordBookListObject();

    private MyWordBooksFragment myBooksFragment;
    private MoreWordBooksFragment moreBooksFragment;
    private LoadingStateManager statusView = new LoadingStateManager();
    private ViewGroup contentLayout;
    
    public static void start(Context context) {
        Intent intent = new Intent(context, WordBookListActivity.class);
        context.startActivity(intent);
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // The fragments are created once per activity instance and kept in fields, so getItem and
        // the network callback always reach the same two objects.
        myBooksFragment = new MyWordBooksFragment();
        moreBooksFragment = new MoreWordBooksFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_word_book_list;
    }

    @Override
    public void initViews() {
        tabTitles = new String[]{
                getResources().getString(R.string.my_word_book),
                getResources().getString(R.string.more_word_book)
        };
        findViewById(R.id.iv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        contentLayout=findViewById(R.id.content);
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);


        // One tab per title, in the same order as the pager's pages: 0 for the user's books and 1
        // for the others.
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabTextColors(getResources().getColor(R.color.black_color_content_6), getResources().getColor(R.color.color_ff8800));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_ff8800));
        tabLayout.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.font_size_3));
        viewPager.setAdapter(new BookPagerAdapter(getSupportFragmentManager(), tabTitles));
        // Pager swipes move the tab indicator through this listener, and the tab listener below
        // moves the pager, which keeps the two in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // A limit of 2 covers both pages, so neither fragment's views are torn down while the
        // other page is shown.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0 and 1 match tabTitles and the pager pages, and each logs its own
                // analytics id.
                viewPager.setCurrentItem(tab.getPosition());
                if (tab.getPosition() == 0) {
                    AnalyticsUtil.trackEvent(WordBookListActivity.this, ButtonIds.myBooksCell);
                } else if (tab.getPosition() == 1) {
                    AnalyticsUtil.trackEvent(WordBookListActivity.this, ButtonIds.moreBooksCell);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached only after a successful activation from the more-books tab; results under
        // MY_BOOK_REQUEST_CODE and cancels are ignored. Selecting tab 0 also moves the pager,
        // through the tab listener.
        if(requestCode==MORE_BOOK_REQUEST_CODE&&resultCode==RESULT_OK){
                tabLayout.getTabAt(0).select();
                initData();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume without the loading view that initData shows.
        requestWordBooks();
    }

    @Override
    public void initData() {
        statusView.showLoading(contentLayout);
        requestWordBooks();
    }

    private void requestWordBooks() {
        HttpClient.getInstance().request("https://api.wordbook.example/wordBooks/findAllBooks"
                , (Map<String, String>) null
                , new AuthRetryCallback<WordBookListObject>() {
                    @Override
                    public void onSuccess(WordBookListObject data) {
                        // Both the loading view and the error view are cleared, so a success after
                        // a failed attempt shows the lists again.
                        statusView.hideLoading();
                        statusView.hideError();
                        bookListObject = data;
                        // Each fragment gets its own list from the same reply: the user's books go
                        // to the first tab and the other books to the second.
                        myBooksFragment.updateBooks(bookListObject.getUserWordBookList());
                        moreBooksFragment.updateBooks(bookListObject.getOtherWordBookList());
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        statusView.hideLoading();
                        // The error view with retry appears only while both lists are empty.
                        // Otherwise the lists already shown stay visible.
                        if(bookListObject.getUserWordBookList().size()==0&&bookListObject.getOtherWordBookList().size()==0){
                            statusView.showError(contentLayout, new LoadingStateManager.RetryListener() {
                                @Override
                                public void onRetry() {
                                    WordBookListActivity.this.initData();
                                }
                            });
                        }
                        Logger.error(msg);
                    }
                }, WordBookListObject.class);
    }

    public class BookPagerAdapter extends FragmentStatePagerAdapter {

        private String[] titles;

        public BookPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the held instance rather than a new fragment. Positions other than 0 and 1
            // would give null, but getCount limits positions to the two titles.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = myBooksFragment;
                    break;
                case 1:
                    fragment = moreBooksFragment;
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // BaseActivity restores no fragments, so a recreated screen's pages are not looked up
            // from its saved state; getItem hands out the new ones.
        }

        @Override
        public int getCount() {
            return titles.length;
        }

    }
}
