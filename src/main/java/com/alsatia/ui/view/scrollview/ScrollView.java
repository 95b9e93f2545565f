/*
 * Shows a looping banner: a FrameLayout holding an AdaptiveNavViewPager and a row of dot
 * indicators, sized in initView from the screen width. setNewsItem hands the list to the inner
 * BannerAdapter. The adapter pads the pages with a copy of the last item in front and a copy of
 * the first item behind, and on reaching either copy jumps without animation to the real page. A
 * Handler in the adapter advances one page every 3000 ms while the pager is idle; attaching and
 * detaching the view restart and stop it. getUrl and getActivityID read the item of the last
 * selected page.
 */
package com.alsatia.ui.view.scrollview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alsatia.model.ScrollObject;
import com.alsatia.ui.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;

/**
 * Custom Layout for Banner, including two children: ViewPager, LinearLayout(which show banner series page icons)
 * Uses BannerAdapter to set Data of ViewPager
 *
 */
public class ScrollView extends FrameLayout {

    AdaptiveNavViewPager viewPager;
    LinearLayout iconsLayout;
    /**
     * Created during construction, before initView runs; its constructor needs getContext() to be
     * an AppCompatActivity.
     */
    BannerAdapter adapter = new BannerAdapter();
    /**
     * Stays unassigned until setNewsItem is first called.
     */
    @NonNull
    ArrayList<ScrollObject> newsItems;
    private View.OnClickListener onItemClickListener = null;

    public ScrollView(Context context) {
        super(context);
        initView();
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Scrolling stops while the banner is off screen and starts again when it comes back.
        adapter.scrollHandler.removeMessages(BannerAdapter.MSG_SCROLL);
        // Removing first leaves a single pending message, since the adapter constructor already
        // queued one.
        adapter.scrollHandler.sendEmptyMessageDelayed(BannerAdapter.MSG_SCROLL, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, the handler keeps rescheduling itself while the view is detached.
        adapter.scrollHandler.removeMessages(BannerAdapter.MSG_SCROLL);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_banner_view, this);
        viewPager = findViewById(R.id.vp);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(adapter);
        iconsLayout = findViewById(R.id.ll_icons);
        RelativeLayout relativeLayout = findViewById(R.id.rl_icons);

        //设置宽高
        int w = (int) (getResources().getDisplayMetrics().widthPixels - getResources().getDimension(R.dimen.margin_10) * 2);
        // Width is the screen width minus two margin_10; e.g. 1080 px with a 30 px margin gives w
        // = 1020 and h = 1020*230/621 = 377.
        int h = w * 230 / 621;
        // These casts hold only while both views have a FrameLayout as parent.
        android.widget.FrameLayout.LayoutParams pagerParams = (android.widget.FrameLayout.LayoutParams) viewPager.getLayoutParams();
        android.widget.FrameLayout.LayoutParams iconsParams = (android.widget.FrameLayout.LayoutParams) relativeLayout.getLayoutParams();
        pagerParams.height = h;
        pagerParams.width = w;
        // The dot overlay gets the same box as the pager, so the dots are laid out within the
        // banner area.
        iconsParams.height = h;
        iconsParams.width = w;
        viewPager.setLayoutParams(pagerParams);
        relativeLayout.setLayoutParams(iconsParams);
        Logger.debug("getHeight-" + iconsParams.height + "-getWidth-" + iconsParams.width);
    }

