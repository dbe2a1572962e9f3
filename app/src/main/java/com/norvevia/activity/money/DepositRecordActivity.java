/*
 * Shows the user's withdrawal history in a RecyclerView. loadRecords sends one GET for the
 * records, and the parsed reply is posted to RecordHandler on the main thread. There, code "0"
 * passes the bean to showRecords and any other code shows the server's msg. showRecords swaps both
 * the records field and the adapter data, so a later child click always indexes what is on screen.
 * A null or empty list gets an inflated footer view instead of rows.
 */
package com.norvevia.activity.money;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.adapter.DepositRecordAdapter;
import com.norvevia.bean.DepositRecordBean;
import com.norvevia.dialog.DepositListFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.ApiClient;
import unnamed.EventBusHelper;
import unnamed.ToastUtils;
import unnamed.ScreenUtils;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Lists past withdrawals. Tapping a child view of a row opens DepositListFragment for that record.
 */
public class DepositRecordActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Message code that RecordHandler matches to the records reply; no other message is sent to
     * it.
     */
    private static final int REQUEST_RECORDS = 111;

    private RelativeLayout backLayout;
    private ImageView backImage;
    private TextView titleView;
    private DepositRecordAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Starts as an empty list that the adapter is built on in initAfterCreate; showRecords later
     * replaces the reference with the server's list.
     */
    private List<DepositRecordBean.DataBean.ListBean> records = new ArrayList<>();

    /**
     * Set up as a field initializer, so it exists before any lifecycle method runs and loadRecords
     * can post to it.
     */
    private RecordHandler handler = new RecordHandler(DepositRecordActivity.this);

    @Override
    public int getLayoutId() {
        // Sets up ScreenUtils for this activity before the layout id is returned; the scaleHeight
        // padding in initAfterCreate depends on it.
        ScreenUtils.init(this);
        return 2131427381;
    }

    /**
     * No extras are passed; the screen loads its own data.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DepositRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        // Loading starts here. The list fills in later, when handler gets the reply.
        loadRecords();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initAfterCreate() {
        backLayout = findViewById(2131296737);
        backImage = findViewById(2131296663);
        titleView = findViewById(2131297570);
        recyclerView = findViewById(2131297071);

        titleView.setText("提现记录");

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(DepositRecordActivity.this));
        // Built on the empty records list, so no rows show until showRecords calls setNewData.
        adapter = new DepositRecordAdapter(records);
        recyclerView.setAdapter(adapter);

        // Registered so a later EventBusHelper.finishAll from another screen also closes this one.
        EventBusHelper.add(this);

        // Adds equal top and bottom padding of 15 scaled through ScreenUtils.
        recyclerView.setPadding(0, ScreenUtils.getInstance().scaleHeight(15), 0, ScreenUtils.getInstance().scaleHeight(15));
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignore a click whose position is not in the current list, e.g. before records arrive or
        // when the list is empty.
        if (records == null || records.size() == 0 || records.size() <= position)
            return;
        // Builds the detail fragment from the tapped record and shows it through addFragment.
        addFragment(DepositListFragment.newInstance(records.get(position)));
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

    @Override
    public void onPostInit() {

    }

    /**
     * pageSize is the only query parameter. The body is read and parsed on the callback thread,
     * then handed to handler. A network failure posts nothing, so the list stays empty with
     * neither toast nor empty view.
     */
    public void loadRecords() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // One request for up to 1000 records; no further pages are loaded.
        params.put("pageSize", "1000");
        ApiClient.get(ApiClient.buildUrl(ApiClient.depositRecordUrl, params),
                new ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Log.e("test", " DepositRecordActivity onResponse  " + result);
                        DepositRecordBean bean = new Gson().fromJson(result, DepositRecordBean.class);

                        Message msg = Message.obtain();
                        msg.what = REQUEST_RECORDS;
                        msg.obj = bean;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                    }
                }, 5);
    }

    private void showRecords(DepositRecordBean bean) {
        // The field is replaced by the server list, so onItemChildClick indexes the same list the
        // adapter shows. It may be null.
        records = bean.getData().getList();

        if (records != null && records.size() > 0) {
            adapter.setNewData(records);
            // The click listener is attached only when there is at least one record.
            adapter.setOnItemChildClickListener(DepositRecordActivity.this);
        } else {
            // A null or empty list shows the empty-state layout instead of rows.
            View emptyView = getLayoutInflater().inflate(2131427471, null);
            adapter.addFooterView(emptyView);
            recyclerView.setBackgroundColor(0xfdfefe);
        }
    }

    class RecordHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        RecordHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null once the activity has been collected; the message is then dropped.
            DepositRecordActivity activity = (DepositRecordActivity) activityRef.get();
            switch (msg.what) {
                case REQUEST_RECORDS:
                    if (activity != null) {
                        DepositRecordBean bean = (DepositRecordBean) msg.obj;
                        // Code "0" means success. Otherwise the server's msg is shown.
                        if ("0".equals(bean.getCode())) {
                            // showRecords runs on the activity that created this handler and
                            // replaces both records and the adapter data.
                            showRecords(bean);
                        } else {
                            ToastUtils.show(activity, bean.getMsg());
                        }
                    }
                    break;
            }
        }
    }

}
