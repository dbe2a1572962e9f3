/*
 * Checks under Robolectric that TestActivity, once set up through create, start and resume, shows
 * a drawable in its view with id iv.
 */
package com.norvevia.activity;

import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;

import com.norvevia.AppTest;
import com.norvevia.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TestActivityTest extends AppTest {
    @Test
    public void showsItsImage() {
        TestActivity activity = Robolectric.setupActivity(TestActivity.class);
        ImageView iv = activity.findViewById(R.id.iv);
        assertNotNull(iv.getDrawable());
    }
}
