/*
 * Shows text cut to foldLine lines, with the last line ending in a clickable tail. setText keeps
 * the whole text in fullText unless the folding flag marks the call as onMeasure's own. After a
 * normal measure, onMeasure cuts fullText when the layout runs longer than foldLine, sets the cut
 * text and measures again.
 */
package com.alsatia.ui.view;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text that folds to the given number of lines, ending in a tappable tail that reports to the
 * OnTailClickListener.
 */
public class FolderTextView extends TextView {
    private static final String TAIL = "...全文";
    private int foldLine = Integer.MAX_VALUE;
    private CharSequence fullText;
    private boolean folding;
    private OnTailClickListener tailClickListener;

    public FolderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinkMovementMethod routes taps to the ClickableSpan on the tail; without it the span
        // would not respond.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setFoldLine(int foldLine) {
        this.foldLine = foldLine;
        requestLayout();
    }

    public void setOnTailClickListener(OnTailClickListener listener) {
        tailClickListener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!folding) {
            fullText = text;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        if (folding || layout == null || layout.getLineCount() <= foldLine) {
            return;
        }
        // Keeps the text up to the end of line foldLine-1 (zero-based) minus the tail's length.
        // With foldLine 3 and the third line ending at offset 120, end is 115, and the tail takes
        // the place of the last five characters. max(0, …) covers lines shorter than the tail.
        int end = Math.max(0, layout.getLineEnd(foldLine - 1) - TAIL.length());
        SpannableStringBuilder folded = new SpannableStringBuilder(fullText, 0, end).append(TAIL);
        folded.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (tailClickListener != null) {
                    tailClickListener.onTailClick(widget);
                }
            }
        }, end, folded.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The flag stops this setText from overwriting fullText with the cut text.
        folding = true;
        setText(folded, BufferType.SPANNABLE);
        folding = false;
        // Measures again so the view's size matches the folded text.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnTailClickListener {
        void onTailClick(View v);
    }
}
