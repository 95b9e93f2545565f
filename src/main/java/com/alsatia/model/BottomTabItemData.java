/*
 * Holds the three resource ids that describe one bottom tab item: its text, its drawable and its
 * text color selector.
 */
package com.alsatia.model;

import com.alsatia.ui.R;

public class BottomTabItemData {
	private int textId;
	private int drawableId;
	//用来弄字体颜色是否可变
	private int textColorSelectorId = R.drawable.bottom_item_textcolor_selector;
	
	/**
	 * Leaves textId and drawableId at 0; only the selector gets a value, from its field default.
	 */
	public BottomTabItemData(){}
	/**
	 * Keeps the default text color selector; use the three-argument constructor or the setter to
	 * override it.
	 */
	public BottomTabItemData(int textId, int drawableId) {
		this.textId = textId;
		this.drawableId = drawableId;
	}
	public BottomTabItemData(int textId, int drawableId, int textColorSelectorId){
		this.textId = textId;
		this.drawableId = drawableId;
		this.textColorSelectorId = textColorSelectorId;
	}
	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}
	public int getTextColorSelectorId() {
		return textColorSelectorId;
	}
	public void setTextColorSelectorId(int textColorSelectorId) {
		this.textColorSelectorId = textColorSelectorId;
	}
	public int getTextId() {
		return textId;
	}
	public void setTextId(int textId) {
		this.textId = textId;
	}

	
}
