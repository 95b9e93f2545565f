/*
 * A word page that, below the shared word header, shows a note, a list of English definitions and
 * a list of example sentences, and hides each section that has no content. The base class
 * constructor inflates view_word_explain and then calls setupViews, which gives both lists a
 * vertical LinearLayoutManager and an adapter. setData then fills or hides each section.
 */
package com.alsatia.wordbookrecite.View;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsatia.wordbookrecite.model.WordInfo;

import unnamed.EnglishDefineAdapter;
import unnamed.R;
import unnamed.SentenceAdapter;

public class ExplainWordView extends WordItemView {

    /**
     * These fields are assigned from setupViews while the base constructor is still running;
     * giving them initializers would reset them to null afterwards.
     */
    private LinearLayout englishContainer;
    private RecyclerView englishList;
    private EnglishDefineAdapter englishAdapter;

    private LinearLayout chineseContainer;
    private RecyclerView chineseList;
    private SentenceAdapter chineseAdapter;

    private LinearLayout noteContainer;
    private TextView noteText;
    private View detailLayout;

    public ExplainWordView(Context context) {
        super(context);
    }

    public ExplainWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExplainWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getContentViewId() {
        return R.layout.view_word_explain;
    }

    @Override
    public void setupViews() {
        detailLayout = findViewById(R.id.ll_explain_detail);

        englishContainer = (LinearLayout) findViewById(R.id.ll_trans_en);
        englishList = (RecyclerView) findViewById(R.id.rv_english_list);
        englishList.setLayoutManager(new LinearLayoutManager(getContext()));
        englishAdapter = new EnglishDefineAdapter();
        englishList.setAdapter(englishAdapter);

        chineseContainer = (LinearLayout) findViewById(R.id.ll_trans_ch);
        chineseList = (RecyclerView) findViewById(R.id.rv_chinese_list);
        chineseList.setLayoutManager(new LinearLayoutManager(getContext()));
        chineseAdapter = new SentenceAdapter();
        chineseList.setAdapter(chineseAdapter);

        noteContainer = (LinearLayout) findViewById(R.id.ll_note);
        noteText = (TextView) findViewById(R.id.tv_note_context);
    }

    /**
     * True makes the base class hide the Chinese meaning and reveal it one second later.
     */
    @Override
    public boolean needsCountdown() {
        return true;
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void setData(WordInfo wordInfo) {
        super.setData(wordInfo);
        if (this.wordInfo != null) {
            // The whole detail block is hidden only when the note and both lists are empty;
            // otherwise each section below decides on its own.
            if (TextUtils.isEmpty(this.wordInfo.getNote()) &&
                    this.wordInfo.getEnglishInfos().size() <= 0 &&
                    this.wordInfo.getSentenceInfos().size() <= 0) {
                detailLayout.setVisibility(GONE);
            } else {
                detailLayout.setVisibility(VISIBLE);
            }

            if (!TextUtils.isEmpty(this.wordInfo.getNote())) {
                noteContainer.setVisibility(VISIBLE);
                noteText.setText(this.wordInfo.getNote());
            } else {
                noteContainer.setVisibility(GONE);
            }

            // A list goes to its adapter only when non-empty, so an empty section keeps the
            // adapter's previous rows but stays hidden.
            if (this.wordInfo.getEnglishInfos().size() > 0) {
                englishContainer.setVisibility(VISIBLE);
                englishAdapter.setItems(this.wordInfo.getEnglishInfos());
            } else {
                englishContainer.setVisibility(GONE);
            }

            if (this.wordInfo.getSentenceInfos().size() > 0) {
                chineseContainer.setVisibility(VISIBLE);
                chineseAdapter.setSentences(this.wordInfo.getSentenceInfos());
            } else {
                chineseContainer.setVisibility(GONE);
            }

        }
    }
}
