/*
 * Pages a ViewPager through word views built beforehand: each page object is the view itself, so
 * isViewFromObject is an identity check, and setPrimaryItem records the view on screen for
 * getCurrentView.
 */
package com.alsatia.wordbookrecite.View;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class WordPagerAdapter extends PagerAdapter {
    private List<WordItemView> items;
    /**
     * Null until the pager first reports a primary item.
     */
    private View currentView;

    public WordPagerAdapter(List<WordItemView> items) {
        this.items = items;
    }

    public void setItems(List<WordItemView> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        // The page's own view is removed, also when setItems has replaced the list since.
        viewGroup.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // A view can have only one parent, so destroyItem must have removed a page before it is
        // instantiated again.
        viewGroup.addView(items.get(position));
        return items.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        this.currentView = (View) object;
    }

    public View getCurrentView() {
        return currentView;
    }
}
