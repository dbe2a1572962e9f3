/*
 * Builds the home screen: a tabbed ViewPager holding a follow page, a recommend page and one page
 * per channel that the server returns. loadChannels fetches the channel list and parses it with
 * Gson. It then posts the result to FragmentHandler, which appends a tab title and a
 * BookHomepageFragment per channel to the lists that setupPages created. Selecting a page logs an
 * analytics event and starts that page's loading, while EventBus events switch or refresh pages.
 * The cached isLogin flag decides whether the calendar, recommend button and follow page open
 * their screens or send the user to login.
 */
package com.norvevia.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.ReadCalendar.MyNewReadCalendarActivity;
import com.norvevia.activity.createBook.CreateBookNewActivity;
import com.norvevia.activity.homepage.UserRecommendActivity;
import com.norvevia.activity.search.SearchActivity;
import com.norvevia.adapter.MainFragmentAdapter;
import com.norvevia.bean.ChannelBean;
import com.norvevia.bean.RecommentBookBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.view.CustomViewPager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiClient;
import unnamed.CalendarNavigator;
import unnamed.LogUtils;
import unnamed.PrefsUtils;
import unnamed.ToastUtils;
import okhttp3.Call;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One onClick serves the calendar icon, the search icon and both buttons, telling them apart by
 * view id.
 */
public class NorveviaFragment extends BaseFragment implements View.OnClickListener {
    private CustomViewPager viewPager;
    private RelativeLayout overlayLayout;
    private Button recommendButton;
    private Button createBookButton;
    /**
     * Static, so it is shared by every instance; the handler writes it and copies the same list
     * into channels.
     */
    private static List<ChannelBean.DataBean> channelList;
    private MainFragmentAdapter pagerAdapter;
    private List<Fragment> fragments;
    /**
     * Message codes for FragmentHandler's `what` field.
     */
    private static final int MSG_RECOMMEND_BOOKS = 101;
    private static final int MSG_CHANNEL_LIST = 102;
    private TabLayout tabLayout;
    /**
     * Stays null until a reply with code "0" arrives; onEvent reloads channels only while this is
     * null or empty.
     */
    private List<ChannelBean.DataBean> channels;
    /**
     * Written by refreshCurrentPage with the position it refreshed.
     */
    private int pageIndex;
    private Context context;
    private MainAttentionFragment attentionFragment;
    /**
     * Read from preferences in initContent and again in onResume, so a login made on another
     * screen counts on return.
     */
    private boolean isLogin;
    private LinearLayout leftLayout;
    private LinearLayout middleLayout;
    private LinearLayout rightLayout;
    private ImageView searchIcon;
    private ImageView calendarIcon;
    private ImageView readPointIcon;

