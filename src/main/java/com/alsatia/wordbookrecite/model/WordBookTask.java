/*
 * Bundles a word book's task list with its id, current status and two display flags in a
 * Java-serializable holder.
 */
package com.alsatia.wordbookrecite.model;

import java.io.Serializable;

public class WordBookTask implements Serializable {
    /**
     * Starts as an empty WordBookTaskList, so getTasks returns an object until setTasks replaces
     * it.
     */
    public WordBookTaskList tasks = new WordBookTaskList();
    public String userWordBookID;
    public int currStatus; //当前状态
    /**
     * Both flags start false. They are public, so code can change them directly as well as through
     * the setters.
     */
    public boolean isRefreshing = false;
    public boolean hiddenRightBtn = false;

    public WordBookTaskList getTasks() {
        return tasks;
    }

    public void setTasks(WordBookTaskList tasks) {
        this.tasks = tasks;
    }

    public String getUserWordBookID() {
        return userWordBookID;
    }

    public void setUserWordBookID(String userWordBookID) {
        this.userWordBookID = userWordBookID;
    }

    public int getCurrStatus() {
        return currStatus;
    }

    public void setCurrStatus(int currStatus) {
        this.currStatus = currStatus;
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        isRefreshing = refreshing;
    }

    public boolean isHiddenRightBtn() {
        return hiddenRightBtn;
    }

    public void setHiddenRightBtn(boolean hiddenRightBtn) {
        this.hiddenRightBtn = hiddenRightBtn;
    }
}
