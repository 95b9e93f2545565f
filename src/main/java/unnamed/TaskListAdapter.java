/*
 * RecyclerView adapter for a list of word-book tasks. Each row shows an optional group title, a
 * count line built from a string resource format and the task's U value, and an end icon driven by
 * the task's C flag. All rows share one click listener, the adapter itself, which maps the row's
 * tag back to the task and position for OnTaskClickListener.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatia.wordbookrecite.model.WordBookTaskList;

import java.util.List;

/**
 * 单词记忆练习适配器
 */

public class TaskListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<WordBookTaskList.TaskInfos> tasks;
    private OnTaskClickListener clickListener;
    /**
     * Read from resources when a holder is made. bindHolder formats with it, and RecyclerView
     * always creates a holder before binding one.
     */
    private String countFormat;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TaskViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return tasks == null ? 0 : tasks.size();
    }

    /**
     * Stores the list itself, not a copy; null shows no rows.
     */
    public void setTasks(List<WordBookTaskList.TaskInfos> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    public List<WordBookTaskList.TaskInfos> getTasks() {
        return tasks;
    }

    public TaskViewHolder createHolder(ViewGroup parent, int viewType) {
        countFormat = parent.getContext().getString(R.string.em_itme);
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_enhance_memroy, parent, false);
        view.setOnClickListener(this);
        return new TaskViewHolder(view);
    }

    public void bindHolder(TaskViewHolder holder, int position) {
        WordBookTaskList.TaskInfos task = tasks.get(position);
        //赋值分组标题
        if (!StringUtil.isEmpty(task.getGroupingTitle())) {
            holder.setTitle(task.getGroupingTitle());
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }
        holder.setEndIconVisible(task.getC());
        // Fills countFormat's placeholder with the task's U value, so the argument must match that
        // placeholder.
        holder.setListName(String.format(countFormat, task.getU()));
        // onClick reads this tag to find the task.
        holder.itemView.setTag(position);
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {

        private final TextView listNameView;
        private final ImageView endIconView;
        /**
         * Public because bindHolder toggles its visibility directly.
         */
        public final TextView titleView;

        public TaskViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            listNameView = (TextView) itemView.findViewById(R.id.tv_list_name);
            endIconView = (ImageView) itemView.findViewById(R.id.iv_end);
        }

        // 0 隐藏结尾图标，其他值显示
        public void setEndIconVisible(int flag) {
            if (flag == 0) {
                endIconView.setVisibility(View.GONE);
            } else {
                endIconView.setVisibility(View.VISIBLE);
            }
        }

        public void setListName(String name) {
            listNameView.setText(name);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }
    }

    public interface OnTaskClickListener {
        void onTaskClick(View view, WordBookTaskList.TaskInfos task, int position);
    }

    public void setOnTaskClickListener(OnTaskClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // The position comes from the tag set at bind time, and the task is looked up in the
            // current list.
            int position = (int) v.getTag();
            clickListener.onTaskClick(v, tasks.get(position), position);
        }
    }
}
