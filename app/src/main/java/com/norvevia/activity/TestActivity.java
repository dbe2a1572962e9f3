/*
 * Shows the activity_test layout and looks up its image view without changing it; the memory-trim
 * callback only defers to the superclass.
 */
package com.norvevia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.norvevia.R;

public class TestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ImageView iv = findViewById(R.id.iv);


    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }
}
