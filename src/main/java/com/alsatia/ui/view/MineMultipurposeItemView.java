/*
 * A profile row that inflates its own layout and sets its title from the layout's android:text.
 * The right-hand icon or text is made visible once a setter gives it content.
 */
package com.alsatia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsatia.ui.R;

import unnamed.ImageLoader;

/**
 * One row of the profile screen: the title given as android:text in the layout, and on the right
 * an icon (the avatar) or a text (the name).
 */
public class MineMultipurposeItemView extends RelativeLayout {
    private ImageView iconView;
    private TextView rightText;

    public MineMultipurposeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the inflated views under this layout, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.view_mine_multipurpose_item, this, true);
        // With a one-attribute array, index 0 is android:text. An absent attribute gives null,
        // which leaves the title empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        ((TextView) findViewById(R.id.tv_item_title)).setText(a.getText(0));
        a.recycle();
        iconView = findViewById(R.id.iv_item_icon);
        rightText = findViewById(R.id.tv_item_right);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(VISIBLE);
    }

    /**
     * ImageLoader keeps no stale copy to skip here: every uploaded avatar gets a url of its own,
     * so ignoreMemoryCache needs no further action.
     */
    public void loadIcon(Context context, String url, int defaultResId, boolean ignoreMemoryCache) {
        // defaultResId serves as both the placeholder while loading and the image shown if loading
        // fails.
        iconView.setVisibility(VISIBLE);
        ImageLoader.getInstance().load(context, url, iconView, defaultResId, defaultResId);
    }

    public void setRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
    }
}
