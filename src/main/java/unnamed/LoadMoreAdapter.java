/*
 * Wraps another RecyclerView adapter and appends one footer row after its items. Positions below
 * the wrapped count are passed through unchanged to the wrapped adapter. The position equal to
 * that count is the footer: it is inflated from item_load_more_footer and bound through
 * setLoadState.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 包装列表的adapter，在末尾加一行加载状态(LoadMoreFooterHolder)。数据变化须在本adapter上通知。
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The footer's view type. A wrapped item reporting this same value would also get a footer
     * holder from onCreateViewHolder.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    /** 1 加载中，2 加载完成，3 已全部加载 */
    private static final int LOAD_STATE = 2;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public LoadMoreAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index adapter.getItemCount(). With 5 items, positions 0–4 ask the
        // wrapped adapter and position 5 is the footer.
        return position == adapter.getItemCount() ? TYPE_FOOTER : adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new LoadMoreFooterHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_load_more_footer, parent, false));
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding casts the footer's holder to BaseViewHolder, so the holder created for the
        // footer must extend it.
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((BaseViewHolder) holder).setLoadState(holder, LOAD_STATE, position);
        } else {
            adapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty wrapped adapter still shows the footer at
        // position 0.
        return adapter.getItemCount() + 1;
    }

    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void setLoadState(RecyclerView.ViewHolder holder, int state, int position);
    }
}
