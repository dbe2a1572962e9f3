/*
 * A launcher activity for push notifications: it shows its layout, logs the "action" query
 * parameter of the launching intent's data URI, starts WelcomeActivity and then closes itself.
 */
package com.norvevia.huaweiPush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norvevia.WelcomeActivity;

import com.norvevia.R;

public class HWPushTranslateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_translate);

        // A missing data URI or action parameter is logged as "null" and WelcomeActivity still starts.
        try {
            Log.e("11111111111", String.valueOf(getIntent().getData() == null ? null : getIntent().getData().getQueryParameter("action")));
            startActivity(new Intent(HWPushTranslateActivity.this, WelcomeActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("111111111", e.getMessage());
        }
        // Runs after both the success path and the catch block, so the activity closes either way.
        finish();
    }


}
