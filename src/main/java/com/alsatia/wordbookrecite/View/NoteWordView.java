/*
 * A word page that shows the word header and the word's note, with the Chinese meaning revealed
 * after the base class delay.
 */
package com.alsatia.wordbookrecite.View;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alsatia.wordbookrecite.model.WordInfo;

import unnamed.R;

/**
 * 单词笔记页面
 */

public class NoteWordView extends WordItemView {
    /**
     * Assigned in setupViews during the base constructor, so these fields must stay without
     * initializers.
     */
    private TextView noteText;
    private View detailLayout;
    public NoteWordView(Context context) {
        super(context);
    }

    public NoteWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoteWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getContentViewId() {
        return R.layout.view_word_note;
    }

    @Override
    public void setupViews() {
        detailLayout = findViewById(R.id.ll_explain_detail);
        noteText = (TextView) findViewById(R.id.tv_note_context);
    }

    @Override
    public boolean needsCountdown() {
        // True: the Chinese meaning appears one second after setData.
        return true;
    }

    @Override
    public void setData(WordInfo wordInfo) {
        super.setData(wordInfo);
        // A null word or an empty note hides the whole detail block; otherwise the note text fills
        // it.
        if(this.wordInfo != null && !TextUtils.isEmpty(this.wordInfo.getNote())) {
            detailLayout.setVisibility(VISIBLE);
            noteText.setText(this.wordInfo.getNote());
        } else {
            detailLayout.setVisibility(GONE);
        }

    }
}
