/*
 * Builds one banner page: inflates R.layout.widget_banner_image_view into itself and hands out its
 * picture, title and tic views through getters, so the caller fills them.
 */
package com.alsatia.ui.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatia.ui.R;

public class BannerImageView extends FrameLayout {

    private ImageView imageView;
    private TextView titleView;
    private TextView ticView;

    public BannerImageView(Context context) {
        super(context);
        initView();
    }

    public BannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BannerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing this as root attaches the inflated children directly, which is why findViewById
        // below finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_banner_image_view, this);
        imageView = findViewById(R.id.iv_pic);
        titleView = findViewById(R.id.tv_title);
        ticView = findViewById(R.id.tv_tic);
        // Preset params make the page full width and content height when a parent adds it without
        // params of its own.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Returns the title view, tv_title.
     */
    public TextView getTextView() {
        return titleView;
    }

    public TextView getTicView() {
        return ticView;
    }
}