    public void setNewsItem(@NonNull ArrayList<ScrollObject> items) {
        this.newsItems = items;

        // An empty list hides the pager; no dots are built either, since setItems makes them only
        // for two or more items.
        if (this.newsItems.size() == 0) {
            viewPager.setVisibility(View.GONE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
        }

        // A single item cannot be swiped, and the auto-scroll handler also skips it.
        if (this.newsItems.size() > 1) {
            viewPager.setSlidingEnable(true);
        } else {
            viewPager.setSlidingEnable(false);
        }

        adapter.setItems(this.newsItems);
        // Must follow setItems: ViewPager rejects a page count that changes without notification,
        // and POSITION_NONE from getItemPosition makes it rebuild every page from the new list.
        adapter.notifyDataSetChanged();
        // Page 1 is the first real item; page 0 is the leading copy of the last one.
        viewPager.setCurrentItem(1, false);
    }

    @NonNull
    public String getUrl() {
        ScrollObject newsObject = adapter.getCurrentObject();
        return newsObject != null ? newsObject.getActivityUrl() : "";
    }

    @NonNull
    public String getActivityID() {
        ScrollObject newsObject = adapter.getCurrentObject();
        return newsObject != null ? newsObject.getEnrollActivityID() : "";
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Acts as both adapter and page listener: maps padded page positions to list indices, caches
     * page views by position, keeps the dots in sync and owns the auto-scroll handler.
     */
    public class BannerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        private static final int MSG_SCROLL = 1;
        private final AppCompatActivity activity;

        /**
         * Last selected page in padded coordinates, set only by onPageSelected.
         */
        private int currentPosition = 0;
        /**
         * Latest pager scroll state; the handler advances only while it is idle.
         */
        private int scrollState = ViewPager.SCROLL_STATE_IDLE;

        private List<ScrollObject> scrollItems = new ArrayList<>();
        private List<ImageView> dotViews = new ArrayList<>();
        /**
         * Page views keyed by padded position, filled by instantiateItem and cleared by
         * destroyItem.
         */
        private SparseArray<BannerImageView> pageViews = new SparseArray<>();

        @SuppressLint("HandlerLeak")
        private Handler scrollHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SCROLL: {
                        // Skips the step while the user drags or a scroll settles, and when there
                        // is nothing to rotate.
                        if (scrollState == ViewPager.SCROLL_STATE_IDLE && scrollItems.size() > 1) {
                            int position = viewPager.getCurrentItem();
                            // From the last real page this moves onto the trailing copy; when that
                            // scroll goes idle, onPageScrollStateChanged jumps back to page 1.
                            viewPager.setCurrentItem(position + 1, true);
                        }
                        sendEmptyMessageDelayed(MSG_SCROLL, 3000);
                        break;
                    }
                    default:
                        break;
                }
            }
        };

        BannerAdapter() {
            // Throws ClassCastException unless the view was created with an AppCompatActivity
            // context.
            activity = (AppCompatActivity) getContext();
            // Starts the loop at construction; onAttachedToWindow replaces this message with a
            // fresh one.
            scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL, 3000);
        }

        public void setItems(@NonNull List<ScrollObject> items) {
            DisplayMetrics dm = new DisplayMetrics();
            // The display density converts the dot size and margins from dp to pixels.
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;

            // The items are copied into the adapter's own list.
            scrollItems.clear();
            scrollItems.addAll(items);
            dotViews.clear();

            //remove all icons, and wait for data, then publish
            iconsLayout.removeAllViews();

            // No dots are built for zero or one item, which onPageSelected allows for by checking
            // dotViews.size().
            if (scrollItems.size() > 1) {
                //product icon view for each item in the new scrollItems
                for (int i = 0; i < scrollItems.size(); i++) {
                    ImageView img = null;
                    img = new ImageView(activity);
                    // The view is added before its params are read so that LinearLayout supplies
                    // LinearLayout.LayoutParams, which the cast below needs.
                    iconsLayout.addView(img);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img.getLayoutParams();
                    // Dots are 6 dp with 3 dp side margins; at density 3 that is 18 px dots with 9
                    // px on each side.
                    lp.width = lp.height = (int) (6 * density);
                    lp.setMargins((int) (3 * density), 0, (int) (3 * density), 0);
                    img.setLayoutParams(lp);
                    // The first dot starts selected, matching page 1, which setNewsItem selects.
                    img.setImageResource(i == 0 ? R.drawable.dot_pager_sel : R.drawable.dot_pager);
                    dotViews.add(img);
                }
            }
        }

        private BannerImageView createPage(int position) {
            BannerImageView view = new BannerImageView(activity);
            // The tag is the padded position that isViewFromObject matches against the key
            // instantiateItem returns.
            view.setTag(position);
            // Copy pages get the item they duplicate, so page 0 shows the last item.
            int realPosition = toRealPosition(position);

            ScrollObject object = scrollItems.get(realPosition);

            if (TextUtils.isEmpty(object.getEnrollActivityTip())) {
                // INVISIBLE keeps the tip's space in the layout, unlike GONE.
                view.getTicView().setVisibility(INVISIBLE);
            } else {
                view.getTicView().setText(object.getEnrollActivityTip());
                view.getTicView().setVisibility(VISIBLE);
            }

            view.getTextView().setText(object.getBannerTitle());

            // Type 0 selects the first artwork and colour set; any other value selects the second.
            if (object.getActivityType() == 0){
                view.getImageView().setImageResource(R.drawable.bg_banner_00);
                view.getTextView().setTextColor(getResources().getColor(R.color.color_A36854));
                view.getTicView().setTextColor(getResources().getColor(R.color.color_FF9024));
                view.getTicView().setBackgroundResource(R.drawable.bg_home_banner_00);
            } else {
                view.getImageView().setImageResource(R.drawable.bg_banner_01);
                view.getTextView().setTextColor(getResources().getColor(R.color.color_158F3B));
                view.getTicView().setTextColor(getResources().getColor(R.color.color_EEFFFA));
                view.getTicView().setBackgroundResource(R.drawable.bg_home_banner_01);
            }

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The click reports this ScrollView, not the page; the current item is
                        // available from getUrl and getActivityID.
                        onItemClickListener.onClick(ScrollView.this);
                    }
                }
            });
            return view;
        }

        /**
         * 页面位置到数据列表索引位置的转换
         */
        private int toRealPosition(int position) {
            // With 3 items, page 0 maps to index 2, pages 1 to 3 map to indices 0 to 2, and page 4
            // maps to index 0.
            int realPosition = 0;
            int size = scrollItems.size();
            if (size < 1) {
                // scrollItem is empty, use 0 to avoid exception
                realPosition = 0;
            } else if (position == 0) {           // first dummy page
                realPosition = size - 1;
            } else if (position == size + 1) {    // last dummy page
                realPosition = 0;
            } else if (position > 0 && position < size + 1) { // actual page
                realPosition = position - 1;
            } else {
                throw new RuntimeException("out of range: " + position + ", size " + size);
            }
            return realPosition;
        }

        @Override
        public int getCount() {
            int size = scrollItems.size();

            //if size is less than 1, return size
            //else size + 2
            size = size >= 1 ? size + 2 : size;

            // The two extra pages are the front and back copies, so 3 items give 5 pages.
            return size;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // A cached position is not added to the container twice.
            if (pageViews.get(position) == null) {
                BannerImageView bannerImageView = createPage(position);
                //Save the instantiated View to memory cache, avoid instantiating it next time
                pageViews.put(position, bannerImageView);

                container.addView(bannerImageView);
            }
            //Return position as the key; isViewFromObject matches it against the view's tag
            return position;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            Object tag = view.getTag();
            if (tag == null) {
                // Pages from createPage always carry their position as tag.
                throw new RuntimeException("tag of view cant be null");
            }
            // Compares the view's Integer tag with the Integer position key.
            return tag.equals(o);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            BannerImageView pageView = pageViews.get(position);

            if (pageView != null) {
                container.removeView(pageView);
                // Dropping the cache entry makes the next instantiateItem for this position build
                // a fresh page.
                pageViews.remove(position);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes notifyDataSetChanged destroy and rebuild every page, so new data is shown.
            return POSITION_NONE;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Saved for getCurrentObject, which serves getUrl and getActivityID.
            currentPosition = position;
            int realPosition = toRealPosition(position);

            //Circulate the whole items to set the special dot
            for (int i = 0; i < scrollItems.size(); i++) {
                int imgRes = i == realPosition ? R.drawable.dot_pager_sel : R.drawable.dot_pager;
                // Guard for a single-item list, which has no dots.
                if (i < dotViews.size()) {
                    dotViews.get(i).setImageResource(imgRes);//set dots
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                int position = viewPager.getCurrentItem();
                int size = scrollItems.size();
                if (size >= 1) {
                    // Landing on a copy jumps, without animation, to the real page showing the
                    // same item; with 3 items, page 0 goes to 3 and page 4 goes to 1.
                    if (position == 0) {
                        viewPager.setCurrentItem(size, false);
                    } else if (position == size + 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
            // Recorded on every change, so DRAGGING and SETTLING pause the auto-scroll.
            scrollState = state;
        }

        @Nullable
        public ScrollObject getCurrentObject() {
            int position = toRealPosition(currentPosition);
            // Null when the list is empty, since toRealPosition then returns 0 and the bounds
            // check fails.
            return (position >= 0 && position < scrollItems.size()) ? scrollItems.get(position) : null;
        }
    }
}
