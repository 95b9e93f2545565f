/*
 * Calls onLoadMore when a scroll comes to rest with the last item fully visible and the most
 * recent scroll step moving down. onScrolled records the direction of each step, and
 * onScrollStateChanged checks the condition on the idle state. The cast requires the RecyclerView
 * to use a LinearLayoutManager.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract  class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private boolean scrolledDown = false;

    @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (newState ==  RecyclerView.SCROLL_STATE_IDLE &&
                layoutManager.findLastCompletelyVisibleItemPosition() ==
                        layoutManager.getItemCount() - 1 && scrolledDown) {
            onLoadMore();
        }
    }

    @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only the most recent step counts: a final upward or zero step at the bottom stops
        // onLoadMore from firing.
        scrolledDown = dy > 0;
    }

    public abstract void onLoadMore();
}
