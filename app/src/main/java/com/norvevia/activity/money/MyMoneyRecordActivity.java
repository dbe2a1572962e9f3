/*
 * Shows the user's gold balance and a list of recent gold earnings. The views are bound first and
 * the list adapter gets a header and a footer. Two GET requests then fetch the balance and the
 * records, and each response is parsed with Gson and handed as a Message to ActivityHandler. The
 * handler checks for a "0" code, then fills the balance texts or refills the records list the
 * adapter shares. A marquee of fixed strings flips while the screen is visible, with a page
 * counter beside it, and the buttons go back, open the withdrawal screen or show an explanation
 * dialog.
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
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gongwen.marqueen.SimpleMarqueeView;
import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.adapter.MoneyRecordAdapter;
import com.norvevia.bean.UserGoldRecordsBean;
import com.norvevia.bean.UserGoldsBean;
import com.norvevia.dialog.MoneyInfoFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.ApiClient;
import unnamed.EventBusHelper;
import okhttp3.Call;
import okhttp3.Response;
import unnamed.MoneyUtils;
import unnamed.ScreenUtils;
import unnamed.StatusBarUtils;
import com.gongwen.marqueen.SimpleMF;
import unnamed.ToastUtils;
import unnamed.ViewUtils;

/**
 * 金币收益记录
 */
