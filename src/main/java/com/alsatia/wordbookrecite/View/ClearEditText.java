/*
 * An edit box that shows a clear icon on its right while it has focus and holds text, empties
 * itself when a touch is released over that icon, and can cap the length of typed text. Each
 * constructor stores the context before init runs, because init loads the icon through it. After
 * every edit the text watcher passes the text to the optional listener, refreshes the icon and
 * trims any excess with a toast. Focus changes come back to this view's own onFocusChange, which
 * shows or hides the icon.
 */
package com.alsatia.wordbookrecite.View;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import unnamed.R;

public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener{
	private static final String TAG = "EditTextWithDelete";
	private Drawable deleteDrawable;
	private Context context;
	/**
	 * Zero means no limit; afterTextChanged trims only when this is non-zero.
	 */
	private int maxLength = 0;
	/**
	 * When false, updateDrawable leaves the compound drawables untouched and touches on the icon
	 * area do not clear the text.
	 */
	private boolean drawableFlag = true;
	private CharSequence lastText;
	private int selectionStart;
	private int selectionEnd;
	private TextChangeListener listener;

	public ClearEditText(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}


	public void setContext(Context ctx) {

		this.context = ctx;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;

	}

	public void setDrawableFlag(boolean flag) {
		this.drawableFlag = flag;

	}

	/**
	 * 初始化
	 */
	private void init() {
		// 加载删除图标
		deleteDrawable = context.getResources().getDrawable(R.drawable.book_cancel);

		this.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Kept for afterTextChanged, which compares its length with maxLength.
				lastText = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (listener != null) {
					listener.onTextChange(s.toString());
				}
				// 没有焦点就不显示
				updateDrawable();
				selectionStart = getSelectionStart();
				selectionEnd = getSelectionEnd();

				// Example with maxLength 5: typing a sixth character at the end of "abcde" gives
				// length 6, the else branch deletes range 5 to 6, and the first five characters
				// stay.
				if (maxLength != 0 && lastText.length() > maxLength) {

					if (selectionStart != 0 && s.length() <= maxLength) {
						s.delete(selectionStart - 1, selectionEnd);
					} else {
						s.delete(maxLength, lastText.length());
					}
					// After trimming the length is at most maxLength, so the watcher run that
					// setText triggers does not trim again.
					ClearEditText.this.setText(s);
					ClearEditText.this.setSelection(s.length());
					Toast.makeText(context, "最多可以输入" + maxLength + "个字符", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Sets the starting icon state; the focus listener registered next is this view itself, so
		// a later outside call to setOnFocusChangeListener would replace it.
		updateDrawable();

		// 设置焦点变化的监听
		super.setOnFocusChangeListener(this);

	}

	/**
	 * 更新drawable的状态
	 */
	private void updateDrawable() {
		if (drawableFlag) {
			if (length() == 0 || !hasFocus()) {
				setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else {
				setCompoundDrawablesWithIntrinsicBounds(null, null,
						deleteDrawable, null);
			}
		}
	}

	/**
	 * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件，
	 * 抬起的位置同时落在图标的水平范围和竖直范围内时就算点击了图标
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (deleteDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
			// The icon counts as hit in a band from the width minus 1.5 times the total right
			// padding up to the width minus half the plain right padding; width 300, total right
			// padding 60 and right padding 10 accept x between 210 and 295.
			int x = (int) event.getX();
			// 判断触摸点是否在水平范围内
			boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight() * 3 / 2)) && (x < (getWidth() - getPaddingRight() / 2));

			// 获取删除图标的边界，返回一个Rect对象
			Rect rect = deleteDrawable.getBounds();
			int height = rect.height();

			int y = (int) event.getY();
			// y1 is the gap above a vertically centred icon; the accepted band runs from half of
			// it to 1.5 times it plus the icon height, so a 100-pixel view with a 40-pixel icon
			// gives y1 30 and accepts y between 15 and 85.
			int y1 = (getHeight() - height) / 2;
			// 判断触摸点是否在竖直范围内(可能会有点误差)
			boolean isInnerHeight = y > (y1 / 2) && y < (y1 * 3 / 2 + height);

			// 判断是否允许显示图标 + 点击事件是否发生在图标区域(便于用户体验)
			if (isInnerWidth && isInnerHeight && drawableFlag) {
				this.setText("");
			}
		}
		return super.onTouchEvent(event);
	}

/**
 * 当ClearEditText焦点发生变化的时候，判断里面的字符串长度设置清除图标的显示与隐藏
 */
@Override
public void onFocusChange(View v, boolean hasFocus) {
	Log.v(TAG, "onFocusChange...........");
	if (hasFocus) {
		Log.v(TAG, "hasFocus..............." + hasFocus);
		updateDrawable();
	} else {
		Log.v(TAG, "hasFocus..............." + hasFocus);
		// Losing focus hides the icon even when drawableFlag is false.
		this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}
}

	public void setListener(TextChangeListener listener) {
		this.listener = listener;
	}

	public interface TextChangeListener {
	void onTextChange(String s);
}

	public void setImageDrawable(int drawableId) {
		// Does not call updateDrawable, so the new icon appears on the next edit or focus gain.
		deleteDrawable = context.getResources().getDrawable(drawableId);
	}


	@Override
	protected void finalize() throws Throwable {
	super.finalize();
}
}
