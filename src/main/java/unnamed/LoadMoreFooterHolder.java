/*
 * Footer row holder that sets three views for a load state: progress bar and text while loading,
 * an end view once all items are loaded, and everything hidden when a load finishes. The state
 * codes 1, 2 and 3 map to these cases as the inline labels give them, and setLoadState is the hook
 * LoadMoreAdapter's base holder defines.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsatia.ui.R;

public class   LoadMoreFooterHolder extends LoadMoreAdapter.BaseViewHolder {
    ProgressBar loadingBar;
    TextView loadingText;
    LinearLayout endView;

    public LoadMoreFooterHolder(View itemView) {
        super(itemView);
        loadingBar = itemView.findViewById(R.id.pb_loading);
        loadingText = itemView.findViewById(R.id.tv_loading);
        endView = itemView.findViewById(R.id.ll_end);
    }

    @Override
    public void setLoadState(RecyclerView.ViewHolder holder,int state, int position) {
        switch(state){
            case 2: // 加载完成
                // INVISIBLE hides the bar and text but keeps their space, so the footer keeps its
                // height between loads.
                loadingBar.setVisibility(View.INVISIBLE);
                loadingText.setVisibility(View.INVISIBLE);
                endView.setVisibility(View.GONE);
                break;
            case 1: // 加载中
                loadingBar.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.VISIBLE);
                endView.setVisibility(View.GONE);
                break;
            case 3: // 已全部加载
                // GONE removes the bar and text from layout so the end view takes their place.
                loadingBar.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                endView.setVisibility(View.VISIBLE);
                break;
            // Any other code leaves every view's visibility as it was.
            default:
                break;
        }
    }
}
