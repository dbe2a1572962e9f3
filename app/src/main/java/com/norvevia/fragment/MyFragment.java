package com.norvevia.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norvevia.R;
import com.norvevia.activity.ReadCalendar.EditReadPlanActivity;
import com.norvevia.activity.ReadCalendar.MyNewReadCalendarActivity;
import com.norvevia.activity.createBook.CreateBookNewActivity;
import com.norvevia.activity.homepage.FeedbackActivity;
import com.norvevia.activity.homepage.MainActivity;
import com.norvevia.activity.homepage.SetUpActivity;
import com.norvevia.activity.login.BindPhoneActivity;
import com.norvevia.activity.money.MyMoneyRecordActivity;
import com.norvevia.activity.mySet.AboutUsActivity;
import com.norvevia.activity.mySet.BookLikeActivity;
import com.norvevia.activity.mySet.BookToReadActivity;
import com.norvevia.activity.mySet.BrowseActivity;
import com.norvevia.activity.mySet.MyFansActivity;
import com.norvevia.activity.mySet.MyFollowActivity;
import com.norvevia.activity.mySet.MyGradeActivity;
import com.norvevia.activity.mySet.MyMedalActivity;
import com.norvevia.activity.mySet.NewsActivity;
import com.norvevia.activity.mySet.PersonalHomepageActivity;
import com.norvevia.activity.mySet.PublishNorveviaActivity;
import com.norvevia.activity.mySet.TaskCenterActivity;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.BookPublishBean;
import com.norvevia.bean.MyReadPlanBean;
import com.norvevia.bean.MyReadPlanDaoBean;
import com.norvevia.bean.UnReadBean;
import com.norvevia.bean.UserDetailBean;
import com.norvevia.bean.UserDetailDaoBean;
import com.norvevia.bean.UserTaskBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.dao.MyReadPlanDaoBeanDao;
import com.norvevia.dao.UserDetailDaoBeanDao;
import com.norvevia.dialog.DialogReadSubsidyFragment;
import com.norvevia.dialog.DialogTakeBackFragment;
import com.norvevia.dialog.NewPeopleAwardFragment;
import com.norvevia.weight.NumberRunningTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiClient;
import unnamed.BookListAdapter;
import unnamed.CalendarNavigator;
import unnamed.ClickUtils;
import unnamed.DaoHolder;
import unnamed.DensityUtil;
import org.greenrobot.eventbus.EventBus;
import okhttp3.FormBody;
import okhttp3.Call;
import okhttp3.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import unnamed.LogUtils;
import unnamed.MoneyUtils;
import unnamed.PrefsUtils;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TimeUtils;
import unnamed.VersionUtils;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    private ImageView ivPortrait;
    private static final int MSG_USER_DETAIL = 100;
    private static final int MSG_BOOK_LIST = 101;
    private static final int MSG_SPARE = 102;
    private static final int MSG_UNREAD = 104;
    private static final int MSG_READ_PLAN = 105;
    private static final int MSG_USER_TASK = 106;
    private RelativeLayout rlFeedback;
    private RelativeLayout rlBookToRead;
    private RelativeLayout rlBookLike;
    private RelativeLayout rlPersonalHomepage;
    private RelativeLayout rlBrowse;
    private RelativeLayout rlBindPhone;
    private RelativeLayout rlNews;
    private RelativeLayout rlAbout;
    private LinearLayout llBookList;
    private LinearLayout llNotPublish;
    private LinearLayout llPublish;
    private LinearLayout llCloseBindPhone;
    private LinearLayout llSetUp;
    private UserDetailDaoBean userDetail;
    private TextView tvNickname;
    private TextView tvPublishNorvevia;
    private boolean isLogin;
    private ImageView ivDottedLine;
    private TextView tvBookCount;
    private TextView tvNotPublish;
    private TextView tvLastMonthCount;
    private TextView tvBindPhone;
    private RelativeLayout rlRootView;
    private GridView gvBooks;
    private BookListAdapter bookListAdapter;
    private LinearLayout llAddPlan;
    private LinearLayout llReadPunch;
    private View transparentView;
    private TextView tvGoMakeBook;
    private View titleView;
    private ImageView ivPlanStatus;
    private TextView tvPlanStatus;
    private TextView tvPlanTips;
    private TextView tvPlanContent;
    private ImageView ivTips;
    private TextView tvMonthDay;
    private ProgressBar pbPlanProgress;
    private Context context;
    private boolean initialized = false;
    private View rootView;
    private RelativeLayout rlPublishNorvevia;
    private TextView tvTaskCenter;
    private TextView tvLevel;
    private TextView tvThumbUpCount;
    private TextView tvFansCount;
    private TextView tvStarCount;
    private NumberRunningTextView tvGold;
    private TextView tvGoldMoney;
    private LinearLayout llUserGrade;
    private TextView tvGetMoney;
    private TextView tvGoldText;
    private ImageView ivUserGrade;
    private LinearLayout llMyFollow;
    private LinearLayout llUserFans;
    public TextView tvUnread;
    public ViewFlipper viewFlipper;
    public int extraGold;
    private boolean showRemindDialog = false;
    private boolean goldRefreshed;
    public int refreshCount = 0;
    private ScrollView scrollView;
    private MyReadPlanDaoBeanDao readPlanDao;
    private UserDetailDaoBeanDao userDetailDao;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my, container, false);
        context = getContext();
        EventBus.getDefault().register(this);
        ivPortrait = (ImageView) rootView.findViewById(R.id.id_user_portrait);
        llSetUp = (LinearLayout) rootView.findViewById(R.id.ll_mine_vip);
        rlFeedback = (RelativeLayout) rootView.findViewById(R.id.rl_mine_vip);
        rlBookToRead = (RelativeLayout) rootView.findViewById(R.id.rl_vip_record);
        rlNews = (RelativeLayout) rootView.findViewById(R.id.rl_my_message);
        rlBookLike = (RelativeLayout) rootView.findViewById(R.id.rl_vip_collection);
        rlAbout = (RelativeLayout) rootView.findViewById(R.id.rl_mine_about);
        rlPersonalHomepage = (RelativeLayout) rootView.findViewById(R.id.rl_editor_userInfo);
        tvNickname = (TextView) rootView.findViewById(R.id.tv_user_name);
        scrollView = (ScrollView) rootView.findViewById(R.id.my_scrollView);

        llBookList = (LinearLayout) rootView.findViewById(R.id.ll_cancer_tobe_bookList);
        tvBookCount = (TextView) rootView.findViewById(R.id.tv_my_sssue_book_count);
        llNotPublish = (LinearLayout) rootView.findViewById(R.id.ll_not_publish);
        llPublish = (LinearLayout) rootView.findViewById(R.id.ll_publish);
        tvNotPublish = (TextView) rootView.findViewById(R.id.tv_not_publish_norvevia);
        tvLastMonthCount = (TextView) rootView.findViewById(R.id.tv_last_month_count);
        tvLastMonthCount.setVisibility(View.GONE);
        //浏览记录
        rlBrowse = (RelativeLayout)rootView.findViewById(R.id.rl_look_records);
        tvPublishNorvevia = (TextView)rootView.findViewById(R.id.tv_publish_liu_shu);
        rlPublishNorvevia = (RelativeLayout)rootView.findViewById(R.id.rl_publish_norvevia);
        tvLevel = (TextView)rootView.findViewById(R.id.tv_mine_lv);
        tvThumbUpCount = (TextView)rootView.findViewById(R.id.tv_star_num);
        tvFansCount = (TextView)rootView.findViewById(R.id.tv_fans);
        tvStarCount = (TextView)rootView.findViewById(R.id.tv_thumb_up);
        tvGold = (NumberRunningTextView) rootView.findViewById(R.id.tv_gold);
        tvGoldMoney = (TextView)rootView.findViewById(R.id.tv_gold_money);
        tvGetMoney = (TextView)rootView.findViewById(R.id.tv_get_money);
        tvGoldText = (TextView)rootView.findViewById(R.id.tv_gold_text);
        llUserGrade = (LinearLayout) rootView.findViewById(R.id.ll_user_grad);
        ivUserGrade = (ImageView) rootView.findViewById(R.id.iv_user_grad);
        llMyFollow = (LinearLayout)rootView.findViewById(R.id.ll_my_follow);
        llUserFans = (LinearLayout)rootView.findViewById(R.id.ll_user_fans);
        tvBindPhone = (TextView)rootView.findViewById(R.id.tv_bind_phone);
        rlBindPhone = (RelativeLayout)rootView.findViewById(R.id.rl_bind_phone);
        llCloseBindPhone = (LinearLayout)rootView.findViewById(R.id.ll_close);

        tvUnread = (TextView) rootView.findViewById(R.id.tv_tab_left_unRead);
        ivDottedLine = (ImageView) rootView.findViewById(R.id.iv_mine_dotted_line);
        rlRootView = (RelativeLayout) rootView.findViewById(R.id.rl_mine_rootView);
        //书籍列表
        gvBooks = (GridView) rootView.findViewById(R.id.gv_book_item);
        viewFlipper = (ViewFlipper) rootView.findViewById(R.id.vf_group);
        llAddPlan = (LinearLayout) rootView.findViewById(R.id.ll_my_go_make_book);
        llReadPunch = (LinearLayout)rootView.findViewById(R.id.ll_go_read_punch);
        transparentView = rootView.findViewById(R.id.transparent_view);
        tvGoMakeBook = (TextView) rootView.findViewById(R.id.tv_go_make_book);
        titleView = rootView.findViewById(R.id.title_view);
        ivPlanStatus = (ImageView) rootView.findViewById(R.id.iv_no_make_book);
        tvPlanStatus = (TextView) rootView.findViewById(R.id.tv_title_name);
        tvPlanTips = (TextView)rootView.findViewById(R.id.tv_make_book_content);
        tvPlanContent = (TextView)rootView.findViewById(R.id.tv_month_name);
        ivTips = (ImageView) rootView.findViewById(R.id.iv_tips);
        tvMonthDay = (TextView)rootView.findViewById(R.id.tv_month_day);
        pbPlanProgress = (ProgressBar)rootView.findViewById(R.id.pb_month_numOfBooks);
        tvTaskCenter=(TextView)rootView.findViewById(R.id.tv_task_center);
        bookListAdapter = new BookListAdapter(activity);
        gvBooks.setAdapter(bookListAdapter);
        // 显示当前版本号，有新版本时显示更新标记
        TextView tvContent = (TextView) rootView.findViewById(R.id.tv_close_tips);
        ImageView ivUpdate = (ImageView) rootView.findViewById(R.id.iv_update);
        String newVersion = PrefsUtils.get("app_sersion", null);
        String oldVersion = VersionUtils.getVersionName(getActivity());
        if ((newVersion != null) && (!newVersion.isEmpty())) {
            if (VersionUtils.compare(newVersion, oldVersion) > 0) {
                ivUpdate.setVisibility(View.VISIBLE);
            } else {
                ivUpdate.setVisibility(View.INVISIBLE);
            }
        } else {
            ivUpdate.setVisibility(View.INVISIBLE);
        }
        tvContent.setText("版本" + oldVersion);
        return rootView;
    }

    /**
     * 打卡计划基础数据轮播
     */
    private void showPlanFlipper(MyReadPlanDaoBean data) {
        if (data == null) {
            return;
        }
        viewFlipper.removeAllViews();
        for (int i = 0; i < 3; i++) {
            View _View = View.inflate(getContext(), R.layout.item_my_fragment_layout, null);
            TextView item_title = (TextView) _View.findViewById(R.id.tv_item_title);
            TextView item_num = (TextView) _View.findViewById(R.id.tv_item_num);
            TextView item_bottom_text = (TextView) _View.findViewById(R.id.tv_item_text);
            switch (i) {
                case 0:
                    item_title.setText("今日记录");
                    item_num.setText("" + data.getPushBookFlowCount());
                    item_bottom_text.setText("条");
                    break;
                case 1:
                    item_title.setText("行动力超过");
                    item_num.setText(data.getWeight() + "%");
                    item_bottom_text.setText("用户");
                    break;
                case 2:
                    item_title.setText("累计阅读打卡");
                    item_num.setText(data.getPunchClockDay() + "/" + data.getPlanDay());
                    item_bottom_text.setText("天");
                    break;
            }
            viewFlipper.addView(_View);
        }
        viewFlipper.startFlipping();
    }

    private FragmentHandler handler = new FragmentHandler(this);

    class FragmentHandler extends Handler {
        private final WeakReference<Fragment> fragmentRef;

        FragmentHandler(Fragment tabExamsFragment) {
            fragmentRef = new WeakReference<>(tabExamsFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyFragment myFragment = (MyFragment) fragmentRef.get();
            if (myFragment == null) {
                return;
            }

            switch (msg.what) {
                case MSG_USER_DETAIL://基本信息
                    if (myFragment == null || myFragment.getActivity() == null) {
                        return;
                    }

                    UserDetailBean userDetailBean = (UserDetailBean) msg.obj;
                    if (userDetailBean != null && "0".equals(userDetailBean.getCode())) {
                        UserDetailDaoBean data = userDetailBean.getData();
                        userDetailDao.deleteAll();
                        userDetailDao.insert(data);
                        myFragment.userDetail = data;
                        myFragment.showUserDetail(data);

                        if (showRemindDialog) {
                            String newUser = data.getNewUserRemind();
                            MainActivity activity = (MainActivity) getActivity();
                            if (TextUtils.equals(newUser, "1")) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTime = sdf.format(System.currentTimeMillis());
                                String oldTime = sdf.format(PrefsUtils.get("new_user_task_time", 0L));
                                //新人奖励
                                if (!TextUtils.equals(nowTime, oldTime)) {
                                    activity.addFragment(DialogReadSubsidyFragment.newInstance(1));
                                    reportReadSubsidyShown();
                                }
                            }
                            //金币刷新时不再弹出新人任务提醒
                            if (goldRefreshed) {
                                showRemindDialog = false;
                                goldRefreshed = false;
                                return;
                            }

                            if (TextUtils.equals(data.getNewUserTaskRemind(), "1")) {
                                activity.addFragment(NewPeopleAwardFragment.newInstance(TimeUtils.toMillis(userDetailBean.getData().getNewUserTaskRemindTime())));
                                reportNewUserTaskShown();
                            }
                            showRemindDialog = false;
                            goldRefreshed = false;
                        }
                    }

                    break;
                case MSG_BOOK_LIST://书籍列表
                    if (myFragment == null || myFragment.getActivity() == null) {
                        return;
                    }
                    BookPublishBean bookPublishBean = (BookPublishBean) msg.obj;
                    if (bookPublishBean != null && "0".equals(bookPublishBean.getCode())) {
                        List<BookPublishBean.DataBean> dataBeanList = bookPublishBean.getData();
                        if (dataBeanList.size() > 0) {

                            myFragment.bookListAdapter.setData(dataBeanList);
                            //统计全部记录条数
                            int numOfBooks = 0;
                            for (int i = 0; i < dataBeanList.size(); i++) {
                                numOfBooks += dataBeanList.get(i).getBookFlowCount();
                            }
                            myFragment.tvBookCount.setText("全部" + numOfBooks + "条");
                            myFragment.gvBooks.setVisibility(View.VISIBLE);
                            myFragment.llNotPublish.setVisibility(View.GONE);
                            myFragment.llPublish.setVisibility(View.VISIBLE);
                        } else {
                            myFragment.llNotPublish.setVisibility(View.VISIBLE);
                            myFragment.llPublish.setVisibility(View.GONE);
                            myFragment.gvBooks.setVisibility(View.GONE);
                            myFragment.tvNotPublish.setText("暂无流书");
                        }
                    }

                    break;
                case MSG_UNREAD: {
                    //消息红点
                    UnReadBean unReadData = (UnReadBean) msg.obj;
                    if (unReadData == null || unReadData.getData() == null) {

                        if (myFragment.tvUnread == null) {
                            return;
                        }

                        myFragment.tvUnread.setVisibility(View.GONE);
                        return;
                    }
                    UnReadBean.DataBean data = unReadData.getData();

                    MainActivity mainActivity = (MainActivity) myFragment.getActivity();
                    if (myFragment.tvUnread == null) {
                        return;
                    }
                    if (mainActivity == null) {
                        return;
                    }
                    if (data.getUnReadAttentionCount() + data.getUnReadCommentCount() + data.getUnReadSystemMessageCount() + data.getUnReadThumbUpCount() > 0) {
                        myFragment.tvUnread.setVisibility(View.VISIBLE);
                        if (mainActivity.tabView != null) {
                            mainActivity.tabView.currentIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        myFragment.tvUnread.setVisibility(View.GONE);
                        if (mainActivity.tabView != null && mainActivity.tabView.currentIcon != null) {
                            mainActivity.tabView.currentIcon.setVisibility(View.GONE);
                        }
                    }

                    myFragment.tvUnread.setText("" + (data.getUnReadAttentionCount() + data.getUnReadCommentCount() + data.getUnReadSystemMessageCount() + data.getUnReadThumbUpCount()));
                }
                break;

                case MSG_READ_PLAN:
                    MyReadPlanBean myReadPlanBean = (MyReadPlanBean) msg.obj;
                    if (myReadPlanBean == null) {
                        return;
                    }
                    if (!TextUtils.equals("0", myReadPlanBean.getCode())) {
                        return;
                    }
                    MyReadPlanDaoBean myReadPlanBeanData = myReadPlanBean.getData();
                    readPlanDao.deleteAll();
                    if (myReadPlanBeanData == null) {
                        return;
                    }
                    readPlanDao.insert(myReadPlanBeanData);
                    if (TextUtils.equals("0", myReadPlanBeanData.getHasReadPlan())) {
                        //没有阅读计划
                        myFragment.tvGoMakeBook.setText("添加计划");
                        myFragment.tvGoMakeBook.setVisibility(View.VISIBLE);
                        myFragment.llAddPlan.setVisibility(View.VISIBLE);
                        myFragment.llReadPunch.setVisibility(View.GONE);
                        myFragment.titleView.setVisibility(View.VISIBLE);
                        //基础数据
                        myFragment.transparentView.setVisibility(View.GONE);
                        myFragment.viewFlipper.setVisibility(View.GONE);
                    } else {
                        if (myFragment.llAddPlan != null) {
                            myFragment.llAddPlan.setVisibility(View.GONE);
                        }
                        if (myFragment.llReadPunch != null) {
                            myFragment.llReadPunch.setVisibility(View.VISIBLE);
                        }

                        int pushBookflowCount = myReadPlanBeanData.getAfterReadPlanPushBookFlowCount();//当前记录的数量
                        if (pushBookflowCount == 0) {
                            myFragment.tvGoMakeBook.setText("去打卡");

                        }
                        myFragment.tvPlanContent.setText(myReadPlanBeanData.getContent());
                        BigDecimal bigDecimal = new BigDecimal((float) myReadPlanBeanData.getPunchClockDay() / myReadPlanBeanData.getPlanDay());
                        myFragment.pbPlanProgress.setProgress(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).movePointRight(2).intValue());

                        //计划状态
                        String planStatus = myReadPlanBeanData.getStatus();
                        if (TextUtils.isEmpty(planStatus))
                            return;
                        switch (planStatus) {
                            case "0":
                                myFragment.tvPlanContent.setMaxWidth(DensityUtil.dp2px(120.0F));
                                myFragment.ivTips.setVisibility(View.VISIBLE);
                                myFragment.tvMonthDay.setVisibility(View.VISIBLE);

                                myFragment.tvPlanStatus.setTextColor(Color.parseColor("#2F7BFB"));
                                //当天记录不为零则隐藏空白按钮
                                if (pushBookflowCount == 0) {
                                    myFragment.ivPlanStatus.setImageResource(R.mipmap.icon_make_book);
                                    myFragment.tvPlanStatus.setText("今日未打卡");
                                    myFragment.tvPlanTips.setText("记录1条完成今日打卡");
                                    //隐藏基础数据
                                    myFragment.transparentView.setVisibility(View.GONE);
                                    myFragment.viewFlipper.setVisibility(View.GONE);
                                    //还原空白按钮
                                    myFragment.titleView.setVisibility(View.VISIBLE);
                                    myFragment.tvGoMakeBook.setVisibility(View.VISIBLE);
                                } else if (pushBookflowCount > 0 && pushBookflowCount < 5) {
                                    myFragment.ivPlanStatus.setImageResource(R.mipmap.icon_clock_tips);
                                    myFragment.tvPlanStatus.setText("已打卡");
                                    myFragment.tvPlanTips.setText("再记" + (5 - pushBookflowCount) + "条输出达标");
                                    //显示基础数据
                                    myFragment.transparentView.setVisibility(View.VISIBLE);
                                    myFragment.viewFlipper.setVisibility(View.VISIBLE);
                                    //隐藏空白按钮
                                    myFragment.titleView.setVisibility(View.GONE);
                                    myFragment.tvGoMakeBook.setVisibility(View.GONE);
                                    //展示基础数据
                                    myFragment.showPlanFlipper(myReadPlanBeanData);

                                } else {
                                    myFragment.ivPlanStatus.setImageResource(R.mipmap.icon_clock_tips);
                                    myFragment.tvPlanStatus.setText("今日记录达标");
                                    myFragment.tvPlanTips.setText("今日已记" + pushBookflowCount + "条");
                                    //显示基础数据
                                    myFragment.transparentView.setVisibility(View.VISIBLE);
                                    myFragment.viewFlipper.setVisibility(View.VISIBLE);
                                    //隐藏空白按钮
                                    myFragment.titleView.setVisibility(View.GONE);
                                    myFragment.tvGoMakeBook.setVisibility(View.GONE);
                                    //展示基础数据
                                    myFragment.showPlanFlipper(myReadPlanBeanData);
                                }
                                break;

                            case "1"://挑战失败
                                myFragment.ivTips.setVisibility(View.GONE);
                                myFragment.tvMonthDay.setVisibility(View.GONE);
                                myFragment.tvPlanStatus.setTextColor(Color.parseColor("#8A8A8A"));
                                myFragment.tvGoMakeBook.setText("添加计划");
                                myFragment.ivPlanStatus.setImageResource(R.mipmap.icon_acanceled_plan);
                                myFragment.tvPlanStatus.setText("挑战失败");
                                myFragment.tvPlanTips.setText("再来一次，战胜拖延");

                                break;
                            case "2"://挑战成功
                                myFragment.ivTips.setVisibility(View.GONE);
                                myFragment.tvMonthDay.setVisibility(View.GONE);
                                myFragment.tvGoMakeBook.setText("添加计划");
                                myFragment.tvPlanStatus.setTextColor(Color.parseColor("#2F7BFB"));
                                myFragment.ivPlanStatus.setImageResource(R.mipmap.icon_success_plan);
                                myFragment.tvPlanStatus.setText("挑战成功");
                                myFragment.tvPlanTips.setText("每天进步一点点，积少成多");
                                break;
                            case "3"://挑战结束
                                myFragment.ivTips.setVisibility(View.GONE);
                                myFragment.tvMonthDay.setVisibility(View.GONE);
                                myFragment.tvGoMakeBook.setText("添加计划");

                                myFragment.tvPlanStatus.setTextColor(Color.parseColor("#8A8A8A"));
                                myFragment.ivPlanStatus.setImageResource(R.mipmap.icon_failure_plan);
                                myFragment.tvPlanStatus.setText("挑战结束");
                                myFragment.tvPlanTips.setText("再来一次");
                                break;
                        }

                    }

                    break;
                case MSG_USER_TASK:
                    UserTaskBean userTaskBean = (UserTaskBean) msg.obj;
                    if (userTaskBean != null) {
                        if (TextUtils.equals(userTaskBean.getCode(), "-1")) {
                            if (myFragment.getActivity() != null) {
                                ((MainActivity) myFragment.getActivity()).addFragment(DialogTakeBackFragment.createInstance(userTaskBean.getData()));
                            }
                        }
                    }
                    break;

            }
        }
    }

    public void refreshData() {
        //刷新我的页面数据
        showRemindDialog = true;
        refreshCount += 1;
        isLogin = PrefsUtils.get("isLogin", false);
        if (isLogin) {
            loadUnreadCount();
            loadUserDetail();
            loadPublishedBooks();
            loadUserTask();

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    loadReadPlan();
                }
            };
            MyApplication.mainHandler.postDelayed(runnable, 200L);

        }
    }

    @Override
    protected void initContent() {
        userDetailDao = DaoHolder.DaoSession.getInstance().getUserDetailDao();
        llSetUp.setOnClickListener(this);//设置
        rlFeedback.setOnClickListener(this);//意见反馈
        rlBookToRead.setOnClickListener(this);//待读书籍
        rlNews.setOnClickListener(this);//我的消息
        rlBookLike.setOnClickListener(this);//喜欢的书
        rlPersonalHomepage.setOnClickListener(this);//个人主页
        llBookList.setOnClickListener(this);//我的流书
        tvLastMonthCount.setOnClickListener(this);//阅读月历
        rlBrowse.setOnClickListener(this);//浏览记录
        tvPublishNorvevia.setOnClickListener(this);//发表流书
        rlPublishNorvevia.setOnClickListener(this);
        tvBindPhone.setOnClickListener(this);
        llCloseBindPhone.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlRootView.setOnClickListener(this);
        tvGoMakeBook.setOnClickListener(this);
        llReadPunch.setOnClickListener(this);
        llAddPlan.setOnClickListener(this);
        viewFlipper.setOnClickListener(this);
        tvTaskCenter.setOnClickListener(this);
        tvGetMoney.setOnClickListener(this);
        llMyFollow.setOnClickListener(this);
        llUserFans.setOnClickListener(this);
        rootView.findViewById(R.id.rl_user_grade).setOnClickListener(this);//我的等级
        rootView.findViewById(R.id.rl_my_medal).setOnClickListener(this);//我的勋章
        tvGold.setOnClickListener(this);
        tvGoldMoney.setOnClickListener(this);
        isLogin = PrefsUtils.get("isLogin", false);
        if (isLogin) {
            //获取我的个人资料
            loadUserDetail();
            //初始化个人资料
            llPublish.setVisibility(View.VISIBLE);
            llNotPublish.setVisibility(View.GONE);
        } else {
            //未登陆
            tvNotPublish.setText("你还未登录，快去登录流书吧~");
            llPublish.setVisibility(View.GONE);
            llNotPublish.setVisibility(View.VISIBLE);
        }
        readPlanDao = DaoHolder.DaoSession.getInstance().getReadPlanDao();
        List<UserDetailDaoBean> list = userDetailDao.loadAll();
        if (list != null && list.size() > 0) {
            showUserDetail(list.get(0));
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.rl_mine_rootView){
            ((MainActivity)getActivity()).showInviteFriends();
            return;
        }
        if (!this.isLogin) {//未登陆，直接跳转登录页
            if (v.getId() == R.id.tv_task_center) {
                //未登录也可进入任务中心
                if (ClickUtils.isFastClick(v)) {
                    return;
                }
                startActivity(new Intent(context, TaskCenterActivity.class));
                return;
            }

            if (v.getId() != R.id.rl_mine_vip) {
                CalendarNavigator.toLogin(getActivity());
            } else {
                //意见反馈
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
            }

        } else {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.rl_my_message:
                    //消息
                    startActivity(new Intent(getActivity(), NewsActivity.class));
                    break;
                case R.id.rl_vip_collection:
                    //书籍喜欢
                    startActivity(new Intent(getActivity(), BookLikeActivity.class));
                    break;
                case R.id.rl_vip_record:
                    //待读书籍
                    startActivity(new Intent(getActivity(), BookToReadActivity.class));
                    break;
                case R.id.rl_mine_vip:
                    //意见反馈
                    startActivity(new Intent(getActivity(), FeedbackActivity.class));
                    break;
                case R.id.rl_editor_userInfo:
                    //个人信息
                    intent = new Intent(getActivity(), PersonalHomepageActivity.class);
                    intent.putExtra("usersId", PrefsUtils.get(getActivity(), "usersId", ""));
                    intent.putExtra("isMyId", true);
                    startActivity(intent);
                    break;
                case R.id.rl_user_grade:
                    //打开等级页面
                    intent = new Intent(activity, MyGradeActivity.class);
                    intent.putExtra("usersId", PrefsUtils.get(activity, "usersId", ""));
                    startActivity(intent);
                    break;
                case R.id.ll_cancer_tobe_bookList:
                case R.id.tv_publish_liu_shu:
                case R.id.rl_publish_norvevia:
                    startActivity(new Intent(getActivity(), PublishNorveviaActivity.class));
                    break;
                case R.id.rl_look_records:
                    //浏览记录
                    startActivity(new Intent(getActivity(), BrowseActivity.class));
                    break;
                case R.id.rl_mine_about:
                    //关于我们
                    startActivity(new Intent(getActivity(), AboutUsActivity.class));
                    break;
                case R.id.ll_mine_vip:
                    //设置
                    intent = new Intent(getActivity(), SetUpActivity.class);
                    //传入基本信息
                    if (userDetail != null) {
                        intent.putExtra("telephone", userDetail.getTelephone());

                        intent.putExtra("qqHasBang", userDetail.isQqHasBang());
                        intent.putExtra("weixinHasBang", userDetail.isWeixinHasBang());
                        intent.putExtra("weiboHasBang", userDetail.isWeiboHasBang());

                        intent.putExtra("qqNickName", userDetail.getQqNickName());
                        intent.putExtra("weixinNickName", userDetail.getWeixinNickName());
                        intent.putExtra("weiboNickName", userDetail.getWeiboNickName());

                        intent.putExtra("hasPassword", userDetail.getHasPassword());
                    }
                    startActivity(intent);
                    break;
                case R.id.tv_bind_phone:
                    //绑定手机号码
                    startActivity(new Intent(getActivity(), BindPhoneActivity.class));
                    break;

                case R.id.ll_close:
                    rlBindPhone.setVisibility(View.GONE);
                    PrefsUtils.put("isNotShowBindPhone", true);
                    break;

                case R.id.ll_my_follow:
                    //我的关注
                    intent = new Intent(getActivity(), MyFollowActivity.class);
                    intent.putExtra("usersId", PrefsUtils.get(getActivity(), "usersId", ""));
                    intent.putExtra("isMyFolloe", true);
                    startActivity(intent);
                    break;
                case R.id.ll_user_fans:
                    //我的粉丝
                    intent = new Intent(MyFragment.this.getActivity(), MyFansActivity.class);
                    intent.putExtra("usersId", PrefsUtils.get(getActivity(), "usersId", ""));
                    intent.putExtra("isMyFans", true);
                    startActivity(intent);
                    break;
                case R.id.rl_my_medal:
                    //我的勋章
                    intent = new Intent(getActivity(), MyMedalActivity.class);
                    intent.putExtra("usersId", PrefsUtils.get(getActivity(), "usersId", ""));
                    intent.putExtra("filePath", PrefsUtils.get(getActivity(), "myCoverFilePath", ""));
                    startActivity(intent);
                    break;
                //打开阅读月历
                case R.id.ll_go_read_punch:
                case R.id.ll_my_go_make_book:
                    if (isLogin) {
                        PrefsUtils.put("cancler_time", System.currentTimeMillis());
                        EventBus.getDefault().post(new MessageEvent(EventTag.refreshMainReadPoint, null));
                        startActivity(new Intent(context, MyNewReadCalendarActivity.class));
                    } else {
                        CalendarNavigator.toLogin(getActivity());
                    }
                    break;

                case R.id.tv_last_month_count:
                    PrefsUtils.put("cancler_time", System.currentTimeMillis());
                    EventBus.getDefault().post(new MessageEvent(EventTag.refreshMainReadPoint, null));
                    startActivity(new Intent(getActivity(), MyNewReadCalendarActivity.class));
                    break;
                case R.id.tv_go_make_book:
                    //去打卡
                    String trim = tvGoMakeBook.getText().toString();
                    if (TextUtils.equals(trim, "去打卡")) {
                        MobclickAgent.onEvent(context, "publish_norvevia", "readCalendar");
                        CreateBookNewActivity.start(getActivity(), 56);
                    } else if (TextUtils.equals(trim, "添加计划")) {
                        //添加计划
                        startActivity(new Intent(context, EditReadPlanActivity.class));
                    }
                    break;
                case R.id.vf_group:
                    if (isLogin) {
                        PrefsUtils.put("cancler_time", System.currentTimeMillis());
                        EventBus.getDefault().post(new MessageEvent(EventTag.refreshMainReadPoint, null));
                        startActivity(new Intent(context, MyNewReadCalendarActivity.class));
                    } else {
                        CalendarNavigator.toLogin(getActivity());
                    }
                    break;
                case R.id.tv_task_center:
                    if (userDetail != null) {
                        if (ClickUtils.isFastClick(v)) {
                            return;
                        }
                        String isNewTaskRemindForReceive = userDetail.getNewUserReward();
                        TaskCenterActivity.startWithNewUserReward(context, isNewTaskRemindForReceive);
                    }
                    break;
                //金币记录
                case R.id.tv_gold:
                case R.id.tv_gold_money:
                    MyMoneyRecordActivity.start(context);
                    break;
                case R.id.tv_get_money:
                    if (isLogin) {
                        startActivity(new Intent(context, TaskCenterActivity.class));
                    } else {
                        CalendarNavigator.toLogin(getActivity());
                    }
                    break;
            }
        }
    }

    private void reportReadSubsidyShown() {
        //通知服务端已弹出阅读补贴弹窗
        FormBody body = new FormBody.Builder().build();
        ApiClient.post(ApiClient.NEW_USER_REMIND_READ, body, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                Gson gson = new Gson();
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    private void loadUserTask() {
        //是否回流
        FormBody body = new FormBody.Builder().build();
        ApiClient.post(ApiClient.USER_TASK, body, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                Gson gson = new Gson();
                UserTaskBean userTaskBean = gson.fromJson(responseBody, UserTaskBean.class);
                if (userTaskBean != null) {
                    Message message = Message.obtain();
                    message.what = MSG_USER_TASK;
                    message.obj = userTaskBean;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    public void loadReadPlan() {
        if (rootView == null) {
            return;
        }
        ApiClient.get(ApiClient.MY_READ_PLAN, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (e instanceof ConnectException || e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
                    List<MyReadPlanDaoBean> list = readPlanDao.loadAll();
                    if (list != null && list.size() > 0) {
                        MyReadPlanBean _Plan = new MyReadPlanBean();
                        _Plan.setCode("0");
                        _Plan.setMsg("网络不好，加载本地数据!");
                        _Plan.setData(list.get(0));
                        Message message = Message.obtain();
                        message.what = MSG_READ_PLAN;
                        message.obj = _Plan;
                        handler.sendMessage(message);
                    }

                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {

                    String responseBody = response.body().string();
                    Gson gson = new Gson();
                    MyReadPlanBean bannerBean = gson.fromJson(responseBody, MyReadPlanBean.class);
                    Message message = Message.obtain();
                    message.what = MSG_READ_PLAN;
                    message.obj = bannerBean;
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5);
    }

    /**
     * 获取未读消息数
     */

    private void loadUnreadCount() {
        ApiClient.get(ApiClient.UNREAD_COUNT, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                try {
                    Gson gson = new Gson();
                    UnReadBean unReadData = gson.fromJson(responseBody, UnReadBean.class);
                    Message message = Message.obtain();
                    message.what = MSG_UNREAD;
                    message.obj = unReadData;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5);
    }

    /**
     * 获取用户详细个人资料
     */

    public void loadUserDetail() {
        ApiClient.get(ApiClient.USER_DETAIL, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                List<UserDetailDaoBean> list = userDetailDao.loadAll();
                if (list != null && list.size() > 0) {
                    UserDetailBean data = new UserDetailBean();
                    data.setCode("0");
                    data.setMsg("网络不好，加载本地数据!");
                    data.setData(list.get(0));
                    Message message = Message.obtain();
                    message.what = MSG_USER_DETAIL;
                    message.obj = data;
                    handler.sendMessage(message);
                    loadPublishedBooks();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseBody = response.body().string();
                    Log.e("TAG", " MyFragment 获取用户基本消息 onResponse  " + responseBody);
                    Gson gson = new Gson();
                    UserDetailBean userDetailBean = gson.fromJson(responseBody, UserDetailBean.class);
                    Message message = Message.obtain();
                    message.what = MSG_USER_DETAIL;
                    message.obj = userDetailBean;
                    handler.sendMessage(message);
                    loadPublishedBooks();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }
        }, 5);

    }

    private void showUserDetail(UserDetailDaoBean userDetailBean) {
        tvNickname.setText(userDetailBean.getNickname());
        tvLevel.setVisibility(View.VISIBLE);
        tvGoldText.setVisibility(View.GONE);
        llUserGrade.setVisibility(View.VISIBLE);
        ivUserGrade.setVisibility(View.VISIBLE);
        tvGold.setVisibility(View.VISIBLE);
        tvGoldMoney.setVisibility(View.VISIBLE);
        tvGetMoney.setVisibility(View.GONE);

        tvThumbUpCount.setText("" + userDetailBean.getThumbUpCounts());
        tvFansCount.setText("" + userDetailBean.getFansNum());
        tvStarCount.setText("" + userDetailBean.getStarNum());
        tvLevel.setText("Lv_" + userDetailBean.getGrade());
        String gold = "";
        if (extraGold != 0) {
            gold = "" + ((int) userDetailBean.getGold() + extraGold);
        } else {
            gold = "" + (int) userDetailBean.getGold();
        }

        //如果滚动控件不一样则赋值
        if (!TextUtils.equals(tvGold.getText().toString(), gold)) {
            tvGold.setContent(gold);
        } else {
            tvGold.setText(gold);
        }
        if (userDetailBean.getMoney() == 0) {
            tvGoldMoney.setVisibility(View.GONE);
        } else {
            tvGoldMoney.setVisibility(View.VISIBLE);
            double toMoney = userDetailBean.getMoney() / userDetailBean.getGold();
            tvGoldMoney.setText("约" + MoneyUtils.format(userDetailBean.getMoney() + extraGold * toMoney) + "元");
        }
        if (refreshCount == 1) {
            String newUser = "";
            if (extraGold != 0) {
                newUser = "" + ((int) userDetailBean.getGold() + extraGold);
            } else {
                newUser = "" + (int) userDetailBean.getGold();
            }

            tvGold.setContent(newUser);
        }

        String myCoverFilePath = userDetailBean.getFilePath();
        if (TextUtils.isEmpty(myCoverFilePath)) {
            Glide.with(getActivity()).load(Integer.valueOf(R.mipmap.portrait_def)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivPortrait);
            ivPortrait.setTag(null);
        } else {
            if (!TextUtils.equals((String) ivPortrait.getTag(), myCoverFilePath)) {
                if (myCoverFilePath.startsWith("http")) {
                    Glide.with(getActivity()).load(myCoverFilePath).apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.mipmap.portrait_def)).into(ivPortrait);
                } else {
                    Glide.with(getActivity()).load(ApiClient.IMAGE_BASE_URL + myCoverFilePath).apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.mipmap.portrait_def)).into(ivPortrait);
                }
            }
            ivPortrait.setTag(myCoverFilePath);
        }

        PrefsUtils.put("usersId", userDetailBean.getId());
        PrefsUtils.put("myCoverFilePath", myCoverFilePath);

        if (TextUtils.isEmpty(userDetailBean.getTelephone())) {
            if (!PrefsUtils.get("isNotShowBindPhone", false)) {
                rlBindPhone.setVisibility(View.VISIBLE);
            } else {
                rlBindPhone.setVisibility(View.GONE);
            }
        } else {
            rlBindPhone.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    private void reportNewUserTaskShown() {
        //通知服务端已弹出新人奖励弹窗
        FormBody body = new FormBody.Builder().build();
        ApiClient.post(ApiClient.NEW_USER_TASK_REMIND_READ, body, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                Gson gson = new Gson();
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    /**
     * 获取已发布的书籍列表
     */
    private void loadPublishedBooks() {
        ApiClient.get(ApiClient.MY_PUBLISHED_BOOKS, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseBody = response.body().string();
                    LogUtils.e(responseBody);
                    Gson gson = new Gson();
                    BookPublishBean bookPublishBean = gson.fromJson(responseBody, BookPublishBean.class);
                    Message message = Message.obtain();
                    message.what = MSG_BOOK_LIST;
                    message.obj = bookPublishBean;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyFragment");
        scrollToTop();
        //判断是否登陆
        isLogin = PrefsUtils.get("isLogin", false);
        //刷新界面
        if (PrefsUtils.get("isRefresh", false)) {
            loadUserDetail();
            PrefsUtils.put("isRefresh", false);
        }
        loadUnreadCount();
        if (!PrefsUtils.get("isShowMyCalendar", false)) {
            ivDottedLine.setVisibility(View.GONE);
        } else {
            ivDottedLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        extraGold = 0;
        MobclickAgent.onPageEnd("MyFragment");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent != null) {
            scrollToTop();
            //刷新金币
            if (EventTag.refreshMineGold.equals(messageEvent.getEventTag())) {
                extraGold = 0;
                goldRefreshed = true;
                loadUserDetail();
                //金币弹窗
            } else if (EventTag.goldDiaogShow.equals(messageEvent.getEventTag())) {
                extraGold = (Integer) messageEvent.getObject();
                loadUserDetail();
            }
        }

    }

    private void scrollToTop() {
        if (scrollView == null) {
            return;
        }
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

}
