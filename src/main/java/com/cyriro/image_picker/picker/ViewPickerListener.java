/*
 * Callbacks a picker view reports: cancel, done with the chosen paths, function-item taps and data
 * changes.
 */
package com.cyriro.image_picker.picker;

import com.cyriro.image_picker.models.ItemModel;

public interface ViewPickerListener {
    public void onCanceled();
    public void onDone(String[] pickerPaths);
    public void onFunctionItemClicked(ItemModel functionItem);
    public void onImageDataChanged();
}
