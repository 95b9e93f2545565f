/*
 * Fetches a list of info items from one endpoint and shows them in a RecyclerView whose adapter is
 * wrapped by LoadMoreAdapter; tapping a row opens that item's URL in WebShellActivity. initViews
 * builds the inner adapter around the fragment's own infos list, so the adapter, showInfos and the
 * click handler all work on one list object. initViews then calls loadData, which drives
 * LoadingStateManager: it shows the loading view first, then the empty view, the items, or an
 * error view whose retry calls loadData again.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatia.model.discover.InfoObjectList;
import com.alsatia.ui.BaseFragment;
import com.alsatia.ui.R;
import com.alsatia.ui.WebShellActivity;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends BaseFragment {

  /**
   * The adapter keeps this exact list object as its items, so updateItems changes it in place and
   * the click handler can index it by adapter position.
   */
  private List<InfoObjectList.InfoObject> infos = new ArrayList<>();
  private RecyclerView recyclerView;
  private DiscoverAdapter adapter;
  private ViewGroup container;
  private LoadingStateManager loadingView = new LoadingStateManager();
  private LoadMoreAdapter loadMoreAdapter;

  @Override public int getLayoutId() {
    return R.layout.fragment_discover;
  }

  @Override protected void initViews(View rootView) {
    View titleView = rootView.findViewById(R.id.ll_title);

    // Top padding equal to the status bar height pushes the title content below the status bar
    // area.
    titleView.setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);

    container = rootView.findViewById(R.id.container);
    recyclerView = rootView.findViewById(R.id.recycler_view);
    adapter = new DiscoverAdapter(infos);
    // The RecyclerView is given the wrapper, not the inner adapter, so change notifications have
    // to go to loadMoreAdapter, as showInfos does.
    loadMoreAdapter = new LoadMoreAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.setAdapter(loadMoreAdapter);
    adapter.setOnItemClickListener(new OnItemClickListener() {
      @Override public void onItemClick(View view, int position) {
        // The position comes from the row's tag, set in onBindViewHolder, and indexes infos, the
        // list the adapter shows.
        WebShellActivity.start(view.getContext(), infos.get(position).getUrl(),
            getResources().getString(R.string.article_title));
      }
    });
    loadData();
  }

  private void loadData() {
    loadingView.showLoading(container);
    HttpClient.getInstance().request("https://api.example/infos", null, new AuthRetryCallback<InfoObjectList>() {
      @Override public void onSuccess(InfoObjectList result) {
        loadingView.hideLoading();
        loadingView.hideEmpty();
        loadingView.hideError();
        // The empty view appears only when both the response and the shown list are empty. A
        // response of 0 items while 5 are shown goes to showInfos, where updateItems keeps the 5
        // items.
        if (result.getInfoList().size() <= 0 && adapter.getItemCount() <= 0) {
          loadingView.showEmpty(container, "正在补充");
        } else {
          showInfos(result.getInfoList());
        }
      }

      @Override public void onFailure(String error) {
        loadingView.hideLoading();
        loadingView.hideError();
        // The error view appears only when nothing is shown; otherwise the existing items stay
        // visible and no error view appears.
        if (infos.size() == 0) {
          loadingView.showError(container, new LoadingStateManager.RetryListener() {
            @Override public void onRetry() {
              // A retry re-enters loadData, which shows the loading view again before making a new
              // request.
              loadData();
            }
          });
        }
      }
    }, InfoObjectList.class);
  }

  private void showInfos(List<InfoObjectList.InfoObject> infoObjects) {
    // updateItems copies the contents into the adapter's own list, which is infos itself, so a
    // click indexes the items shown.
    adapter.updateItems(infoObjects);
    // The attached wrapper is notified because the RecyclerView observes it, not the inner
    // adapter.
    loadMoreAdapter.notifyDataSetChanged();
  }

  public interface OnItemClickListener {
    void onItemClick(View view, int pos);
  }

  public class DiscoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
      implements View.OnClickListener {

    private List<InfoObjectList.InfoObject> items;
    private OnItemClickListener listener;

    DiscoverAdapter(List<InfoObjectList.InfoObject> items) {
      this.items = items;
    }

    /**
     * Replaces the contents rather than appending, but clears only for a non-empty input; an empty
     * input leaves the current items untouched. For example, 3 shown and 4 new gives 4 items, and
     * 3 shown with 0 new keeps the 3.
     */
    void updateItems(List<InfoObjectList.InfoObject> items) {
      if (items.size()>0)
      {
        this.items.clear();
      }

      this.items.addAll(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_discover_view, parent, false);
      // Every row shares the adapter as its click listener; onClick tells rows apart by the tag
      // set at bind time.
      itemView.setOnClickListener(this);
      return new ItemViewHolder(itemView);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // With an empty list nothing is bound; getItemCount is then 0, so this branch mostly guards
      // against a stale holder.
      if (items.size() > 0) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.title.setText(items.get(position).getTitle());
        ImageLoader.getInstance()
            .load(getActivity(), items.get(position).getPicUrl(), itemViewHolder.cover, 0, 0);
        // The row's tag holds the position at bind time, and onClick casts it back to an int.
        holder.itemView.setTag(position);
      }
    }

    @Override public int getItemCount() {
      return items.size();
    }

    @Override public void onClick(View v) {
      if (listener != null) {
        // The cast needs the Integer tag stored in onBindViewHolder, so a row is clickable only
        // after it has been bound.
        listener.onItemClick(v, (int) v.getTag());
      }
    }

    void setOnItemClickListener(OnItemClickListener listener) {
      this.listener = listener;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
      ImageView cover;
      TextView title;

      ItemViewHolder(View itemView) {
        super(itemView);
        cover = itemView.findViewById(R.id.iv_pic);
        title = itemView.findViewById(R.id.tv_title);
      }
    }
  }
}
