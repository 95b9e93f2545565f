/*
 * Shows toasts: two static helpers wrap Toast.makeText for short and long durations, while
 * showWithLayout shows this instance with a caller-supplied layout, centered vertically.
 */
package com.alsatia.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alsatia.ui.R;

public class CustomToast extends Toast {

    public CustomToast(Context context) {
        super(context);
    }

    /**
     * makeText returns a plain Toast, not a CustomToast.
     */
    public static void showShort(Context context, String text){
        makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String text){
        makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public void showWithLayout(Context context, String text, int layoutId){
        setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        View toastView = View.inflate(context, layoutId, null);
        // The layout passed in must contain a TextView with id content, which receives the text.
        TextView textView = toastView.findViewById(R.id.content);
        textView.setText(text);
        setView(toastView);
        setDuration(Toast.LENGTH_SHORT);
        show();
    }
}
