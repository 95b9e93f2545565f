/*
 * PickerView fills only options1 and passes 0 for the other two.
 */
package unnamed;

/**
 * Called whenever the user turns the picker's wheel to another option.
 */
public interface OnPickerChangeListener {
    void onChange(int options1, int options2, int options3);
}
