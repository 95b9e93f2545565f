/*
 * Shows the loading, error-with-retry and empty states as overlays inflated from
 * view_loading_state and added on top of a container. Every state uses the same layout, and
 * addState makes visible the child belonging to that state. Each show method first removes its own
 * earlier overlay, so repeated calls never stack two of a kind. Different kinds are tracked
 * separately and can be shown together until hidden. hide removes all three.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 页面状态浮层：加载中、加载失败(点击重试)、空数据，各自以一层覆盖在container上，
 * 并拦截其下内容的点击。背景色资源为0时浮层透明。
 */
public class LoadingStateManager {

    public interface RetryListener {
        void onRetry();
    }

    private View loadingView;
    private View errorView;
    private View emptyView;

    public void showLoading(ViewGroup container) {
        showLoading(container, 0);
    }

    public void showLoading(ViewGroup container, int bgColorRes) {
        hideLoading();
        loadingView = addState(container, bgColorRes, R.id.state_progress);
    }

    public void hideLoading() {
        loadingView = remove(loadingView);
    }

    public void showError(ViewGroup container, RetryListener listener) {
        showError(container, 0, listener);
    }

    /**
     * 点击重试时先移除失败层，再回调listener。
     */
    public void showError(ViewGroup container, int bgColorRes, final RetryListener listener) {
        hideError();
        errorView = addState(container, bgColorRes, R.id.state_retry);
        // The click is set on the retry child only, not on the whole overlay.
        errorView.findViewById(R.id.state_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This runs before onRetry because, if it ran after, an error overlay shown again
                // inside onRetry would be removed at once.
                hideError();
                listener.onRetry();
            }
        });
    }

    public void hideError() {
        errorView = remove(errorView);
    }

    public void showEmpty(ViewGroup container, String text) {
        hideEmpty();
        // The empty state always passes 0, so it never gets a background resource, unlike loading
        // and error.
        emptyView = addState(container, 0, R.id.state_text);
        ((TextView) emptyView.findViewById(R.id.state_text)).setText(text);
    }

    public void hideEmpty() {
        emptyView = remove(emptyView);
    }

    /**
     * 移除当前显示的所有状态层。
     */
    public void hide() {
        hideLoading();
        hideError();
        hideEmpty();
    }

    private View addState(ViewGroup container, int bgColorRes, int visibleId) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.view_loading_state, container, false);
        if (bgColorRes != 0) {
            view.setBackgroundResource(bgColorRes);
        }
        view.findViewById(visibleId).setVisibility(View.VISIBLE);
        // Added last, so it draws above the container's existing children.
        container.addView(view);
        return view;
    }

    private View remove(View view) {
        // Removes the view from its actual parent rather than a stored container. A null or
        // already detached view is ignored.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Always null, so callers clear their field by assigning the result, and a second hide
        // call does nothing.
        return null;
    }
}
