/*
 * Paged user search for the keyword passed in as the "itemkey" extra. The stored login flag picks
 * which of two search endpoints is called. page starts at 0; the first request runs on creation
 * and each pull-up asks for the next page. UserSearchHandler stops the refresh indicator, replaces
 * the list for page 0 and appends for later pages. An empty reply or a failed request steps page
 * back so the next pull-up asks for the same page again.
 */
package com.norvevia.activity.search;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.SearchUserBean;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.ApiClient;
import okhttp3.Call;
import okhttp3.Response;
import unnamed.PrefsUtils;
import unnamed.ToastUtils;
import unnamed.UserSearchAdapter;

public class SearchUserActivity extends BaseActivity {
    private LinearLayout backLayout;
    private PullToRefreshListView listView;

    private UserSearchAdapter adapter;

    private boolean isLoggedIn;
    private String keyword;
    /**
     * Index of the last page requested; the pull-up listener, the failure callback and the handler
     * all move it.
     */
    private int page = 0;

    private UserSearchHandler handler = new UserSearchHandler();
    private static final int MSG_USER_SEARCH = 102;

    @Override
    public void initViews() {

    }

    @Override
    public void initAfterCreate() {
        keyword = getIntent().getStringExtra("itemkey");
        isLoggedIn = PrefsUtils.getBoolean("isLogin", false);

        backLayout = (LinearLayout) findViewById(R.id.back_l);
        listView = (PullToRefreshListView) findViewById(2131296895);
        adapter = new UserSearchAdapter(this, backLayout);
        listView.setAdapter(adapter);
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText("搜索");
        backLayout.setOnClickListener(backClickListener);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter is raised before the request; the handler or the failure callback
                // lowers it again if that page brings nothing.
                page++;
                searchUsers(keyword, page);
            }
        });
        if (!TextUtils.isEmpty(keyword)) {
            searchUsers(keyword, page);
        }
    }

    //搜索用户
    private void searchUsers(String keyword, int page) {
        //发送网络请求
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("content", keyword);
        paramsMap.put("page", page + "");
        // Logged-in users are searched through a different endpoint; both receive the same content
        // and page parameters.
        ApiClient.get(isLoggedIn ? ApiClient.buildUrl(ApiClient.searchUserLoginUrl, paramsMap) : ApiClient.buildUrl(ApiClient.searchUserUrl, paramsMap), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                SearchUserBean userBeanResult = new Gson().fromJson(json, SearchUserBean.class);
                Message msg = Message.obtain();
                msg.what = MSG_USER_SEARCH;
                msg.obj = userBeanResult;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException t) {
                // Stopping the refresh indicator is posted through the application's mainHandler
                // instead of being done directly in this callback.
                MyApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                });
                //加载失败，当前页数-1
                if (SearchUserActivity.this.page > 0) {
                    SearchUserActivity.this.page--;
                }
            }
        }, 5);
    }

    class UserSearchHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_USER_SEARCH) {
                //无论请求结果如何，停止刷新操作
                listView.onRefreshComplete();
                SearchUserBean userBeanResult = (SearchUserBean) msg.obj;
                List<SearchUserBean.DataBean> dataBeans = userBeanResult == null ? null : userBeanResult.getData();
                // Example: on page 2 an empty reply shows the "no more data" toast and sets page
                // back to 1, so the next pull-up asks for page 2 again; on page 0 it stays 0.
                if (dataBeans == null || dataBeans.isEmpty()) {
                    ToastUtils.show(SearchUserActivity.this, "没有更多数据了");
                    if (page > 0) {
                        page--;
                    }
                    return;
                }

                // Page 0 replaces the existing rows, while every later page is appended after
                // them.
                if (page == 0) {
                    adapter.setData(dataBeans);
                } else {
                    adapter.addData(dataBeans);
                }

            }
        }
    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_l:
                    onBackPressed();
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return 2131427429;
    }

    @Override
    public void initData() {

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
}
