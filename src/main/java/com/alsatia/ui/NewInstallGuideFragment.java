/*
 * Shows one page of the first-run guide. The owner calls setGuideIndex before the view is built,
 * and initViews then binds the title, text and image and fills them for that index through
 * showGuide.
 */
package com.alsatia.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class NewInstallGuideFragment extends BaseFragment {
    private TextView titleView;
    private TextView descriptionView;
    private ImageView guideImage;
    private int guideIndex;
    private int guideTotal;

    /**
     * Must be called before initViews, because showGuide reads guideIndex only at that point.
     */
    public void setGuideIndex(int guideIndex, int guideTotal) {
        this.guideIndex = guideIndex;
        this.guideTotal = guideTotal;
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_install_guide;
    }

    @Override
    protected void initViews(View root) {
        titleView = root.findViewById(R.id.title);
        descriptionView = root.findViewById(R.id.content);
        guideImage = root.findViewById(R.id.guide_image);
        showGuide();
    }

    private void showGuide() {
        // Indices 0 to 2 select the three guide pages; any other index leaves the layout's default
        // content unchanged.
        switch (guideIndex) {
            case 0:
                titleView.setText(R.string.guide_1_title);
                descriptionView.setText(R.string.guide_1_content);
                guideImage.setImageResource(R.drawable.new_install_guide1);
                break;
            case 1:
                titleView.setText(R.string.guide_2_title);
                descriptionView.setText(R.string.guide_2_content);
                guideImage.setImageResource(R.drawable.new_install_guide2);
                break;
            case 2:
                titleView.setText(R.string.guide_3_title);
                descriptionView.setText(R.string.guide_3_content);
                guideImage.setImageResource(R.drawable.new_install_guide3);
                break;
        }
    }

}
