/*
 * Hosts a WebView whose address, title, token flag and close listener may be set before or after
 * the view exists. The setters store each value, and initViews applies the stored title and url
 * once the layout is built. loadUrl adds an accesstoken header from AccountManager only when
 * setTokenEnabled(true) came first. The close button walks back through the page history before
 * calling the listener, and release stops and destroys the view.
 */
package com.alsatia.ui;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import unnamed.AccountManager;

/**
 * A web page with a title row: the page's own title unless one is set, the access token sent
 * with the page when asked, and a close button that steps back through the page history before
 * telling the close listener.
 */
public class WebViewFragment extends BaseFragment {

    private WebView webView;
    private TextView titleView;
    private String url;
    private String title;
    /**
     * Read at each loadUrl, so it must be set before the load it should affect.
     */
    private boolean tokenEnabled;
    private OnCloseListener onCloseListener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_webview;
    }

    @Override
    protected void initViews(View root) {
        titleView = root.findViewById(R.id.tv_title);
        webView = root.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open in this view rather than in another browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A title set through setTitle, even one set later, wins over the page's title. An
                // empty title that was set lets the page's title show.
                if (TextUtils.isEmpty(title)) {
                    titleView.setText(pageTitle);
                }
            }
        });
        root.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
            }
        });
        // Applies the values stored before the view existed; after that, setTitle and loadUrl
        // apply their values directly.
        if (title != null) {
            titleView.setText(title);
        }
        if (url != null) {
            loadUrl(url);
        }
    }

    /**
     * Loads now when the view exists, else when it is made.
     */
    public void loadUrl(String url) {
        this.url = url;
        // Before initViews runs, the url is only kept; initViews calls back here to load it.
        if (webView == null) {
            return;
        }
        Map<String, String> headers = new HashMap<>();
        if (tokenEnabled) {
            // The header goes only with this request, not with links followed later inside the
            // page.
            headers.put("accesstoken", AccountManager.getInstance().getAccessToken(getActivity()));
        }
        webView.loadUrl(url, headers);
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTokenEnabled(boolean tokenEnabled) {
        this.tokenEnabled = tokenEnabled;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.onCloseListener = listener;
    }

    /**
     * Stops the page and frees the view; called when the screen goes away.
     */
    public void release() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            // Clearing the field makes a later loadUrl only store the url, instead of touching the
            // destroyed view.
            webView = null;
        }
    }

    public interface OnCloseListener {
        void onClose();
    }
}
