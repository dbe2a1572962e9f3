/*
 * Live search over the books the user follows, shown in a grid. Each edit to the search field
 * stores the text as keyword and schedules a search one second later through FollowSearchHandler,
 * so a request is sent only once typing pauses. searchBooks sends the request and hands the parsed
 * reply back to the handler as a message tagged with the keyword it was made for. The handler
 * updates the grid or shows a toast only while that tag still equals the current keyword, so
 * replies to older text are dropped. onDestroy empties the handler's queue so nothing queued is
 * handled after the screen is torn down.
 */
package com.norvevia.activity.mySet;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.bean.BookPublishBean;
import com.norvevia.bean.PublishBookBean;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.ApiClient;
import okhttp3.Call;
import okhttp3.Response;
import unnamed.LogUtils;
import unnamed.BookAdapter;
import unnamed.ToastUtils;

/**
 * des:搜我关注的书籍列表
 */
public class SearchMyFollowBookActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private TextView cancelButton;
    private EditText searchEdit;

    private GridView gridView;
    private BookAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private List<PublishBookBean> books;
    private static final int MSG_SEARCH = 100;
    private static final int MSG_RESULT = 101;
    private static final int MSG_FAILURE = 102;
    private static final String KEY_KEYWORD = "keyword";
    /**
     * Latest text of the search field, set on every edit and compared with each reply's tag to
     * decide whether that reply may touch the screen.
     */
    private String keyword;

    private FollowSearchHandler handler;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_msldbooklist;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onClick(View v) {
        // The cancel text and the back area both close the screen; clicks on any other view do
        // nothing.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.search_cancel_b:
            case R.id.back_l:
                finish();
                break;
        }
    }

    @Override
    public void initAfterCreate() {
        backLayout = (LinearLayout) findViewById(R.id.back_l);
        backLayout.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.search_cancel_b);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(this);

        searchEdit = (EditText) findViewById(R.id.search_custom_et);
        handler = new FollowSearchHandler(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The spinner appears as soon as the user types and is turned off when the delayed
                // search fires, not when its reply arrives.
                refreshLayout.setRefreshing(true);
                keyword = searchEdit.getText().toString();
                handler.removeMessages(MSG_SEARCH);
                // Debounce example: typing "a", "b", "c" within a second removes each pending
                // search and schedules a new one, so a single search for "abc" runs one second
                // after the last key.
                handler.sendEmptyMessageDelayed(MSG_SEARCH, 1000);
            }
        });
        books = new ArrayList<>();
        clearBooks();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sldbook_swipe_srl);
        refreshLayout.setColorSchemeColors(Color.WHITE);
        //刷新圈背景颜色
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.blue_87ceeb);

        gridView = (GridView) findViewById(R.id.sldbook_gv);
        // The adapter is built over the books list; results later clear and refill that same list
        // in place and then call notifyDataSetChanged.
        adapter = new BookAdapter(this, books);
        gridView.setAdapter(this.adapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback, including a scheduled search
        // and replies still waiting in the queue.
        handler.removeCallbacksAndMessages(null);
    }

    private void clearBooks() {
        books.clear();
    }

    private void searchBooks(String keyword) {
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("bookName", keyword);
        // Captured for the callbacks so each reply carries the keyword of its own request, not
        // whatever keyword holds when the reply comes back.
        final String requestKeyword = keyword;

        ApiClient.get(ApiClient.buildUrl(ApiClient.searchFollowBookUrl, paramsMap), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                LogUtils.e(json);
                BookPublishBean resultBean = new Gson().fromJson(json, BookPublishBean.class);
                Message msg = Message.obtain();
                // A body that parses to null is reported as a failure, so the handler never casts
                // a null result.
                msg.what = resultBean != null ? MSG_RESULT : MSG_FAILURE;
                msg.obj = resultBean;
                // Example: a request for "ab" answers after the user has typed "abc"; its tag "ab"
                // no longer equals keyword, so the handler ignores it.
                msg.getData().putString(KEY_KEYWORD, requestKeyword);
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException t) {
                Message msg = Message.obtain();
                msg.what = MSG_FAILURE;
                msg.getData().putString(KEY_KEYWORD, requestKeyword);
                handler.sendMessage(msg);
            }
        }, 5);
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

    static class FollowSearchHandler extends Handler {
        /**
         * A weak reference lets queued messages exist without keeping the activity reachable,
         * which is why every case checks the activity for null first.
         */
        private final WeakReference<Activity> activityRef;

        FollowSearchHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SearchMyFollowBookActivity activity = (SearchMyFollowBookActivity) activityRef.get();
            switch (msg.what) {
                case MSG_SEARCH:
                    if (activity != null) {
                        activity.refreshLayout.setRefreshing(false);
                        activity.searchBooks(activity.keyword);
                    }
                    break;
                case MSG_FAILURE:
                    // The failure toast appears only for the keyword still in the field, so
                    // failures of superseded searches stay silent.
                    if (activity != null && activity.keyword.equals(msg.getData().getString(KEY_KEYWORD))) {
                        ToastUtils.show(activity, "搜索失败，请检查网络");
                    }
                    break;
                case MSG_RESULT:
                    if (activity != null && activity.keyword.equals(msg.getData().getString(KEY_KEYWORD))) {
                        BookPublishBean resultBean = (BookPublishBean) msg.obj;
                        // Code "0" means success and replaces the whole list with wrapped items;
                        // any other code shows the server's message and keeps the current grid.
                        if ("0".equals(resultBean.getCode())) {
                            activity.clearBooks();
                            for (BookPublishBean.DataBean publishData : resultBean.getData()) {
                                PublishBookBean eachItem = new PublishBookBean();
                                eachItem.setDataBean(publishData);
                                activity.books.add(eachItem);
                            }
                            activity.adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.show(activity, resultBean.getMsg());
                        }
                    }
                    break;
            }
        }
    }
}
