package com.alsatia.wordbookrecite.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alsatia.wordbookrecite.model.WordInfo;

import unnamed.R;

/**
 * Shows a word's familiarity as three star images and lets the user change it by tapping a star.
 * setFamiliarity maps 1 to two selected stars, 2 to three, and any other value to one; the first
 * star is selected in each case. onClick compares the tapped star with the current selection. Only
 * when the level changes does it write the new level through setNewFamiliarity and notify the
 * listener. It plays a bounce zoom on every star up to the tapped one. setWordInfo must be called
 * before a click that changes the level, since onClick writes to wordInfo directly.
 */
public class StarMarkView extends RelativeLayout implements View.OnClickListener {

    private ImageView firstStar;
    private ImageView secondStar;
    private ImageView thirdStar;
    private WordFamiliarListener familiarListener;
    private WordInfo wordInfo;
    /**
     * Kept so onClick can load the zoom animation.
     */
    private Context context;

    public StarMarkView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public StarMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public StarMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {

        inflate(getContext(), R.layout.view_star_mark, this);
        firstStar = (ImageView) findViewById(R.id.first_star);
        secondStar = (ImageView) findViewById(R.id.sencond_star);
        thirdStar = (ImageView) findViewById(R.id.third_star);

        firstStar.setOnClickListener(this);
        secondStar.setOnClickListener(this);
        thirdStar.setOnClickListener(this);
    }

    public void setWordInfo(WordInfo wordInfo) {
        this.wordInfo = wordInfo;
        setFamiliarity(wordInfo.getFamiliar());
    }

    public void setFamiliarity(int familiarity) {

        // Any value other than 1 or 2, negatives included, shows a single star.
        if (familiarity == 1) {
            firstStar.setSelected(true);
            secondStar.setSelected(true);
            thirdStar.setSelected(false);
        } else if (familiarity == 2) {
            firstStar.setSelected(true);
            secondStar.setSelected(true);
            thirdStar.setSelected(true);
        } else {
            firstStar.setSelected(true);
            secondStar.setSelected(false);
            thirdStar.setSelected(false);
        }
    }

    public interface WordFamiliarListener {
        void onFamiliarChanged(WordInfo wordInfo);
    }

    public void setWordFamilClickListener(WordFamiliarListener familiarListener) {
        this.familiarListener = familiarListener;
    }

    @Override
    public void onClick(View v) {

        // A new animation is loaded on each click and shared by every star started below, so they
        // zoom together.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.book_star_zoom_anim);
        animation.setInterpolator(new BounceInterpolator());

        if (v.getId() == R.id.first_star) {
            /* 不熟悉 */
            if (secondStar.isSelected() || thirdStar.isSelected()) {
                secondStar.setSelected(false);

                if (thirdStar.isSelected()) {
                    thirdStar.setSelected(false);
                }

                wordInfo.setNewFamiliarity(0);
                if (familiarListener != null) {
                    familiarListener.onFamiliarChanged(wordInfo);
                }
            }
            firstStar.startAnimation(animation);

        } else if (v.getId() == R.id.sencond_star) {

            /* 一般 */
            if (!secondStar.isSelected() || thirdStar.isSelected()) {
                secondStar.setSelected(true);
                thirdStar.setSelected(false);

                wordInfo.setNewFamiliarity(1);
                if (familiarListener != null) {
                    familiarListener.onFamiliarChanged(wordInfo);
                }
            }

            firstStar.startAnimation(animation);
            secondStar.startAnimation(animation);

        } else if (v.getId() == R.id.third_star) {

            /* 很熟悉 */
            if (!thirdStar.isSelected()) {
                secondStar.setSelected(true);
                thirdStar.setSelected(true);

                wordInfo.setNewFamiliarity(2);
                if (familiarListener != null) {
                    familiarListener.onFamiliarChanged(wordInfo);
                }
            }

            firstStar.startAnimation(animation);
            secondStar.startAnimation(animation);
            thirdStar.startAnimation(animation);
        }

    }
}