public class MyMoneyRecordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView bannerImage;
    private RelativeLayout headerLayout;
    private ImageView backButton;
    private TextView titleText;
    private TextView goldText;
    private TextView moneyText;
    private TextView todayGoldText;
    private TextView withdrawButton;
    private SimpleMarqueeView<String> marqueeView;
    private ImageView icon;
    private TextView pageText;
    /**
     * Fixed-size list from the string array; its size is the denominator shown in pageText.
     */
    private List<String> marqueeTexts;
    /**
     * Current marquee page shown to the user, starting at 1 and cycled through 1..3 by the
     * animation listener in initViews.
     */
    private int pageIndex = 1;
    private TextView explainButton;
    private RecyclerView recyclerView;
    /**
     * One list object shared with the adapter for the activity's whole life; bindRecords refills
     * it in place rather than replacing it.
     */
    private List<UserGoldRecordsBean.DataBean.ListBean> records = new ArrayList<>();
    private MoneyRecordAdapter adapter;
    /**
     * Message codes that tell the handler which request a parsed response came from.
     */
    private static final int MSG_RECORDS = 110;
    private static final int MSG_GOLDS = 111;
    /**
     * Created while the activity is constructed, so it posts to that thread's looper, the main
     * thread for an activity; it holds the activity only weakly.
     */
    private ActivityHandler handler = new ActivityHandler(this);

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyMoneyRecordActivity.class));
    }

    @Override
    public int getLayoutId() {
        // ScreenUtils must be initialized before onPostInit and initRecyclerView call
        // ScreenUtils.getInstance() for scaled sizes, so it is done here with the layout lookup.
        ScreenUtils.init(this);
        return R.layout.activity_my_money_record;
    }

    @Override
    public void setStatusBarColor2() {
        StatusBarUtils.apply(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with stopFlipping in onStop so the marquee animates only while the screen is
        // visible.
        marqueeView.startFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        marqueeView.stopFlipping();
    }

    @Override
    public void initViews() {
        // Relies on marqueeView and pageText already being bound in initAfterCreate.
        marqueeTexts = Arrays.asList(getResources().getStringArray(R.array.array_money_marquee));
        SimpleMF marqueeFactory = new SimpleMF<String>(this);
        marqueeFactory.setData(marqueeTexts);
        marqueeView.setMarqueeFactory(marqueeFactory);
        // The out animation runs once per page change, so its start is used as the moment to
        // advance the counter.
        marqueeView.getOutAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Example: with pageIndex at 3 the increment gives 4, which resets to 1, and the
                // text becomes "1/N" with N the number of marquee strings.
                pageIndex++;
                if(pageIndex > 3) {
                    pageIndex = 1;
                }
                pageText.setText(pageIndex + "/" + marqueeTexts.size());
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Started here as well as in onStart, so flipping begins as soon as the factory is set.
        marqueeView.startFlipping();
        // The two requests are independent and may answer in either order; each updates separate
        // views.
        requestGolds();
        requestRecords();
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
    public void initData() {

    }

    @Override
    public void initAfterCreate() {
        bannerImage = (ImageView) findViewById(R.id.iv_banner);
        headerLayout = (RelativeLayout) findViewById(R.id.layout_header);
        backButton = (ImageView) findViewById(R.id.ic_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        goldText = (TextView) findViewById(R.id.tv_gold);
        moneyText = (TextView) findViewById(R.id.tv_money);
        todayGoldText = (TextView) findViewById(R.id.tv_today_gold);
        withdrawButton = (TextView) findViewById(R.id.tv_gohome);
        marqueeView = (SimpleMarqueeView) findViewById(R.id.marqueeView);
        icon = (ImageView) findViewById(R.id.iv_icon);
        pageText = (TextView) findViewById(R.id.tv_page);
        explainButton = (TextView) findViewById(R.id.tv_explain);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        backButton.setOnClickListener(this);
        explainButton.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        EventBusHelper.register(this);
        // Called last because it needs recyclerView to be bound already.
        initRecyclerView();
    }

    @Override
    public void onPostInit() {
        ViewUtils.setSizeAndMargins(withdrawButton, 169, 62, 0 , 33 , 0 , 0);
        ViewUtils.setSizeAndMargins(marqueeView, -1, 80, 0 , 0 , 0 , 0);
        ViewUtils.setSizeAndMargins(bannerImage, -1, 311, 0 , 0 , 0 , 0);
        ViewUtils.setTextSize(goldText, 70);
        ViewUtils.setTextSize(moneyText, 24);
        ViewUtils.setTextSize(todayGoldText, 28);
        // Horizontal padding is scaled from the design widths 113 and 80 through ScreenUtils, so
        // it follows the screen width.
        marqueeView.setPadding(ScreenUtils.getInstance().scaleWidth(113), 0, ScreenUtils.getInstance().scaleWidth(80), 0);
        ViewUtils.setSizeAndMargins(icon, 65, 32, 0, 0, 29, 0);
        ViewUtils.setMargins(moneyText, 16, 0 ,19 ,0);
        ViewUtils.setMargins(headerLayout, 36, 0, 0, 0);
        ViewUtils.setMargins(goldText, 4, 0, 0, 0);
        ViewUtils.setMargins(todayGoldText, 0, 2, 0, 0);
        recyclerView.setPadding(ScreenUtils.getInstance().scaleWidth(29), 0, ScreenUtils.getInstance().scaleWidth(29), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.tv_gohome:
                // Opens the withdrawal screen without finishing this one, so back returns here.
                MyMoneyActivity.start(this);
                break;
            case R.id.tv_explain:
                // Shows a dialog fragment with a title and a numbered explanation of how gold is
                // earned, converted and can expire.
                addFragment( MoneyInfoFragment.newInstance("收益说明", "1、您可以通过完成悦读APP内提供的任务来赚取金币。\n" +
                        "2、通过活动赚取的金币均会累计入您的个人账户。在提现时金币会按照当前汇率成现金，汇率受平台发展情况的影响，会有浮动。具体汇率以提现页面的展示为准。\n" +
                        "3、若金币没有及时到账，别担心，可能会有延迟；\n" +
                        "4、如若您连续20天没有登录悦读APP，那么您账户里的金币将会过期，系统会在到期前发送提现提醒，逾期未提现则视为您自愿放弃提现的权利，账户金币将被清零。\n" +
                        "5、我们采用先进的人工智能结合人工审核的方式来分析用户的行为。如果用户以任何不正当手段、舞弊或违规等方式参加本活动，一经发现，悦读有权对该用户采取限制登录、封禁账号、不发放金币奖励，收回已获取的金币等措施，亦有权追讨已提现的金额，并保留追究其法律责任的权利。"));
                break;
        }
    }

    private void showGoldInfo(UserGoldsBean.DataBean bean) {
        // A null bean leaves the previous texts in place.
        if(bean != null) {
            goldText.setText(bean.getGold() + "");
            todayGoldText.setText("今日金币 " + bean.getTodayGold());
            // An exact 0.0 hides the money line entirely; any other value, say 1.5, shows "约" plus
            // the MoneyUtils.format result plus "元".
            if(bean.getMoney() == 0.0) {
                moneyText.setVisibility(View.GONE);
            }else {
                moneyText.setVisibility(View.VISIBLE);
                moneyText.setText("约" + MoneyUtils.format(bean.getMoney()) + "元");
            }
        }
    }

    public void initRecyclerView() {
        // The adapter is given the same records list that bindRecords later refills.
        adapter = new MoneyRecordAdapter(records);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Header and footer use the platform one-line list layout with no parent, then are styled
        // in code.
        View headerView = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
        TextView textView = headerView.findViewById(android.R.id.text1);
        textView.setText("金币收益记录");
        textView.setTextColor(getResources().getColor(R.color.textview_main_dark));
        textView.setTextSize(16);
        textView.getPaint().setFakeBoldText(true);
        textView.setGravity(Gravity.LEFT);
        textView.setPadding(0, ScreenUtils.getInstance().scaleHeight(56), 0, ScreenUtils.getInstance().scaleHeight(26));
        adapter.addHeaderView(headerView);

        View footerView = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
        TextView textView2 = footerView.findViewById(android.R.id.text1);
        textView2.setText("仅记录最近七天的收益记录");
        textView2.setTextColor(getResources().getColor(R.color.textview_main_light));
        textView2.setTextSize(12);
        textView2.setGravity(Gravity.CENTER);
        adapter.addFooterView(footerView);
    }

    private void bindRecords(UserGoldRecordsBean.DataBean data) {
        // Clearing and refilling keeps the same list object the adapter holds, and each response
        // replaces the previous records instead of appending to them.
        records.clear();
        records.addAll(data.getList());
        adapter.setNewData(records);
    }


    public void requestRecords() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Asks for up to 1000 records in one page, so no paging is done on scroll.
        params.put("pageSize", "1000");
        ApiClient.get(ApiClient.buildUrl(ApiClient.GOLD_RECORDS_URL, params), new ApiClient.ApiCallback() {
            // A failed request does nothing, so the list stays as it was.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in result for both logging and
                // parsing.
                String result = response.body().string();
                Log.d(className, "onResponse: " + result);
                Gson gson = new Gson();
                UserGoldRecordsBean entity = gson.fromJson(result, UserGoldRecordsBean.class);
                // Gson returns null for an empty body, and then no message is sent.
                if (entity != null) {
                    // Message.obtain takes a message from the shared pool instead of allocating
                    // one.
                    Message message = Message.obtain();
                    message.what = MSG_RECORDS;
                    message.obj = entity;
                    // Updating views happens in handleMessage on the handler's thread, not in this
                    // callback.
                    handler.sendMessage(message);
                }
            }
        },5);
    }

    public void requestGolds() {
        // No query parameters are needed, so the plain URL is used without buildUrl.
        ApiClient.get( ApiClient.USER_GOLDS_URL, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.d(className, "onResponse: " + result);
                Gson gson = new Gson();
                UserGoldsBean entity = gson.fromJson(result, UserGoldsBean.class);
                if (entity != null) {
                    Message message = Message.obtain();
                    message.what = MSG_GOLDS;
                    message.obj = entity;
                    handler.sendMessage(message);
                }
            }
        },5);
    }

    /**
     * Static with a weak reference so a pending message does not keep a finished activity in
     * memory.
     */
    static class ActivityHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        ActivityHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            MyMoneyRecordActivity myMoneyActivity = (MyMoneyRecordActivity) activity;
            // The activity may already be gone when a response arrives
            if (myMoneyActivity == null) {
                return;
            }
            UserGoldsBean userGoldsBean;
            UserGoldsBean.DataBean goldBean;
            switch (msg.what) {
                case MSG_GOLDS:
                    userGoldsBean = (UserGoldsBean) msg.obj;
                    // A missing body or data is dropped silently; a non-"0" code also shows
                    // nothing here, unlike the records case.
                    if (userGoldsBean == null || userGoldsBean.getData() == null) {
                        break;
                    }
                    goldBean = userGoldsBean.getData();
                    if ("0".equals(userGoldsBean.getCode()) ) {
                        myMoneyActivity.showGoldInfo(goldBean);
                    }
                    break;
                case MSG_RECORDS:
                    UserGoldRecordsBean recordsBean = (UserGoldRecordsBean) msg.obj;
                    if (recordsBean == null || recordsBean.getData() == null) {
                        break;
                    }

                    // Only code "0" fills the list; any other code shows the server's msg as a
                    // toast and leaves the current records on screen.
                    if ("0".equals(recordsBean.getCode())) {
                        myMoneyActivity.bindRecords(recordsBean.getData());
                    }else {
                        ToastUtils.show(myMoneyActivity, recordsBean.getMsg());
                    }
                    break;
            }
        }
    }
}
