/*
 * Collects the settings for a PickerView and hands itself to PickerView's constructor in build.
 * Sizes and colours use zero to mean unset, and PickerView applies each one only when it is
 * non-zero. PickerView reads most fields once while building its views. It reads changeListener,
 * selectListener and cyclic later, on wheel changes, submit clicks and setData, so changing those
 * three after build still has an effect. Setters return the builder for chaining.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Builds a PickerView: a one-wheel option picker shown as a bottom dialog.
 */
public class PickerBuilder {
    final Context context;
    final OnPickerSelectListener selectListener;
    OnPickerChangeListener changeListener;
    LayoutListener layoutListener;
    /**
     * The layout used when setLayoutRes is not called.
     */
    int layoutRes = R.layout.picker_view;
    /**
     * 0 keeps the wheel's own text size. It is applied only on Android 10 and later.
     */
    int textSize;
    /**
     * 0 keeps the wheel's own text colour; also Android 10 and later only.
     */
    int textColor;
    int submitColor;
    int cancelColor;
    /**
     * 0 keeps the dialog's default dim. A non-zero colour with zero alpha, such as 0x00FFFFFF,
     * gives a dim of 0.
     */
    int outsideColor;
    /**
     * Read at each setData call, so a change made after build applies from the next setData.
     */
    boolean cyclic;

    public PickerBuilder(Context context, OnPickerSelectListener selectListener) {
        this.context = context;
        this.selectListener = selectListener;
    }

    /**
     * A layout of one's own holding a NumberPicker picker_wheel and optionally the TextViews
     * picker_submit and picker_cancel; the listener gets the inflated view.
     */
    public PickerBuilder setLayoutRes(int layoutRes, LayoutListener layoutListener) {
        this.layoutRes = layoutRes;
        // The listener is called after PickerView has wired its own listeners, so it can replace
        // them.
        this.layoutListener = layoutListener;
        return this;
    }

    /** In sp. */
    public PickerBuilder setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public PickerBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public PickerBuilder setSubmitColor(int submitColor) {
        this.submitColor = submitColor;
        return this;
    }

    public PickerBuilder setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    /** The colour laid over the screen behind the picker; its alpha is the dim amount. */
    public PickerBuilder setOutsideColor(int outsideColor) {
        this.outsideColor = outsideColor;
        return this;
    }

    public PickerBuilder setChangeListener(OnPickerChangeListener changeListener) {
        this.changeListener = changeListener;
        return this;
    }

    /** Whether the wheel wraps from the last option back to the first. */
    public PickerBuilder setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    /**
     * Each call inflates the layout again and builds a new dialog.
     */
    public PickerView build() {
        return new PickerView(this);
    }

    public interface LayoutListener {
        void onLayout(View view);
    }
}
