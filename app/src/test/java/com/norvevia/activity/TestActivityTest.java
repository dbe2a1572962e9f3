package com.norvevia.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.ImageView;

import com.norvevia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TestActivityTest {
    @Test
    public void showsItsImage() {
        TestActivity activity = Robolectric.setupActivity(TestActivity.class);
        ImageView iv = activity.findViewById(R.id.iv);
        assertNotNull(iv.getDrawable());
    }
}
