/*
 * Shows the user's browsing history as a paged, swipe-to-delete list under a header with a count
 * and a percentage, and lets the user delete one record, clear them all or open a share dialog.
 * Each network call goes through ApiClient, parses the JSON reply with Gson inside the callback
 * and posts only the bean to RecordHandler. The handler does all view and list updates on the main
 * thread. Paging state lives in currentPage and pageData: refresh goes back to page 1, and
 * load-more moves on only while pageData reports a next page. setupList must run before replies
 * are handled, because the handler uses the adapter, refresh layout and header views it creates.
 */
package com.norvevia.activity.mySet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.adapter.BrowseAdapter;
import com.norvevia.bean.BrowseRecordBean;
import com.norvevia.bean.DataUserBrowseBean;
import com.norvevia.bean.DeleteBrowseBean;
import com.norvevia.dialog.DialogBrowseShareFragment;
import com.norvevia.view.SlideRecyclerView;
import com.norvevia.view.refresh.CustomRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.ApiClient;
import unnamed.CalendarNavigator;
import unnamed.DialogUtils;
import okhttp3.FormBody;
import okhttp3.Call;
import okhttp3.Response;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import unnamed.LogUtils;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.ToastUtils;

/**
 * 我的-足迹
 */

public class BrowseActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Message codes that tell RecordHandler which bean type sits in msg.obj. A failed list load
     * still sends MSG_LOAD_RECORDS, but with a null obj.
     */
    private static final int MSG_LOAD_RECORDS = 101;
    private static final int MSG_DELETE_RECORD = 102;
    private static final int MSG_LOAD_USER_INFO = 103;
    private static final int MSG_CLEAR_RECORDS = 104;

    private LinearLayout backButton;
    private TextView titleView;

    private SlideRecyclerView recordList;
    private SmartRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private BrowseAdapter adapter;
    /**
     * Paging info from the latest successful list reply, read by load-more. It stays null until
     * the first page arrives, so pulling up before then only marks that there is no more data.
     */
    private BrowseRecordBean.DataBean pageData;
    private BrowseRecordBean browseRecord;

    /**
     * Backing list shared with the adapter. It is changed in place (clear, addAll, adapter.remove)
     * and never reassigned after initAfterCreate, so the adapter always sees the same instance.
     */
    private List<BrowseRecordBean.DataBean.ListBean> records;
    /**
     * 1-based number of the last page requested. reloadRecords resets it, load-more increments it,
     * and a failed load above page 1 steps it back.
     */
    private int currentPage = 1;

    private View headerView;
    private TextView countView;
    private TextView weightView;
    private TextView shareButton;
    private TextView emptyView;

    /**
     * Static, so the latest user-info reply outlives this activity instance; the share click reads
     * its count from here.
     */
    private static DataUserBrowseBean userBrowse;

    private TextView clearButton;

    /**
     * Built in the field initialiser while the activity is constructed, so it runs messages on the
     * main looper, where view updates are allowed.
     */
    private RecordHandler handler = new RecordHandler(this);

    @Override
    public void initAfterCreate() {

        titleView = (TextView) findViewById(2131297570);
        titleView.setText("最近浏览");
        backButton = (LinearLayout) findViewById(2131296737);
        backButton.setOnClickListener(this);

        clearButton = (TextView) findViewById(2131297535);
        clearButton.setText("清空");
        clearButton.setTextColor(ContextCompat.getColor(this, 2131099834));
        clearButton.setVisibility(View.VISIBLE);
        clearButton.setOnClickListener(this);

        recordList = (SlideRecyclerView) findViewById(2131296524);
        refreshLayout = (SmartRefreshLayout) findViewById(2131297148);
        emptyView = (TextView) findViewById(2131297282);

        records = new ArrayList<>();
        setupList();
        // Loading page 1 directly leaves currentPage as it is, which is already 1 at this point.
        loadRecords(1, 10);
        loadUserInfo();
    }

    @Override
    public int getLayoutId() {
        return 2131427374;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void onClick(View v) {

        // One listener serves the title-bar back button, the clear button and the header's share
        // button, chosen by view id.
        switch (v.getId()) {

            case 2131296737:            // 返回
                finish();
                break;
            case 2131297535:            // 清空
                showClearConfirm();
                break;
            case 2131297542:            // 分享
                // Share does nothing until a user-info reply with data has been stored.
                if (userBrowse != null && userBrowse.getData() != null) {
                    DialogBrowseShareFragment dialog = DialogBrowseShareFragment.newInstance(userBrowse.getData().getCount());
                    addFragment(dialog);
                }
                break;
        }
    }

    /**
     * 设置列表
     */
    private void setupList() {

        layoutManager = new LinearLayoutManager(this);
        recordList.setLayoutManager(layoutManager);
        reloadRecords();
        loadUserInfo();

        // Pull-to-refresh empties the rows at once and then refetches page 1. Load-more asks for
        // the next page only while the last reply said one exists; otherwise it marks the footer
        // as finished.
        refreshLayout.setRefreshHeader(new CustomRefreshHeader(this, getResources().getColor(2131099706)))
                .setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                        if (records != null) {
                            records.clear();
                            adapter.notifyDataSetChanged();
                        }
                        reloadRecords();
                    }
                })
                .setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                        if (pageData != null && pageData.isHasNextPage()) {

                            currentPage++;
                            loadRecords(currentPage, 10);
                        } else {

                            BrowseActivity.this.refreshLayout.setNoMoreData(true);
                        }
                    }
                });

        // The adapter wraps records directly, so rows change through clear or addAll on records
        // followed by notifyDataSetChanged.
        adapter = new BrowseAdapter(records);
        recordList.setAdapter(adapter);
        adapter.openLoadAnimation();
        adapter.setOnItemChildClickListener(this);

        // The header holds the count and percentage text and the share button, and it sits above
        // the records in the same RecyclerView.
        headerView = getLayoutInflater().inflate(2131427555, null);
        countView = (TextView) headerView.findViewById(2131297231);
        weightView = (TextView) headerView.findViewById(2131297335);
        shareButton = (TextView) headerView.findViewById(2131297542);
        shareButton.setOnClickListener(this);
        adapter.addHeaderView(headerView);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // position indexes records, and the tapped child's view id picks one of three actions:
        // delete, open the user's page or open the book flow.
        BrowseRecordBean.DataBean.ListBean item = records.get(position);
        switch (view.getId()) {

            case 2131296540:        // 删除记录
                removeRecord(item.getId(), position);
                break;
            case 2131296566:        // 进入用户主页
                CalendarNavigator.toUserHomepage(BrowseActivity.this, item.getBookFlowUserId());
                break;
            case 2131296993:        // 记录操作进行跳转
                CalendarNavigator.openBookFlow(this, item.getBookFlowId(), item.getBookFlowUserId());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result on to UMShareAPI, which handles replies from share targets started on
        // this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 清除记录
     */
    public void removeRecord(String id, int position) {

        // The server delete is sent first, then the row is removed from the adapter and any open
        // slide menu closes. The local removal does not wait for the reply.
        deleteRecord(id);
        adapter.remove(position);
        recordList.closeMenu();
    }

    /**
     * 分页加载浏览记录
     */
    public void loadRecords(int pageNum, int pageSize) {

        // Page number and size go as query parameters; for example, loadRecords(2, 10) asks for
        // the second page of ten.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("pageNum", pageNum + "");
        params.put("pageSize", pageSize + "");

        String url = ApiClient.buildUrl(ApiClient.BROWSE_LIST, params);
        ApiClient.get(url, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // A failure still posts MSG_LOAD_RECORDS with no bean, so the handler stops the
                // spinners and can step the page back.
                showError(e);
                Message msg = Message.obtain();
                msg.what = MSG_LOAD_RECORDS;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Parsing happens inside the callback, and only the resulting bean crosses to the
                // handler, which owns every view update.
                String content = response.body().string();
                LogUtils.e(content);
                Gson gson = new Gson();
                BrowseRecordBean recordBean = gson.fromJson(content, BrowseRecordBean.class);

                Message msg = Message.obtain();
                msg.what = MSG_LOAD_RECORDS;
                msg.obj = recordBean;
                handler.sendMessage(msg);
            }
        }, 5);
    }

    /**
     * 删除浏览记录
     */
    public void deleteRecord(String id) {

        // An empty form body is the DELETE payload; the record id travels in the URL query.
        FormBody formBody = new FormBody.Builder().build();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("id", id);
        String url = ApiClient.buildUrl(ApiClient.BROWSE_DELETE, params);
        ApiClient.delete(url, formBody, new ApiClient.ApiCallback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String content = response.body().string();
                LogUtils.e(content);
                Gson gson = new Gson();
                DeleteBrowseBean recordBean = gson.fromJson(content, DeleteBrowseBean.class);

                Message msg = Message.obtain();
                msg.what = MSG_DELETE_RECORD;
                msg.obj = recordBean;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {

                showError(e);
            }
        }, 5);
    }

    /**
     * 加载用户信息
     */
    public void loadUserInfo() {

        // Failures are ignored here, so the header keeps its current text, and share needs a
        // stored reply with data before it does anything.
        ApiClient.get(ApiClient.BROWSE_USER_DATA, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String content = response.body().string();
                LogUtils.e(content);
                Gson gson = new Gson();
                DataUserBrowseBean recordBean = gson.fromJson(content, DataUserBrowseBean.class);

                Message msg = Message.obtain();
                msg.what = MSG_LOAD_USER_INFO;
                msg.obj = recordBean;
                handler.sendMessage(msg);
            }
        }, 5);
    }

    /**
     * 清空浏览记录
     */
    public void clearRecords() {

        FormBody formBody = new FormBody.Builder().build();

        // Clears every record with one DELETE that has no parameters. The local list is emptied
        // only when the handler sees code "0".
        ApiClient.delete(ApiClient.BROWSE_CLEAR, formBody, new ApiClient.ApiCallback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String content = response.body().string();
                LogUtils.e(content);
                Gson gson = new Gson();
                DeleteBrowseBean recordBean = gson.fromJson(content, DeleteBrowseBean.class);

                Message msg = Message.obtain();
                msg.what = MSG_CLEAR_RECORDS;
                msg.obj = recordBean;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {

                showError(e);
            }
        }, 5);
    }

    /**
     * 从第一页重新加载
     */
    public void reloadRecords() {

        // Resets paging before the fetch so the handler treats the reply as page 1 and replaces
        // the rows instead of appending.
        currentPage = 1;
        loadRecords(currentPage, 10);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops queued replies so none are handled after the views are torn down. The weak
        // reference covers the case where the activity has already been collected.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 显示清除记录的确认对话框
     */
    public void showClearConfirm() {

        // Only the confirming button's listener is supplied here; it starts clearRecords and then
        // dismisses the dialog.
        DialogUtils.showDialog(this, "是否清空浏览记录？", "清空后无法找回，但不影响阅读数据", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                clearRecords();
                dialog.dismiss();
            }
        }, "清空", "放弃", 0);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pairs with MobclickAgent.onPause so Umeng analytics can track time on this screen.
        MobclickAgent.onResume(BrowseActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(BrowseActivity.this);
    }

    /**
     * Static with a weak reference, so queued replies don't keep a finished activity alive. Each
     * case checks the activity for null and does nothing once it has been collected.
     */
    static class RecordHandler extends Handler {

        private final WeakReference<Activity> activityRef;

        RecordHandler(Activity activity) {

            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The cast relies on the handler being built with a BrowseActivity, as the field
            // initialiser does.
            BrowseActivity activity = (BrowseActivity) activityRef.get();
            BrowseRecordBean recordBean;
            DeleteBrowseBean deleteBrowseBean;
            switch (msg.what) {

                case MSG_LOAD_RECORDS:
                    if (activity != null) {
                        recordBean = (BrowseRecordBean) msg.obj;
                        // Both spinners stop on every outcome, because this one message serves
                        // refresh, load-more and failure.
                        activity.refreshLayout.finishLoadMore();
                        activity.refreshLayout.finishRefresh();

                        // Only code "0" counts as success. Any other code shows the server's
                        // message and leaves the list as it was, and a null bean steps the page
                        // counter back so the missed page is asked for again.
                        if (recordBean != null && "0".equals(recordBean.getCode())) {

                            List<BrowseRecordBean.DataBean.ListBean> list = recordBean.getData().getList();
                            // Page 1 replaces the rows: opening the screen asks for it twice (setupList and initAfterCreate).
                            if (activity.currentPage == 1) activity.records.clear();
                            activity.records.addAll(list);
                            activity.pageData = recordBean.getData();
                            activity.adapter.notifyDataSetChanged();
                            // The last-page flag sets the footer: the last page locks load-more,
                            // and any other page re-enables it after an earlier setNoMoreData.
                            if (recordBean.getData().isIsLastPage()) {

                                activity.refreshLayout.setNoMoreData(true);
                            } else {

                                activity.refreshLayout.resetNoMoreData();
                            }
                        } else if (recordBean != null) {

                            ToastUtils.show(activity, recordBean.getMsg());
                        } else if (activity.currentPage > 1) {

                            activity.currentPage--;
                        }

                        // The empty text follows the list size after any outcome, so a first load
                        // that fails or returns no rows shows it.
                        if (activity.records.size() > 0) {
                            activity.emptyView.setVisibility(View.GONE);
                        } else {
                            activity.emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case MSG_DELETE_RECORD:
                    if (activity != null) {

                        deleteBrowseBean = (DeleteBrowseBean) msg.obj;
                        // The server's message is shown whatever the code. The row was already
                        // removed in removeRecord.
                        if ("0".equals(deleteBrowseBean.getCode())) {
                            ToastUtils.show(activity, deleteBrowseBean.getMsg());
                        } else {
                            ToastUtils.show(activity, deleteBrowseBean.getMsg());
                        }
                    }
                    break;
                case MSG_LOAD_USER_INFO:
                    if (activity != null) {

                        // The reply is stored in the static field before the code check, so share
                        // reads whichever reply came last; its null-data check covers replies
                        // without data.
                        userBrowse = (DataUserBrowseBean) msg.obj;
                        if ("0".equals(userBrowse.getCode())) {

                            userBrowse.getData();
                            DataUserBrowseBean.DataBean data = userBrowse.getData();
                            // Spaces pad the numbers inside the header's sentence, and weight gets
                            // a percent sign. For example, count 12 and weight 35 become " 12 "
                            // and " 35% ".
                            activity.countView.setText(" " + data.getCount() + " ");
                            activity.weightView.setText(" " + data.getWeight() + "% ");
                        }
                    }
                    break;
                case MSG_CLEAR_RECORDS:
                    if (activity != null) {

                        deleteBrowseBean = (DeleteBrowseBean) msg.obj;
                        if ("0".equals(deleteBrowseBean.getCode())) {
                            // On success the list, adapter and empty text are reset locally rather
                            // than refetched.
                            activity.records.clear();
                            activity.adapter.notifyDataSetChanged();
                            activity.emptyView.setVisibility(View.VISIBLE);
                            ToastUtils.show(activity, "清除成功");
                        } else {
                            ToastUtils.show(activity, deleteBrowseBean.getMsg());
                        }
                    }
                    break;
            }
        }
    }
}
