/*
 * Names the button and cell click events reported for usage statistics. Each constant's value
 * equals its own field name, so callers pass these strings as event IDs instead of typing them
 * inline.
 */
package com.alsatia;

/**
 * 统计事件ID(友盟自定义事件，按钮点击)
 */
public class ButtonIds {
    public static final String homepageBtn = "homepageBtn";
    public static final String discoverBtn = "discoverBtn";
    public static final String mineBtn = "mineBtn";
    public static final String studyBtn = "studyBtn";
    public static final String wordsBookBtn = "wordsBookBtn";
    public static final String howUseBookBtn = "howUseBookBtn";
    public static final String logoffBtn = "logoffBtn";
    public static final String myBooksCell = "myBooksCell";
    public static final String moreBooksCell = "moreBooksCell";
    public static final String allMyBookReciteBtn = "allMyBookReciteBtn";
    public static final String oneBookReciteBtn = "oneBookReciteBtn";
}
