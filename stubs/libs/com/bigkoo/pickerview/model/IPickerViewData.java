// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.model.IPickerViewData), written from
// the app's callers: an option that supplies its own text for the picker.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
