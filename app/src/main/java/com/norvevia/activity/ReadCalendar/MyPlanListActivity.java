/*
 * Shows the user's plan list one page at a time, with pull-to-refresh and load-more. initViews
 * wires the list, adapter and refresh layout, then starts the first load. loadPlanList requests
 * page pageNum of size pageSize off the main thread and passes the parsed reply, or nothing on
 * failure, to PlanHandler. The handler ends both refresh indicators, then replaces or appends rows
 * depending on pageNum. pageNum is the shared cursor: refresh and the refreshReadPlan event reset
 * it to 1, load-more raises it, and a failed later page lowers it again.
 */
package com.norvevia.activity.ReadCalendar;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.adapter.CalendarPlanAdapter;
import com.norvevia.bean.CalendarPlanBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.view.refresh.CustomRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiClient;
import unnamed.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import okhttp3.Call;
import okhttp3.Response;
import org.greenrobot.eventbus.Subscribe;

public class MyPlanListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private LinearLayout backLayout;
    private TextView titleView;
    private CalendarPlanAdapter adapter;
    /**
     * Backing list handed to the adapter when it is built; rows come in later through setNewData
     * and addData.
     */
    List<CalendarPlanBean.DataBean.ListBean> planList;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout containerLayout;

    /**
     * Only this what-code is handled by PlanHandler, for both success and failure.
     */
    private static final int MESSAGE_PLAN_LOADED = 100;
    /**
     * Page currently requested, starting at 1; the value 1 makes the handler replace the rows
     * instead of appending.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    /**
     * Last reply handed to the handler, or null after a failure; the load-more listener reads it
     * to decide whether another page exists.
     */
    private CalendarPlanBean planBean;


    @Override
    public int getLayoutId() {
        return R.layout.activity_plan_list;
    }

    @Override
    public void initAfterCreate() {

    }

    @Override
    public void initViews() {
        planList = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_view);
        backLayout = findViewById(R.id.back_layout);
        titleView = findViewById(R.id.title_text);
        refreshLayout = findViewById(R.id.refresh_layout);
        containerLayout = findViewById(R.id.container_layout);

        titleView.setText("我的计划列表");
        backLayout.setOnClickListener(backClickListener);
        adapter = new CalendarPlanAdapter(planList);
        recyclerView.setAdapter(adapter);
        // The footer is added once here and stays after every data change.
        View footView = View.inflate(this, R.layout.footer_view_plan_list, null);
        adapter.addFooterView(footView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The reply comes back through the handler on a later main-thread pass, so the listeners
        // set below are in place before it is handled.
        loadPlanList();
        refreshLayout.setRefreshHeader(new CustomRefreshHeader(this,getResources().getColor(R.color.date_view_text_chosen_color)));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Back to the first page, so the handler swaps in the new rows instead of
                // appending them.
                pageNum = 1;
                loadPlanList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With no usable reply yet, a load is tried anyway; for example, after page 1
                // reports a next page, pageNum becomes 2 and page 2 is requested.
                if (planBean==null || planBean.getData()==null || planBean.getData().isHasNextPage()) {
                    pageNum++;
                    loadPlanList();
                }else {
                    ToastUtils.showText("没有更多数据");
                    // No request is made on this path, so the load-more spinner has to be stopped
                    // here.
                    refreshLayout.finishLoadMore();
                    refreshLayout.setNoMoreData(true);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    private void loadPlanList(){
        Map<String, String> params = new LinkedHashMap<>();
        // Values are sent as strings; LinkedHashMap keeps pageNum before pageSize in the built
        // query.
        params.put("pageNum", ""+pageNum);
        params.put("pageSize", ""+pageSize);
        String url = ApiClient.buildUrl(ApiClient.MY_PLAN_LIST, params);
        // The callback does not touch views. It parses the body and posts the result to handler.
        // On failure a message without a reply is posted, so the indicators still finish.
        ApiClient.get(url, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // msg.obj stays null, which the handler treats as a failed load.
                Message message = Message.obtain();
                message.what = MESSAGE_PLAN_LOADED;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                // This local shadows the field. The field is only written on the main thread, in
                // the handler.
                CalendarPlanBean planBean = new Gson().fromJson(result, CalendarPlanBean.class);

                Message message = Message.obtain();
                message.what = MESSAGE_PLAN_LOADED;
                message.obj = planBean;
                handler.sendMessage(message);
            }


        }, 5);
    }



    /**
     * Inner class, so it reads the activity's fields directly; the weak reference only serves as
     * the check that the activity still exists.
     */
    class PlanHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        PlanHandler(Activity activity) {
            activityRef = new WeakReference<>( activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyPlanListActivity activity = (MyPlanListActivity) activityRef.get();

            if (msg.what == MESSAGE_PLAN_LOADED && activity!=null) {
                // Both are finished because either a refresh or a load-more may have started this
                // request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Overwritten even with null, so after a failure the load-more listener will try
                // the next page again.
                planBean = (CalendarPlanBean) msg.obj;
                // A reply counts only with code "0" and a data block; anything else falls to the
                // rollback below.
                if (planBean != null && TextUtils.equals("0", planBean.getCode()) && planBean.getData()!=null) {
                    List<CalendarPlanBean.DataBean.ListBean> list = planBean.getData().getList();
                    // Page 1 replaces every row; later pages are appended after the rows already
                    // shown.
                    if (pageNum == 1) {
                        adapter.setNewData(list);
                    } else {
                        adapter.addData((Collection) list);
                    }
                    // This is the same setNoMoreData(true) call the load-more branch makes when planBean
                    // reports no next page.
                    if (!planBean.getData().isHasNextPage()) {
                        refreshLayout.setNoMoreData(true);
                    }
                } else if (pageNum > 1) {
                    // Undo the increment made by load-more. For example, if page 3 fails, pageNum
                    // returns to 2 and the next load-more asks for page 3 again.
                    pageNum--;
                }

            }

        }
    }

    /**
     * Built while the activity is constructed, so it is bound to the looper of that thread.
     */
    private PlanHandler handler = new PlanHandler(this);

    @Override
    public boolean usesEventBus() {
        return true;
    }

    /**
     * MAIN mode delivers on the main thread, matching the thread the handler uses for pageNum.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event != null && EventTag.refreshReadPlan.equals(event.getEventTag())) {
            pageNum = 1;
            loadPlanList();
        }
    }

}
