/*
 * Built only through PickerBuilder. The constructor inflates the layout, styles and wires the
 * wheel and the optional submit and cancel views, and lets the layout listener adjust the view. It
 * then puts the view in a title-less dialog anchored to the bottom at full width. Options arrive
 * later through setData. show and dismiss only forward to the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/**
 * One wheel of text options in a bottom dialog. Turning the wheel reports the option to the
 * change listener; the submit button reports it to the select listener and closes the picker.
 */
public class PickerView {
    private final Dialog dialog;
    private final NumberPicker wheel;
    private final PickerBuilder builder;

    PickerView(PickerBuilder builder) {
        this.builder = builder;
        // Inflated with no parent; the dialog becomes its parent in setContentView.
        View view = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null);
        wheel = (NumberPicker) view.findViewById(R.id.picker_wheel);
        // NumberPicker's setTextSize and setTextColor exist only from Android 10 (API 29), so on
        // older devices textSize and textColor are ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (builder.textSize > 0) {
                // textSize is in sp and converted to pixels. For example, 16 sp at density 2 with
                // font scale 1 gives 32 px.
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.textSize,
                        builder.context.getResources().getDisplayMetrics()));
            }
            if (builder.textColor != 0) {
                wheel.setTextColor(builder.textColor);
            }
        }
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Read through the builder at each change, so a listener set on the builder after
                // build is still used.
                if (PickerView.this.builder.changeListener != null) {
                    // There is only one wheel, so the second and third indices are always 0.
                    PickerView.this.builder.changeListener.onChange(newVal, 0, 0);
                }
            }
        });
        TextView submit = (TextView) view.findViewById(R.id.picker_submit);
        // A custom layout may leave out submit or cancel; those buttons are then simply not wired.
        if (submit != null) {
            if (builder.submitColor != 0) {
                submit.setTextColor(builder.submitColor);
            }
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PickerView.this.builder.selectListener != null) {
                        // wheel.getValue() is the index into the list last given to setData. The
                        // listener runs before dismiss.
                        PickerView.this.builder.selectListener.onSelect(wheel.getValue(), 0, 0, v);
                    }
                    dismiss();
                }
            });
        }
        TextView cancel = (TextView) view.findViewById(R.id.picker_cancel);
        if (cancel != null) {
            if (builder.cancelColor != 0) {
                cancel.setTextColor(builder.cancelColor);
            }
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // Runs after the default wiring, so the listener can override click handlers or styling.
        if (builder.layoutListener != null) {
            builder.layoutListener.onLayout(view);
        }
        dialog = new Dialog(builder.context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Set after setContentView, so the window spans the screen width and takes only the height
        // its content needs.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (builder.outsideColor != 0) {
            // Alpha 0–255 is scaled to a dim of 0–1. For example, alpha 128 gives about 0.5.
            window.setDimAmount(Color.alpha(builder.outsideColor) / 255f);
        }
    }

    /** Replaces the options; the wheel goes back to the first one. */
    public void setData(List<String> options) {
        // Clears the old array first so the wheel does not index it while the range changes. Going
        // from 3 options to 5 would otherwise read index 4 of a 3-entry array.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        // Max is the last index. An empty list still gives the range 0..0.
        wheel.setMaxValue(Math.max(0, options.size() - 1));
        // Set after the range, so the array length matches max − min + 1. An empty list leaves no
        // displayed values, and the wheel shows its plain index.
        wheel.setDisplayedValues(options.isEmpty() ? null : options.toArray(new String[0]));
        wheel.setValue(0);
        // Applied after min and max are set, since changing them resets the wheel's wrapping.
        wheel.setWrapSelectorWheel(builder.cyclic);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
