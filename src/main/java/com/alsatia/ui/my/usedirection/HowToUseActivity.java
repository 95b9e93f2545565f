/*
 * Lists instruction video titles fetched from the server and, on a tap, hands the chosen video's
 * url to an app that plays video. initViews creates the empty adapter and initData loads into it,
 * so initViews must have run before a reply arrives. videos and the adapter are filled in the same
 * order, so a row's position is that video's index in videos. A failed load shows an error view
 * whose retry calls initData again.
 */
package com.alsatia.ui.my.usedirection;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alsatia.model.videoinfo.InstructionVideoList;
import com.alsatia.model.videoinfo.VideoInfo;
import com.alsatia.ui.BaseActivity;
import com.alsatia.ui.R;
import com.alsatia.ui.view.PersonalTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AuthRetryCallback;
import unnamed.HttpClient;
import unnamed.LoadingStateManager;

/**
 * How to use: the instruction videos from the server; a tap plays the chosen one.
 */
public class HowToUseActivity extends BaseActivity {
    private final List<VideoInfo> videos = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private LoadingStateManager statusView = new LoadingStateManager();

    public static void start(Context context) {
        context.startActivity(new Intent(context, HowToUseActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_how_to_use;
    }

    @Override
    public void initViews() {
        ((PersonalTitleBar) findViewById(R.id.titlebar)).setOnTitleBarClickListener(new PersonalTitleBar.TitleBarClickListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onActionClick() {

            }
        });
        // Starts with no rows; only onSuccess adds them, one title per video.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(videos.get(position).getVideoUrl()), "video/*");
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        statusView.showLoading(findViewById(R.id.container));
        // The cast makes the call resolve to HttpClient's GET form with no query params, not its
        // JSON-body form.
        HttpClient.getInstance().request("https://api.example/videos/findInstructionVideos", (Map<String, String>) null,
                new AuthRetryCallback<InstructionVideoList>() {
                    @Override
                    public void onSuccess(InstructionVideoList data) {
                        statusView.hideLoading();
                        // Clearing first means a reload after a retry replaces the list instead of
                        // appending to it.
                        videos.clear();
                        videos.addAll(data.getList());
                        // Each add notifies the ListView, so rows appear as the titles are added.
                        adapter.clear();
                        for (VideoInfo video : videos) {
                            adapter.add(video.getTitle());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        statusView.hideLoading();
                        // Retry calls initData, which shows the loading state again and repeats
                        // the request.
                        statusView.showError(findViewById(R.id.container), new LoadingStateManager.RetryListener() {
                            @Override
                            public void onRetry() {
                                initData();
                            }
                        });
                    }
                }, InstructionVideoList.class);
    }
}
