/*
 * Shows the user's word book as groups of units, one group per task, and lets the user switch task
 * with a picker, resume the last studied step, or move on to supplementing missing words. Both
 * initData and onResume call fetchTaskList, so the list is fetched again each time the screen
 * returns to the front. Each response resets the last-position fields, sets allLearned and gives
 * the units their group titles, then refreshTasks uses those fields. The chosen task is kept
 * 1-based in the "task_indx" preference by setCurrentTask and read back by later refreshes, which
 * keeps the user's picker choice across refetches.
 */
package com.alsatia.wordbookrecite.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsatia.wordbookrecite.View.BookMainTitleBer;
import com.alsatia.wordbookrecite.model.WordBookTaskList;
import com.alsatia.wordbookrecite.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.AuthRetryCallback;
import unnamed.HttpClient;
import unnamed.LoadingStateManager;
import unnamed.OnPickerChangeListener;
import unnamed.OnPickerSelectListener;
import unnamed.PickerBuilder;
import unnamed.PickerView;
import unnamed.PromptDialog;
import unnamed.R;
import unnamed.SupplementMissingDialog;
import unnamed.TaskListAdapter;
import unnamed.WordBookPrefs;

public class EnhanceMemroyActivity extends BaseActivity {
    private BookMainTitleBer titleBar;
    private TextView historyHintText;
    private TextView taskCountText;
    private RecyclerView taskRecyclerView;
    private int currStatus;
    private WordBookTaskList taskList;
    private PromptDialog hintDialog;
    private List<List<WordBookTaskList.TaskInfos>> taskGroups;
    private int lastTaskIdx;
    private int lastUnitIdx;
    private int lastStepIdx;
    private int lastRoutineIdx;
    private int currentTaskIdx;
    private PickerView pickerView;
    private String[] stepTitles;
    private List<String> taskTitles = new ArrayList<>();
    final TaskListAdapter taskAdapter = new TaskListAdapter();
    private LoadingStateManager loadingView = new LoadingStateManager();
    private String bookId;
    private boolean allLearned = true;

    /**
     * Passes status -1, which refreshTasks treats as negative and so hides the right title view.
     */
    public static void start(Context context) {
        startWithStatus(context, -1);
    }

    /**
     * The status travels in the "currStatus" extra; 11 and 21 are the values the title listener
     * and refreshTasks test for.
     */
    public static void startWithStatus(Context context, int status) {
        Intent intent = new Intent(context, EnhanceMemroyActivity.class);
        intent.putExtra("currStatus", status);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        bookId = WordBookPrefs.getString(this, "user_word_book_id", "");
        // Without the extra the status is 0, which neither hides the right title nor enables its
        // supplement actions.
        currStatus = getIntent().getIntExtra("currStatus", 0);

        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_enhance_memroy;
    }

