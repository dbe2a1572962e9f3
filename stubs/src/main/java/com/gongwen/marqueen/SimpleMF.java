// Stand-in for MarqueeViewLibrary's SimpleMF: only the members the app calls.
package com.gongwen.marqueen;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Makes one single-line TextView per data item (its text, or its toString()). */
public class SimpleMF<E> {
    private final Context context;
    final List<TextView> views = new ArrayList<>();

    public SimpleMF(Context context) {
        this.context = context;
    }

    public void setData(List<E> data) {
        views.clear();
        for (E item : data) {
            TextView tv = new TextView(context);
            tv.setSingleLine();
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setText(item instanceof CharSequence ? (CharSequence) item : String.valueOf(item));
            views.add(tv);
        }
    }
}
