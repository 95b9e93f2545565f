/*
 * Response body for a word book's tasks: task groups as a list of lists of TaskInfos, a picture
 * URL, and the current and last tasks, each a Task made of four indexes. Gson reads each key in
 * either spelling. TaskInfos and Task are inner classes, so each instance is tied to a
 * WordBookTaskList.
 */
package com.alsatia.wordbookrecite.model;

import com.alsatia.net.retrofit.ResponseData;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class WordBookTaskList extends ResponseData<WordBookTaskList> implements Serializable {
    /**
     * Has no initializer, so getTaskInfos returns null when the key is missing; check for null
     * before iterating.
     */
    @SerializedName(value = "taskInfos", alternate = "TaskInfos")
    private List<List<TaskInfos>> TaskInfos;
    /**
     * Defaults to an empty string when the key is absent.
     */
    @SerializedName(value = "wordBookPicUrl", alternate = "WordBookPicUrl")
    public String WordBookPicUrl = "";

    /**
     * CurrentTask starts as a Task with all four indexes at 0, while LastTimeTask starts null.
     * Only the current task can be read without a null check.
     */
    @SerializedName(value = "currentTask", alternate = "CurrentTask")
    public Task CurrentTask = new Task();

    @SerializedName(value = "lastTimeTask", alternate = "LastTimeTask")
    public Task LastTimeTask;

    public List<List<TaskInfos>> getTaskInfos() {
        return TaskInfos;
    }

    public void setTaskInfos(List<List<TaskInfos>> taskInfos) {
        this.TaskInfos = taskInfos;
    }

    public Task getCurrentTask() {
        return CurrentTask;
    }

    public void setCurrentTask(Task currentTask) {
        this.CurrentTask = currentTask;
    }

    public Task getLastTimeTask() {
        return LastTimeTask;
    }

    public void setLastTimeTask(Task lastTimeTask) {
        this.LastTimeTask = lastTimeTask;
    }

    public String getWordBookPicUrl() {
        return WordBookPicUrl;
    }

    public void setWordBookPicUrl(String value) {
        this.WordBookPicUrl = value;
    }

    /**
     * An inner class, so each instance holds its enclosing list, which Java serialization writes
     * too. groupingTitle has no @SerializedName, unlike U, R and C.
     */
    public class TaskInfos implements Serializable {

        /**
         * U, R and C each default to 0 when their keys are absent.
         */
        @SerializedName(value = "u", alternate = "U")
        private int U;

        @SerializedName(value = "r", alternate = "R")
        private int R;

        @SerializedName(value = "c", alternate = "C")
        private int C;

        public int getU() {
            return U;
        }

        public void setU(int u) {
            this.U = u;
        }

        public int getR() {
            return R;
        }

        public void setR(int r) {
            this.R = r;
        }

        public int getC() {
            return C;
        }

        public void setC(int c) {
            this.C = c;
        }

        /**
         * Public and also reachable through its getter and setter; it is null until something sets
         * it.
         */
        public String groupingTitle;

        public String getGroupingTitle() {
            return groupingTitle;
        }

        public void setGroupingTitle(String groupingTitle) {
            this.groupingTitle = groupingTitle;
        }
    }

    /**
     * An inner class, so a Task created by this list's field initializer captures the list that
     * made it, and serializing a Task writes that list as well. All four indexes start at 0.
     */
    public class Task implements Serializable {
        @SerializedName(value = "stepIdx", alternate = "StepIdx")
        private int StepIdx;

        @SerializedName(value = "routineIdx", alternate = "RoutineIdx")
        private int RoutineIdx;

        @SerializedName(value = "unitIdx", alternate = "UnitIdx")
        private int UnitIdx;

        @SerializedName(value = "taskIdx", alternate = "TaskIdx")
        private int TaskIdx;

        public int getTaskIdx() {
            return TaskIdx;
        }

        public void setTaskIdx(int value) {
            this.TaskIdx = value;
        }

        public int getUnitIdx() {
            return UnitIdx;
        }

        public void setUnitIdx(int value) {
            this.UnitIdx = value;
        }

        public int getRoutineIdx() {
            return RoutineIdx;
        }

        public void setRoutineIdx(int value) {
            this.RoutineIdx = value;
        }

        public int getStepIdx() {
            return StepIdx;
        }

        public void setStepIdx(int value) {
            this.StepIdx = value;
        }
    }
}
