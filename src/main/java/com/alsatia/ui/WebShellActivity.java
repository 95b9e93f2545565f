/*
 * Hosts a WebViewFragment declared in the layout and points it at the URL and optional title
 * passed as extras through the start overloads. The token flag is read with a default of false,
 * which is what the overloads without needToken produce.
 */
package com.alsatia.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public class WebShellActivity extends BaseActivity {

	private String url = "";
	private String title = "";
	private WebViewFragment webFragment;
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_TITLE = "title";

	public static void start(Context context, String url, String title, boolean needToken) {
		Intent intent = new Intent(context, WebShellActivity.class);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_TOKEN, needToken);
		intent.putExtra(EXTRA_TITLE, title);
		context.startActivity(intent);
	}

	public static void start(Context context, String url, String title) {
		Intent intent = new Intent(context, WebShellActivity.class);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_TITLE, title);
		context.startActivity(intent);
	}

	public static void start(Context context, String url) {
		start(context, url, "");
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Volume keys adjust media volume while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			url = extras.getString(EXTRA_URL, "");
			title = extras.getString(EXTRA_TITLE, "");
		}
		// Extras are read before super.onCreate because the base class calls initViews from there,
		// and initViews needs url and title.
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_webshell;
	}

	@Override
	public void initViews() {
		webFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_webview);
		webFragment.setTokenEnabled(getIntent().getBooleanExtra(EXTRA_TOKEN, false));
		if (!TextUtils.isEmpty(title)) {
			webFragment.setTitle(title);
		}
		webFragment.loadUrl(url);
		webFragment.setOnCloseListener(new WebViewFragment.OnCloseListener() {
			@Override
			public void onClose() {
				finish();
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaces the stored intent so later getIntent calls see the new extras.
		setIntent(intent);
	}

	@Override
	protected void onDestroy() {

		// Releases the fragment before the base activity's own teardown.
		if (webFragment != null) {
			webFragment.release();
		}

		super.onDestroy();
	}

}