    /**
     * Created with Handler's no-arg constructor at field initialization, so it is bound to the
     * Looper of the thread that constructs the fragment.
     */
    private FragmentHandler handler = new FragmentHandler(this);

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_norvevia, container, false);
        context = getContext();
        createBookButton = (Button) view.findViewById(R.id.create_book_button);
        recommendButton = (Button) view.findViewById(R.id.recommend_button);
        // Paired with EventBus.getDefault().unregister(this) in onDestroyView, so each created view is matched by one
        // teardown call.
        EventBus.getDefault().register(this);
        viewPager = (CustomViewPager) view.findViewById(R.id.view_pager);
        overlayLayout = (RelativeLayout) view.findViewById(R.id.overlay_layout);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        leftLayout = (LinearLayout) view.findViewById(R.id.lefts_layout);
        middleLayout = (LinearLayout) view.findViewById(R.id.middle_layot);
        rightLayout = (LinearLayout) view.findViewById(R.id.rights_layout);
        searchIcon = (ImageView) view.findViewById(R.id.norvevia_search_icon);
        calendarIcon = (ImageView) view.findViewById(R.id.norvevia_calendar_icon);
        readPointIcon = (ImageView) view.findViewById(R.id.read_point_icon);

        // Show the read-calendar dot unless it was already dismissed today
        long cancel_time = PrefsUtils.getLong("cancler_time", 0L);
        // Compares calendar days rather than raw times: dismissing at 23:59 yesterday gives a
        // different date string from today, so the dot shows again. With the default 0L the stored
        // date is the epoch day, so the dot shows until the first dismissal.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String new_date = simpleDateFormat.format(System.currentTimeMillis());
        String cancel_date = simpleDateFormat.format(cancel_time);
        if (!TextUtils.equals(new_date, cancel_date)) {
            readPointIcon.setVisibility(View.VISIBLE);
        } else {
            readPointIcon.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initContent() {
        // The reply reaches the pages through handler, so it is applied only after initContent
        // returns when this runs on the handler's thread. By then setupPages has created the
        // fragments and pagerAdapter that the handler appends to.
        loadChannels();
        createBookButton.setOnClickListener(this);
        recommendButton.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        calendarIcon.setOnClickListener(this);
        isLogin = PrefsUtils.getBoolean("isLogin", false);
        setupPages();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.norvevia_calendar_icon:
                if (isLogin) {
                    // Saving the current time makes the date check in createContentView hide the
                    // dot for the rest of today.
                    PrefsUtils.putLong("cancler_time", System.currentTimeMillis());
                    readPointIcon.setVisibility(View.GONE);
                    Intent myreadcalendar_intent = new Intent(context, MyNewReadCalendarActivity.class);
                    startActivity(myreadcalendar_intent);
                } else {
                    CalendarNavigator.toLogin(getActivity());
                }
                break;
            case R.id.norvevia_search_icon:
                Intent intent = new Intent(context, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.create_book_button:
                CreateBookNewActivity.start(getActivity(), 0x38);
                break;
            case R.id.recommend_button:
                if (isLogin) {
                    Intent userIntent = new Intent(getActivity(), UserRecommendActivity.class);
                    startActivity(userIntent);
                } else {
                    CalendarNavigator.toLogin(getActivity());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Positions are fixed: 0 is the follow page, 1 is the recommend page, and channel pages start
     * at 2. onPageSelected and refreshCurrentPage cast fragments by these positions.
     */
    private void setupPages() {
        fragments = new ArrayList<>();
        attentionFragment = new MainAttentionFragment();
        RecommendFragment recommendFragment = new RecommendFragment();
        fragments.add(attentionFragment);
        fragments.add(recommendFragment);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        pagerAdapter = new MainFragmentAdapter(fm, fragments);
        // The listener is added before setCurrentItem(1), so that jump reaches onPageSelected,
        // which logs the recommend event and calls refreshData(false).
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Scrollable mode because the number of channel tabs appended later depends on the server
        // reply.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Titles are kept index-aligned with fragments: "关注" for the follow page at 0 and "推荐" for
        // the recommend page at 1, matching the analytics labels logged for those positions.
        pagerAdapter.titles.add("关注");
        pagerAdapter.titles.add("推荐");
        viewPager.setCurrentItem(1);
        // Toggle the tab title's bold style through the tab view's private fields
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    // Reaches the private mView of TabLayout.Tab and the private mTextView of its
                    // tab view. If the support library names these fields differently, the
                    // exception is caught and printed and the title keeps its old style.
                    Field mField = tab.getClass().getDeclaredField("mView");
                    mField.setAccessible(true);
                    View mView = (View) mField.get(tab);
                    Field mTextViewField = mView.getClass().getDeclaredField("mTextView");
                    mTextViewField.setAccessible(true);
                    TextView mTextView = (TextView) mTextViewField.get(mView);
                    mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    mTextView.setText(tab.getText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                try {
                    // Mirrors onTabSelected but resets the title to the normal typeface.
                    Field mField = tab.getClass().getDeclaredField("mView");
                    mField.setAccessible(true);
                    View mView = (View) mField.get(tab);
                    Field mTextViewField = mView.getClass().getDeclaredField("mTextView");
                    mTextViewField.setAccessible(true);
                    TextView mTextView = (TextView) mTextViewField.get(mView);
                    mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    mTextView.setText(tab.getText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * 页面切换
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int index) {
            // Every page change hides the overlay, whatever the position.
            overlayLayout.setVisibility(View.GONE);
            switch (index) {
                case 0:
                    MobclickAgent.onEvent(context, "home_page", "follow");
                    // The follow page loads only for a logged-in user; otherwise the login screen
                    // opens while the follow page stays selected.
                    if (isLogin) {
                        attentionFragment.startGifAnimation();
                        attentionFragment.loadInitialData();
                    } else {
                        CalendarNavigator.toLogin(getActivity());
                    }
                    break;
                case 1:
                    MobclickAgent.onEvent(context, "home_page", "recommend");
                    RecommendFragment recommendFragment = (RecommendFragment) fragments.get(index);
                    recommendFragment.refreshData(false);
                    break;

                default:
                    // Any position from 2 up is a channel page that the handler appended, so it is
                    // cast to BookHomepageFragment.
                    if (fragments != null && !fragments.isEmpty()) {
                        BookHomepageFragment bookFragment = (BookHomepageFragment) fragments.get(index);
                        if (bookFragment != null) {
                            bookFragment.startLoadingAnimation();
                            bookFragment.loadInitialData();
                        }
                    }
                    // Analytics labels are tied to position, not channel name, so positions 2 to 7
                    // get fixed labels and a channel at position 8 or later logs no event.
                    switch (index) {
                        case 2:
                            MobclickAgent.onEvent(context, "home_page", "culture");
                            break;
                        case 3:
                            MobclickAgent.onEvent(context, "home_page", "literature");
                            break;
                        case 4:
                            MobclickAgent.onEvent(context, "home_page", "life");
                            break;
                        case 5:
                            MobclickAgent.onEvent(context, "home_page", "popular");
                            break;
                        case 6:
                            MobclickAgent.onEvent(context, "home_page", "economic_management");
                            break;
                        case 7:
                            MobclickAgent.onEvent(context, "home_page", "science");
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued channel reply so it is not applied after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Static with a weak reference, so messages waiting in the queue do not keep the fragment
     * alive.
     */
    static class FragmentHandler extends Handler {
        private final WeakReference<Fragment> fragmentRef;

        FragmentHandler(NorveviaFragment fragment) {
            fragmentRef = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null once the fragment has been collected; each case checks for that before touching
            // it.
            NorveviaFragment fragment = (NorveviaFragment) fragmentRef.get();
            switch (msg.what) {
                case MSG_RECOMMEND_BOOKS:
                    if (fragment != null) {
                        RecommentBookBean recommentBookBean = (RecommentBookBean) msg.obj;
                    }
                    break;
                case MSG_CHANNEL_LIST:
                    if (fragment != null) {
                        ChannelBean channelBean = (ChannelBean) msg.obj;
                        // Code "0" marks success; any other code shows the server's msg text as a
                        // toast.
                        if ("0".equals(channelBean.getCode())) {
                            // Add one tab and page per channel after the two fixed pages
                            channelList = channelBean.getData();
                            fragment.channels = channelList;
                            for (ChannelBean.DataBean channelInfo : channelList) {
                                // Title and fragment are appended in the same iteration so their
                                // indices stay aligned with pager positions. For example, with 3
                                // channels both lists grow from 2 to 5 entries and the channels
                                // sit at positions 2, 3 and 4.
                                fragment.pagerAdapter.titles.add(channelInfo.getName());
                                BookHomepageFragment bookHomepageFragment = BookHomepageFragment
                                        .newInstance(channelInfo.getName());
                                fragment.fragments.add(bookHomepageFragment);
                                bookHomepageFragment.setChannel(channelInfo);
                            }
                            // Tells the ViewPager that pages were added so the new channel tabs
                            // and pages appear.
                            fragment.pagerAdapter.notifyDataSetChanged();
                            // A limit of the page count plus one (6 for 5 pages) keeps every page
                            // alive instead of destroying it when swiped away.
                            fragment.viewPager.setOffscreenPageLimit(fragment.fragments.size() + 1);
                        } else {
                            ToastUtils.show(fragment.getActivity(), channelBean.getMsg());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Parses the reply inside the callback, then hands it to handler, so the lists and views are
     * changed on the handler's thread rather than the callback's.
     */
    public void loadChannels() {
        ApiClient.get(ApiClient.CHANNEL_LIST, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read as a string once and then both logged and parsed.
                String responseStr = response.body().string();
                LogUtils.e(responseStr);
                Gson gson = new Gson();
                // Gson maps the JSON onto ChannelBean, whose code, data and msg drive the
                // handler's branch.
                ChannelBean channelBean = gson.fromJson(responseStr, ChannelBean.class);
                Message msg = Message.obtain();
                msg.what = MSG_CHANNEL_LIST;
                msg.obj = channelBean;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }

        }, 5);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NorveviaFragment");
        // Re-reads the login flag so a login or logout made on another screen takes effect when
        // the user returns.
        isLogin = PrefsUtils.getBoolean("isLogin", false);
        int currentIndex = viewPager.getCurrentItem();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NorveviaFragment");
    }

    /**
     * MAIN thread mode delivers events posted from any thread on the main thread, where the view
     * changes below must happen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event != null) {
            if (EventTag.refreshAttentionList.equals(event.getEventTag())) {
                // Jumps to the follow page, then refreshes it with its wait indicator shown.
                viewPager.setCurrentItem(0);
                attentionFragment.refreshList(true);
            } else if (EventTag.refreshColumnList.equals(event.getEventTag())) {
                refreshCurrentPage(true);
            } else if (EventTag.refreshIndex.equals(event.getEventTag())) {
                // Reloads channels only while none are held, so a successful non-empty load is
                // never appended a second time. The current page refreshes either way.
                if (tabLayout != null && (channels == null || channels.size() == 0)) {
                    loadChannels();
                    refreshCurrentPage(false);
                } else {
                    refreshCurrentPage(false);
                }
            } else if (EventTag.refreshMainReadPoint.equals(event.getEventTag())) {
                readPointIcon.setVisibility(View.GONE);
            } else if (EventTag.taskCenterAttention.equals(event.getEventTag())) {
                // The event object is cast to String; "attention" selects page 0, and any other
                // value, null included, selects the recommend page.
                String jumpTab = (String) event.getObject();
                if (TextUtils.equals(jumpTab, "attention")) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(1);
                }
            }
        }
    }

    /**
     * Refreshes whichever page is showing, dispatching on the same fixed positions as
     * onPageSelected: 0 is the follow list, 1 is the recommend data, and any other position is a
     * channel list.
     */
    public void refreshCurrentPage(boolean showWait) {
        Fragment fragment;
        pageIndex = viewPager.getCurrentItem();
        fragment = fragments.get(pageIndex);
        switch (pageIndex) {
            case 0:
                MainAttentionFragment attentionFragment = (MainAttentionFragment) fragment;
                attentionFragment.refreshList(showWait);
                break;
            case 1:
                RecommendFragment recommendFragment = (RecommendFragment) fragment;
                recommendFragment.refreshData(showWait);
                break;
            default:
                BookHomepageFragment homepageBookFragment = (BookHomepageFragment) fragment;
                homepageBookFragment.refreshHomeList(showWait);
                break;
        }
    }
}
