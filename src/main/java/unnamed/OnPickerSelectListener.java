/*
 * PickerView passes the wheel's index as options1, 0 for the others, and the clicked submit view.
 */
package unnamed;

import android.view.View;

/**
 * Called when the picker's submit button confirms the selected option.
 */
public interface OnPickerSelectListener {
    void onSelect(int options1, int options2, int options3, View v);
}
