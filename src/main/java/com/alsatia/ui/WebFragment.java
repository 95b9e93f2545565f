package com.alsatia.ui;

/**
 * The web tab of the main screen: a web page given its address before the tab is shown.
 */
public class WebFragment extends WebViewFragment {
}
