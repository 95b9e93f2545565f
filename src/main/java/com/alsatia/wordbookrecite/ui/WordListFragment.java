/*
 * Shows a vertical list of words in a RecyclerView and passes item clicks to a listener set by the
 * host. The list and the listener may each be set before or after the views are built: initViews
 * hands the stored list to the adapter, and setWords forwards to the adapter only once the
 * RecyclerView exists.
 */
package com.alsatia.wordbookrecite.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alsatia.wordbookrecite.model.WordInfo;
import com.alsatia.wordbookrecite.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.R;
import unnamed.WordListAdapter;

/**
 * 此类描写叙述了 listview点击Item响应内容
 *
 */
public class WordListFragment extends BaseFragment {

    private WordListAdapter adapter = new WordListAdapter();
    private RecyclerView recyclerView;
    private WordListAdapter.OnWordClickListener itemClickListener;
    private List<WordInfo> words = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_word_list_recite;
    }

    @Override
    protected void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_task_list);
        recyclerView.setLayoutManager(
                new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

      //listerview 点击
        adapter.setOnWordClickListener(new WordListAdapter.OnWordClickListener() {
            @Override
            public void onWordClick(View v, int position, WordInfo wordInfo) {
                // The outer listener is read at click time, so one set after initViews still gets
                // clicks; while it is null, clicks are dropped.
                if (itemClickListener != null) {
                    itemClickListener.onWordClick(v, position, wordInfo);
                }
            }
        });
        adapter.setWords(words);
        recyclerView.setAdapter(adapter);
    }

    public void setWords(List<WordInfo> words) {
        this.words = words;
        // Before initViews runs, the list is only stored, and initViews gives it to the adapter.
        if (recyclerView != null) {
            adapter.setWords(this.words);
        }
    }

    public void setItemClickListener(WordListAdapter.OnWordClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