    @Override
    public void initViews() {
        // Indexed by lastStepIdx in refreshTasks to label the step in the history hint.
        stepTitles = getResources().getStringArray(R.array.step_top_title);
        hintDialog = new PromptDialog(this);
        hintDialog.setTitle(getResources().getString(R.string.supplement_missing_title))
                .setDescription(getResources().getString(R.string.supplement_missing_description))
                .setSureText(getResources().getString(R.string.got_it_btn));
        titleBar = (BookMainTitleBer) findViewById(R.id.title_ber);
        titleBar.setBackOnClickListener(new BookMainTitleBer.OnTitleClickListener() {
            @Override
            public void onTitleClick(View view) {
                finish();
            }
        });
        // Status 11 with every unit learned asks before requesting the missing words;
        // status 21 opens the supplement screen directly.
        titleBar.setRightOnclickListener(new BookMainTitleBer.OnTitleClickListener() {
            @Override
            public void onTitleClick(View view) {
                if (currStatus == 11 && allLearned) {
                    SupplementMissingDialog unFinishDialog = new SupplementMissingDialog(view.getContext());
                    unFinishDialog.setSureListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestSupplement();
                        }
                    });
                    unFinishDialog.show();
                } else if (currStatus == 21) {
                    SupplementMissingActivity.start(view.getContext());
                } else {
                    // Every other case, including status 11 while some unit has c == 0, only shows
                    // the explanatory dialog.
                    hintDialog.show();
                }
            }
        });

        historyHintText = (TextView) findViewById(R.id.tv_history_hint);
        historyHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The jump happens only when task, unit and step indices are all nonzero; the
                // fourth argument is always 0 here.
                if (lastTaskIdx != 0 && lastUnitIdx != 0 && lastStepIdx != 0) {
                    WordDetailActivity.start(v.getContext(), lastTaskIdx, lastUnitIdx, 0, lastRoutineIdx, lastStepIdx);
                }
            }
        });
        taskCountText = (TextView) findViewById(R.id.tv_task_count);
        taskCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerView.show();
            }
        });
        taskRecyclerView = (RecyclerView) findViewById(R.id.rv_task_list);
        taskRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        taskRecyclerView.setAdapter(taskAdapter);
        taskAdapter.setOnTaskClickListener(new TaskListAdapter.OnTaskClickListener() {
            @Override
            public void onTaskClick(View view, WordBookTaskList.TaskInfos taskInfos, int position) {
                // Saves the tapped unit's u value under "list_indx", then opens the word screen
                // with the 1-based current task, the unit's u, c and r, and 1 as the last
                // argument.
                WordBookPrefs.putInt(view.getContext(), "list_indx", taskInfos.getU());
                WordDetailActivity.start(view.getContext(), currentTaskIdx, taskInfos.getU(), taskInfos.getC(), taskInfos.getR(), 1);
            }
        });
        // Selecting only closes the picker; the list has already switched in onChange while the
        // wheel moved.
        pickerView = new PickerBuilder(this, new OnPickerSelectListener() {
            @Override
            public void onSelect(int option1, int option2, int options3, View v) {
                pickerView.dismiss();
            }
        }).setTextSize(24).setLayoutRes(R.layout.book_list_pickerview, new PickerBuilder.LayoutListener() {
            @Override
            public void onLayout(View v) {
            }
        }).setOutsideColor(Color.parseColor("#19000000")).setChangeListener(new OnPickerChangeListener() {
            @Override
            public void onChange(int opt1, int opt2, int opt3) {
                // opt1 is 0-based while the stored task index is 1-based: moving to the third
                // entry gives opt1 = 2, shows taskGroups.get(2) and stores 3.
                taskAdapter.setTasks(taskGroups.get(opt1));
                setCurrentTask(opt1 + 1);
            }
        }).build();
    }

    /**
     * Requires taskGroups to be loaded, since its size fills the em_top_task text together with
     * taskIdx.
     */
    public void setCurrentTask(int taskIdx) {
        WordBookPrefs.putInt(this, "task_indx", taskIdx);
        currentTaskIdx = taskIdx;
        int size = taskGroups.size();
        taskCountText.setText(String.format(getResources().getString(R.string.em_top_task), taskIdx, size));
    }

    public void refreshTasks() {
        // The hint needs both indices above zero; a step index past the end of stepTitles gives an
        // empty label.
        if (lastTaskIdx > 0 && lastUnitIdx > 0) {
            String unitLabel = stepTitles.length > lastStepIdx ? stepTitles[lastStepIdx] : "";
            historyHintText.setText(String.format(getResources()
                    .getString(R.string.book_history_hints), lastTaskIdx, lastUnitIdx, unitLabel));
            historyHintText.setVisibility(View.VISIBLE);
        } else {
            historyHintText.setVisibility(View.GONE);
        }

        // The right title is highlighted exactly in the cases where the title listener acts,
        // hidden for a negative status and greyed otherwise.
        if (currStatus == 21
                || (currStatus == 11 && allLearned)) {
            titleBar.getRightView().setTextColor(getResources().getColor(R.color.color_ff8800));
        } else if (currStatus < 0) {
            titleBar.getRightView().setVisibility(View.GONE);
        } else {
            titleBar.getRightView().setTextColor(getResources().getColor(R.color.gray_color_9));
        }

        // The adapter has no tasks until the first response, so only then are picker titles 1..n
        // built and the server's current task selected; a current task of 2 shows
        // taskGroups.get(1).
        if (taskAdapter.getTasks() == null) {
            for (int i = 1; i <= taskList.getTaskInfos().size(); i++) {
                taskTitles.add(String.format(getResources().getString(R.string.em_task), i));
            }
            setCurrentTask(taskList.getCurrentTask().getTaskIdx());
            pickerView.setData(taskTitles);
            taskAdapter.setTasks(taskGroups.get(taskList.getCurrentTask().getTaskIdx() - 1));
        } else {
            // Later refreshes reuse the 1-based index saved by setCurrentTask, converted back to a
            // list position.
            int taskIdx = WordBookPrefs.getInt(this, "task_indx", 0) - 1;
            taskAdapter.setTasks(taskGroups.get(taskIdx));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        fetchTaskList();
    }

    @Override
    public void initData() {
        loadingView.showLoading((RelativeLayout) findViewById(R.id.container),
                R.color.white);

        fetchTaskList();

    }

    private void fetchTaskList() {
        // The stored user word book id fills the task URL.
        String url = String.format(ApiUrls.findTasksUrl, bookId);
        HttpClient.getInstance().get(url, null, new AuthRetryCallback<WordBookTaskList>() {
            @Override
            public void onSuccess(WordBookTaskList response) {
                taskList = response;
                taskGroups = taskList.getTaskInfos();
                lastTaskIdx = taskList.getLastTimeTask().getTaskIdx();
                lastUnitIdx = taskList.getLastTimeTask().getUnitIdx();
                lastStepIdx = taskList.getLastTimeTask().getStepIdx();
                lastRoutineIdx = taskList.getLastTimeTask().getRoutineIdx();
                // Reset on each response, so units learned since the last fetch are taken into
                // account.
                allLearned = true;
                // Title where the new units and the review units of each task begin
                for (List<WordBookTaskList.TaskInfos> taskUnits : taskList.getTaskInfos()) {
                    // Any unit with c == 0 clears allLearned; each result starts it at true.
                    for (WordBookTaskList.TaskInfos unit : taskUnits) {
                        if (unit.getC() == 0) {
                            allLearned = false;
                        }
                    }
                    for (int i = 0; i < taskUnits.size(); i++) {
                        // The first unit decides the pattern: with r values 0,0,1,1 unit 0 gets
                        // the new title and unit 2 the review title; with r values 1,1 only unit 0
                        // gets the review title.
                        if (i == 0) {
                            if (taskUnits.get(i).getR() == 0) {
                                taskUnits.get(i).setGroupingTitle(getResources().getString(R.string.new_unit));
                                continue;
                            }
                            taskUnits.get(i).setGroupingTitle(getResources().getString(R.string.review_unit));
                            break;
                        }
                        // The first change of r starts the review group. The break ends the scan
                        // of this group, so later units get no title.
                        if (taskUnits.get(i).getR() != taskUnits.get(i - 1).getR()) {
                            taskUnits.get(i).setGroupingTitle(getResources().getString(R.string.review_unit));
                            break;
                        }
                    }
                }

                // Runs only after taskGroups and the last-position fields are set, because
                // refreshTasks reads all of them.
                refreshTasks();
                WordBookPrefs.putString(EnhanceMemroyActivity.this, "word_book_icon_url", taskList.getWordBookPicUrl());
                loadingView.hide();
            }

            @Override
            public void onError(String msg) {
                loadingView.hide();
                // Retrying calls initData, which shows the loading view again and repeats the
                // fetch.
                loadingView.showError((RelativeLayout) findViewById(R.id.container),
                        R.color.white, new LoadingStateManager.RetryListener() {
                            @Override
                            public void onRetry() {
                                initData();
                            }
                        });
            }
        }, WordBookTaskList.class);
    }

    /**
     * 补充缺失单词
     */
    private void requestSupplement() {
        // Posts an empty body to the activation URL for this book; on success status 21 makes the
        // right title open the supplement screen directly from then on.
        final String url = String.format(ApiUrls.activateP2Url, bookId);
        String body = "";

        HttpClient.getInstance().post(url, body, new AuthRetryCallback<String>() {
            @Override
            public void onSuccess(String response) {
                currStatus = 21;
                SupplementMissingActivity.start(EnhanceMemroyActivity.this);
            }
        }, String.class);
    }


}
