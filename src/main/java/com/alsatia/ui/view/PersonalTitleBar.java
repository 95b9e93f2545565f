/*
 * A title bar view that inflates its layout, takes its title from android:text, and forwards taps
 * on the back icon and the action text to one TitleBarClickListener. Taps made before a listener
 * is set are ignored.
 */
package com.alsatia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsatia.ui.R;

/**
 * Title bar of the personal screens: back button, the title given as android:text in the layout,
 * and an action text on the right, shown once setActionText gives it a text.
 */
public class PersonalTitleBar extends RelativeLayout {
    private TextView actionView;
    private TitleBarClickListener listener;

    public PersonalTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_personal_title_bar, this, true);
        // Index 0 of the returned array is android:text, the only attribute asked for. recycle
        // hands the array back once the title is read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        ((TextView) findViewById(R.id.tv_title)).setText(a.getText(0));
        a.recycle();
        actionView = findViewById(R.id.tv_action);
        findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClick();
                }
            }
        });
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClick();
                }
            }
        });
    }

    public void setOnTitleBarClickListener(TitleBarClickListener listener) {
        this.listener = listener;
    }

    public void setActionText(String text) {
        actionView.setText(text);
        actionView.setVisibility(VISIBLE);
    }

    /**
     * A disabled view does not fire its click listener, so this turns onActionClick off without
     * hiding the text.
     */
    public void setActionViewEnable(boolean enable) {
        actionView.setEnabled(enable);
    }

    /**
     * Both methods must be implemented; a screen with no action leaves onActionClick empty, as
     * HowToUseActivity does.
     */
    public interface TitleBarClickListener {
        void onBackClick();

        void onActionClick();
    }
}
