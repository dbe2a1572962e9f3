/*
 * Shows one user's level and experience progress. initAfterCreate finds the views and, when an
 * Intent is present, calls loadGrade with the user id it carries. The parsed reply is posted to
 * GradeHandler, which fills in the level labels and experience texts and sets the circular
 * progress bar. Experience values come from ApiClient.GRADE_EXPERIENCE, indexed by the current
 * level and by the next level.
 */
package com.norvevia.activity.mySet;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.bean.GradeBean;
import com.norvevia.view.CircleBar.CircleBarView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.LogUtils;
import unnamed.ToastUtils;
import okhttp3.Call;
import okhttp3.Response;

public class MyGradeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only message code this handler handles.
     */
    private static final int MSG_GRADE_LOADED = 100;

    private TextView        titleView;
    private LinearLayout    backView;
    private CircleBarView   circleBar;
    private TextView        levelView;
    private TextView        nextLevelView;
    private TextView        expressView;
    private TextView        totalExpressView;
    private TextView        maxExpressView;
    /**
     * Created as the activity is constructed, so it is bound to that thread's looper and its
     * messages run there.
     */
    private GradeHandler    handler       = new GradeHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_grade;
    }

    @Override
    public void initData() { }

    @Override
    public void initViews() { }

    @Override
    public void initAfterCreate() {
        titleView        = findViewById(R.id.toolbar_text);
        titleView.setText("我的等级");
        backView         = findViewById(R.id.toolbar_back);
        backView.setOnClickListener(this);
        circleBar        = findViewById(R.id.circle_bar_view);
        levelView        = findViewById(R.id.tv_level);
        nextLevelView    = findViewById(R.id.tv_next_level);
        expressView      = findViewById(R.id.tv_express);
        totalExpressView = findViewById(R.id.tv_total_express);
        maxExpressView   = findViewById(R.id.tv_max_express);
        Intent intent = getIntent();
        if (intent != null) {
            // A single request is made per screen; there is no refresh path.
            loadGrade(intent.getStringExtra("usersId"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_back) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void loadGrade(String userid) {
        Map<String, String> params = new LinkedHashMap<>();
        // This endpoint takes the id under the key usersId.
        params.put("usersId", userid);
        ApiClient.get(ApiClient.buildUrl(ApiClient.GRADE_URL, params), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                LogUtils.e(body);
                GradeBean result = new Gson().fromJson(body, GradeBean.class);
                Message message = Message.obtain();
                message.what = MSG_GRADE_LOADED;
                message.obj  = result;
                handler.sendMessage(message);
            }
            @Override
            public void onFailure(Call call, IOException e) {}
        }, 5);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Declared static and given the activity weakly, so a queued message does not hold the
     * activity alive.
     */
    static class GradeHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        GradeHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyGradeActivity activity = (MyGradeActivity) activityRef.get();
            switch (msg.what) {
                case MSG_GRADE_LOADED:
                    if (activity != null){
                        GradeBean result = (GradeBean ) msg.obj;
                        // Any code other than "0" only shows the server message in a toast.
                        if ("0".equals(result.getCode())){
                            int level = result.getData().getGrade();
                            activity.levelView.setText("LV" + level);
                            activity.nextLevelView.setText("LV" + (level + 1));
                            // This text shows the level number itself, not an experience amount.
                            activity.expressView.setText(level + "");
                            int showExpress = result.getData().getExpressNum();
                            // experience shown is the level's base threshold plus the current progress
                            activity.totalExpressView.setText((showExpress + ApiClient.GRADE_EXPERIENCE[level]) + "");
                            // The denominator is the threshold of the next level.
                            activity.maxExpressView.setText("/" + ApiClient.GRADE_EXPERIENCE[level + 1]);
                            // The bar value is capped at the next level's threshold. For example,
                            // with a table holding 100 at this level and 300 at the next, and a
                            // progress of 250, the sum 350 exceeds 300, so the bar gets 300 of
                            // 300. A progress of 150 would give 250 of 300. The 2000 passed in
                            // both branches is the same.
                            if (ApiClient.GRADE_EXPERIENCE[level] + showExpress > ApiClient.GRADE_EXPERIENCE[level + 1]){
                                activity.circleBar.setProgressNum(ApiClient.GRADE_EXPERIENCE[level + 1], 2000, ApiClient.GRADE_EXPERIENCE[level + 1]);
                            }else {
                                activity.circleBar.setProgressNum(showExpress + ApiClient.GRADE_EXPERIENCE[level], 2000, ApiClient.GRADE_EXPERIENCE[level + 1]);
                            }
                        }else {
                            ToastUtils.show(activity,result.getMsg());
                        }
                    }
                    break;
            }
        }
    }
}
