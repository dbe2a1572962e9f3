// Stand-in for Android-PickerView's OnTimeSelectListener.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** v is the view the picker was shown for (null here: the picker is shown on its own). */
    void onTimeSelect(Date date, View v);
}
