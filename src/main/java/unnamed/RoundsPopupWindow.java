/*
 * Full-width popup listing rounds under a header with a book icon, name and progress text. The
 * constructor inflates the layout, loads the round labels from a string array into a list shared
 * with the inner adapter, and sets the window up. showAsDropDown refreshes the header and list
 * from the chained setters, dims the host activity and fits the height below the anchor, and
 * dismiss removes the dimming. The adapter marks each row against the 1-based currentRound and
 * reports clicks to the OnRoundClickListener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮次弹出窗口
 */

public class RoundsPopupWindow extends PopupWindow {

    /**
     * Inflated once in the constructor and used as the popup content.
     */
    private final View contentView;
    private OnRoundClickListener roundClickListener;
    private final Context context;
    private TextView bookNameView;
    private String bookName;
    private String bookIconUrl;
    private ImageView bookIconView;
    private TextView progressView;
    private String progressText;
    private RecyclerView roundsListView;
    private RoundsAdapter roundsAdapter;
    /**
     * The same list object the adapter displays, filled once from the round string array.
     */
    private List<String> rounds = new ArrayList<>();
    /**
     * 1-based number of the current round. A value of 0 matches no row, so every row is drawn as
     * not reached.
     */
    private int currentRound;

    public RoundsPopupWindow(Context context) {
        super(context);
        // The context is later cast to Activity for dimming and sizing, so it must be an Activity.
        contentView = LinearLayout.inflate(context, R.layout.rounds_po_pwindow, null);
        this.context = context;
        String[] roundArray = context.getResources().getStringArray(R.array.rounds_text);
        for (int i = 0, len = roundArray.length; i < len; i++) {
            rounds.add(roundArray[i]);
        }
        initViews();
        setupWindow();
    }

    private void initViews() {
        bookIconView = (ImageView) contentView.findViewById(R.id.iv_book_icon);
        bookNameView = (TextView) contentView.findViewById(R.id.tv_word_book_name);
        progressView = (TextView) contentView.findViewById(R.id.tv_progress);
        roundsListView = (RecyclerView) contentView.findViewById(R.id.rv_rounds);
        roundsAdapter = new RoundsAdapter();
        roundsAdapter.setRounds(rounds);
        roundsListView.setLayoutManager(new LinearLayoutManager(context));
        roundsListView.setAdapter(roundsAdapter);
    }

    private void setupWindow() {
        this.setContentView(contentView);
        // showAsDropDown replaces this height.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void updateViews() {
        // Empty or null values keep the views' current content.
        if (!StringUtil.isEmpty(bookIconUrl)) {
            ImageLoader.getInstance().load(context, bookIconUrl, bookIconView, 0, 0);
        }
        if (!StringUtil.isEmpty(bookName)) {
            bookNameView.setText(bookName);
        }
        if (!StringUtil.isEmpty(progressText)) {
            progressView.setText(progressText);
        }
        // Rebinds all rows so that a changed currentRound shows up.
        roundsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAsDropDown(View anchor) {
        updateViews();
        // Dims the whole activity window to 60% opacity; dismiss sets it back to 1.
        setWindowAlpha((Activity) context, 0.6f);
        // The height is the window's height minus the anchor's. For example, 1700 − 150 =
        // 1550 px.
        setHeight(((Activity) context).getWindow().getDecorView().getHeight() - anchor.getHeight());
        super.showAsDropDown(anchor);
    }

    @Override
    public void dismiss() {
        // Full opacity returns before the popup goes away.
        setWindowAlpha((Activity) context, 1);
        super.dismiss();
    }

    public RoundsPopupWindow setProgressText(String progressText) {
        this.progressText = progressText;
        return this;
    }

    public RoundsPopupWindow setBookIconUrl(String bookIconUrl) {
        this.bookIconUrl = bookIconUrl;
        return this;
    }

    public RoundsPopupWindow setBookName(String bookName) {
        this.bookName = bookName;
        return this;
    }

    public RoundsPopupWindow setCurrentRound(int currentRound) {
        this.currentRound = currentRound;
        return this;
    }

    public void setOnRoundClickListener(OnRoundClickListener roundClickListener) {
        this.roundClickListener = roundClickListener;
    }

    /**
     * round is 1-based (row position + 1), and roundText is that row's label.
     */
    public static interface OnRoundClickListener {
        void onRoundClick(View view, int round, String roundText);
    }

    private static void setWindowAlpha(Activity activity, float alpha) {  //窗口透明度设置
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * An inner, non-static adapter that reads currentRound, context and roundClickListener from
     * the enclosing popup.
     */
    public class RoundsAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        private List<String> rounds;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((RoundViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return rounds == null ? 0 : rounds.size();
        }

        /**
         * Keeps the given list itself, not a copy, and redraws every row.
         */
        public void setRounds(List<String> rounds) {
            this.rounds = rounds;
            notifyDataSetChanged();
        }

        public RoundViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_rounds, parent, false);
            // One listener, the adapter itself, serves every row; it finds the row's position
            // through the tag set in bindHolder.
            view.setOnClickListener(this);
            return new RoundViewHolder(view);
        }

        public void bindHolder(RoundViewHolder holder, int position) {
            holder.textView.setText(rounds.get(position));
            // Example with currentRound 3: positions 0 and 1 get black text and a tick, position 2
            // gets orange text and a yellow arrow, and positions 3 and up get black text and a
            // gray arrow.
            if (currentRound - 1 == position) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.color_ff8800));
                holder.arrowView.setBackgroundResource(R.drawable.book_yellow_right_arrow);
            } else if (currentRound > position) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.black_color_3));
                holder.arrowView.setBackgroundResource(R.drawable.book_tick);
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.black_color_3));
                holder.arrowView.setBackgroundResource(R.drawable.book_gray_right_arrow);
            }
            // onClick turns this stored position back into a round number.
            holder.itemView.setTag(position);
        }

        @Override
        public void onClick(View v) {
            if (roundClickListener != null) {
                // Tag 2 is reported as round 3, together with the label at index 2.
                int position = (int) v.getTag();
                roundClickListener.onRoundClick(v, position + 1, rounds.get(position));
            }
        }

        public class RoundViewHolder extends RecyclerView.ViewHolder {

            final TextView textView;
            final ImageView arrowView;

            /**
             * Looks up the label and the end icon once for each inflated row.
             */
            RoundViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.tv_item_text);
                arrowView = (ImageView) itemView.findViewById(R.id.iv_end);
            }
        }
    }
}
