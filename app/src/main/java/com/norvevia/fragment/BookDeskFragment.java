/*
 * Shows the user's book desk, a list of single books and named groups of books, drawn by a
 * DeskAdapter inside an IReaderClassifyView. The list is first built from two local DAO tables and
 * then refreshed from server endpoints through ApiClient. Network callbacks parse JSON with Gson
 * and send the result to DeskHandler, which rebuilds the shared bookItems list, sorts it by
 * sortType and hands it to the adapter. Edit actions arrive as clicks or EventBus MessageEvents
 * and change the adapter's list in place; syncBookDesk then writes it to the local tables through
 * saveBookDesk and posts it to the server, whose success triggers a fresh statistics request.
 * Every desk list built here starts with one item of type "-1", which the selection, saving and
 * sync code skip.
 */
package com.norvevia.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.createBook.SearchAllBookActivity;
import com.norvevia.activity.homepage.MainActivity;
import com.norvevia.activity.mySet.BooKDetailActivity;
import com.norvevia.bean.AddBookBean;
import com.norvevia.bean.BookDeskBean;
import com.norvevia.bean.BookDeskBean.DataBean;
import com.norvevia.bean.BookDeskInnerDataBean;
import com.norvevia.bean.BookDeskOutDataBean;
import com.norvevia.bean.BookInfo;
import com.norvevia.bean.DataSynchronizationBean;
import com.norvevia.bean.DeleteAllBookBean;
import com.norvevia.bean.DeskDataBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.dao.BookDeskInnerDataBeanDao;
import com.norvevia.dao.BookDeskOutDataBeanDao;
import com.norvevia.dialog.DelBookFragment;
import com.norvevia.dialog.DialogMoveBookFragment;
import com.norvevia.dialog.DialogNewGroupFragment;
import com.norvevia.dialog.DialogSelectBookFragment;
import com.norvevia.dialog.DialogSortBookFragment;
import com.norvevia.ireader.widget.IReaderClassifyView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;

import com.example.zhouwei.library.CustomPopWindow;
import unnamed.ThirdRuleComparator;
import unnamed.DefaultRuleComparator;
import unnamed.FirstRuleComparator;
import unnamed.SecondRuleComparator;
import unnamed.ApiClient;
import unnamed.DeskAdapter;
import unnamed.DeskItem;
import unnamed.DeskGroupItem;
import unnamed.DensityUtil;
import unnamed.DaoHolder;
import unnamed.CalendarNavigator;
import unnamed.KeyboardHelper;
import unnamed.PrefsUtils;
import unnamed.ToastUtils;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Must be hosted by MainActivity, because several click handlers cast getActivity() to it and call
 * addFragment to show their dialogs.
 */
public class BookDeskFragment extends BaseFragment {


    /**
     * Message codes that DeskHandler switches on to tell apart the results of the desk list,
     * add-book, sync, delete and statistics requests.
     */
    private static final int MSG_BOOK_DESK = 0x65;
    private static final int MSG_ADD_BOOK = 0x66;
    private static final int MSG_SYNC_DATA = 0x67;
    private static final int MSG_DELETE_BOOKS = 0x68;
    private static final int MSG_DESK_DATA = 0x69;
    public static final String TAG = "BookDeskFragment";
    private IReaderClassifyView classifyView;
    private DeskAdapter adapter;
    private Random random;
    private LinearLayout emptyLayout;
    private View floatingView;
    /**
     * Static, so every instance of this fragment shares it, and DeskHandler can reach it without
     * going through the fragment. Each rebuild replaces it with a new list whose first element is
     * the type "-1" item.
     */
    private static List<DeskItem> bookItems;
    private BookInfo currentBook;
    private LinearLayout deleteLayout, moveLayout;
    /**
     * Set by the sortSet event. DeskHandler maps "1", "2" and "3" to their comparators; any other
     * value, including this empty default, selects the default comparator.
     */
    private String sortType = "";
    /**
     * Read once in initContent. When false, the search and menu buttons open the login screen
     * instead of acting.
     */
    private boolean loggedIn;
    /**
     * Holds the fragment only through a weak reference, so a pending network result does not keep
     * the fragment alive. onDestroy sets it to null, which is why every network callback checks it
     * before sending.
     */
    private DeskHandler handler = new DeskHandler(new WeakReference<>(this));
    private RelativeLayout bottomLayout, topLayout;
    private TextView editButton, searchButton, summaryView;
    private ImageView menuButton, selectBookIcon, deleteIcon, groupIcon;
    private TextView deleteText, groupText;
    private WindowManager windowManager;
    private CustomPopWindow popupWindow;
    /**
     * Selected groups that contain no books, rebuilt on every selection change. setControlsEnabled
     * reads it to keep the delete and group controls usable when no book is selected.
     */
    private ArrayList<DeskItem> emptyGroups;
    private BookDeskOutDataBeanDao outerDao;
    private BookDeskInnerDataBeanDao innerDao;
    /**
     * Layout for floatingView as a sub-panel window at the bottom of the screen that never takes
     * focus and lets touches outside it pass on. It is filled in onCreate and used when the view
     * is added after layout.
     */
    private WindowManager.LayoutParams windowParams;
    private View maskView;

    /**
     * Stores param1 in the arguments under the key "param1".
     */
    public static BookDeskFragment newInstance(String param1) {
        BookDeskFragment fragment = new BookDeskFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are still handled while the
        // view is destroyed but the fragment lives.
        EventBus.getDefault().register(this);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams();
        windowParams.format = PixelFormat.TRANSPARENT;
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        // Ties the sub-panel window to the activity's decor view window, as a sub-panel type
        // requires.
        windowParams.token = getActivity().getWindow().getDecorView().getWindowToken();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.flags = WindowManager.LayoutParams.FLAG_SPLIT_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // While the adapter is in edit mode, the listener hides the floating edit panel when the
        // soft keyboard opens and shows it again when the keyboard closes; outside edit mode it
        // does nothing. It reads adapter, which is only created in onViewCreated.
        KeyboardHelper keyboardHelper = new KeyboardHelper();
        keyboardHelper.attach(getActivity());
        keyboardHelper.setOnKeyboardListener(new KeyboardHelper.OnKeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean shown) {
                if (!adapter.isEditing()) {
                    return;
                }
                if (shown) {
                    floatingView.setVisibility(View.GONE);
                } else {
                    floatingView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_book_desk, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        random = new Random(System.currentTimeMillis());
        classifyView = view.findViewById(R.id.book_desk_classify);
        // Inflated without a parent because it lives in its own window added through
        // windowManager, not in the fragment's layout.
        floatingView = View.inflate(activity, R.layout.window_book_edit, null);
        moveLayout = floatingView.findViewById(R.id.ll_to_group);
        deleteLayout = floatingView.findViewById(R.id.ll_del_book);
        deleteIcon = floatingView.findViewById(R.id.del_book);
        deleteText = floatingView.findViewById(R.id.tv_del_book);
        groupIcon = floatingView.findViewById(R.id.to_group);
        groupText = floatingView.findViewById(R.id.tv_to_group);

        // Forces the classify view to full width and content height, whatever the layout file
        // says.
        ViewGroup.LayoutParams layoutParams = classifyView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        classifyView.setLayoutParams(layoutParams);

        topLayout = view.findViewById(R.id.rl_up);
        maskView = view.findViewById(R.id.mask_view);
        bottomLayout = view.findViewById(R.id.rl_bottom);
        editButton = view.findViewById(R.id.edit_textview);
        menuButton = view.findViewById(R.id.edit_more);
        selectBookIcon = view.findViewById(R.id.edit_select_book);
        emptyLayout = view.findViewById(R.id.ll_empty_parent);
        searchButton = view.findViewById(R.id.tv_search);
        summaryView = view.findViewById(R.id.tv_total);

        searchButton.setOnClickListener(clickListener);
        menuButton.setOnClickListener(clickListener);
        menuButton.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
        maskView.setOnClickListener(clickListener);
        deleteLayout.setOnClickListener(clickListener);
        moveLayout.setOnClickListener(clickListener);
        selectBookIcon.setOnClickListener(clickListener);

        // Controls start enabled; the adapter's onReset callback later turns them off.
        setControlsEnabled(true);

        adapter = new DeskAdapter();
        // The listener keeps the edit panels, the classify view position and the enabled state of
        // the edit buttons in step with the adapter's mode and selection.
        adapter.setListener(new DeskAdapter.Listener() {

            int counter = 0;

            @Override
            public void onEditModeChanged(boolean isEditing) {
                if (isEditing) {
                    showEditPanel();
                } else {
                    hideEditPanel();
                }
            }

            @Override
            public void onCollapsed() {
                classifyView.resetPosition();
            }

            @Override
            public void onReset() {
                counter = 0;
                setControlsEnabled(false);
            }

            @Override
            public void onSelectionChanged(boolean selected) {
                List<DeskItem> items = adapter.getItems();
                ArrayList<DeskItem> items1 = new ArrayList<>();
                // A fresh list on every call, so emptyGroups reflects only the current selection.
                emptyGroups = new ArrayList<>();
                if (items != null && !items.isEmpty()) {
                    for (int i = 0; i < items.size(); i++) {
                        DeskItem deskItem = items.get(i);
                        if (deskItem instanceof DeskGroupItem) {
                            List<DeskItem> someItems = ((DeskGroupItem) deskItem).getBooks();
                            if (someItems != null && !someItems.isEmpty()) {
                                for (int j = 0; j < someItems.size(); j++) {
                                    DeskItem someItem = someItems.get(j);
                                    if (someItem.isSelected()) {
                                        items1.add(someItem);
                                    }
                                }
                            } else {
                                if (deskItem.isSelected()) {
                                    emptyGroups.add(deskItem);
                                }
                            }
                        } else {
                            // Skips the leading type "-1" entry, which is never counted as a
                            // selected book.
                            if (!TextUtils.equals("-1", deskItem.getType())) {
                                if (deskItem.isSelected()) {
                                    items1.add(deskItem);
                                }
                            }
                        }
                    }
                }
                if (items1.size() == 0) {
                    setControlsEnabled(false);
                } else {
                    setControlsEnabled(true);
                }
            }
        });
        classifyView.setAdapter(adapter);
        classifyView.setDebugAble(true);
        float density = getResources().getDisplayMetrics().density;
        // Posting waits until the view is attached before adding the floating window. The panel is
        // added hidden and pushed down by 50 dp; for example, at density 3 it starts 150 px lower.
        // showEditPanel later slides it to 0.
        view.post(new Runnable() {
            @Override
            public void run() {
                floatingView.setTranslationY(density * 50);
                floatingView.setVisibility(View.GONE);
                windowManager.addView(floatingView, windowParams);
            }
        });
        // The top bar starts 50 dp above its place; showEditPanel animates it back to 0.
        topLayout.setTranslationY(-50 * density);
    }


    /**
     * 主要的初始化操作
     */
    @Override
    protected void initContent() {
        // The DAOs must be set before buildLocalBookList runs, because it queries both tables.
        innerDao = DaoHolder.DaoSession.getInstance().getBookDeskInnerDataBeanDao();
        outerDao = DaoHolder.DaoSession.getInstance().getBookDeskOutDataBeanDao();
        loggedIn = PrefsUtils.getBoolean("isLogin", false);
        // When logged in, the stored desk is shown first and the statistics are requested. When
        // not logged in, only the empty layout is shown and no request is made.
        if (loggedIn) {
            buildLocalBookList();//构建本地的书列表，先加载本地
            requestDeskData();//请求书桌的统计信息

        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            classifyView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the desk from the local tables in two passes: stored rows become DataBean objects,
     * and those become DeskItem and DeskGroupItem entries after the type "-1" item. Rows keep
     * their stored order; no sort rule is applied here. If the outer table is empty, a network
     * list request starts and the empty state is shown until its result arrives through
     * MSG_BOOK_DESK. An exception ends the build silently, before adapter.setItems is reached.
     */
    private void buildLocalBookList() {
        DeskItem deskItem = new DeskItem();
        deskItem.setType("-1");
        deskItem.setSelected(false);
        bookItems = new ArrayList<>();
        bookItems.add(deskItem);
        try {
            List<BookDeskOutDataBean> list = outerDao.queryBuilder().list();
            List<DataBean> dataBeans = new ArrayList<>();
            if (list != null && !list.isEmpty()) {//本地有数据的话，直接添加
                for (int j = 0; j < list.size(); j++) {
                    BookDeskOutDataBean outDataBean = list.get(j);
                    String type = outDataBean.getType();
                    DataBean dataBean = new DataBean();
                    // Only type "1" marks a group; any other stored type, including null, is
                    // rebuilt as a single book.
                    if (TextUtils.equals(type, "1")) {//是分组
                        dataBean.setBookFlowCount(outDataBean.getBookFlowCount());
                        dataBean.setBookGroupId(outDataBean.getBookGroupId());
                        dataBean.setCover(outDataBean.getCover());
                        dataBean.setCreateTime(outDataBean.getCreateTime());
                        dataBean.setMaxReleaseTime(outDataBean.getMaxReleaseTime());
                        dataBean.setName(outDataBean.getName());
                        dataBean.setSort(outDataBean.getSort());
                        dataBean.setType("1");
                        // Group members are matched on the inner BookGroupId column against the
                        // group's name, because saveBookDesk writes the group name into that
                        // column.
                        List<BookDeskInnerDataBean> innerDataList = innerDao.queryBuilder().where(BookDeskInnerDataBeanDao.Properties.BookGroupId.eq(outDataBean.getName())).build().list();
                        if (innerDataList != null && !innerDataList.isEmpty()) {
                            List<DataBean.GroupListBean> innerDataBeanList = new ArrayList<>();
                            for (int i = 0; i < innerDataList.size(); i++) {
                                DataBean.GroupListBean groupListBean = new DataBean.GroupListBean();
                                BookDeskInnerDataBean innerDataBean = innerDataList.get(i);
                                groupListBean.setBookFlowCount(innerDataBean.getBookFlowCount());
                                groupListBean.setBookId(innerDataBean.getBookId());
                                groupListBean.setCover(innerDataBean.getCover());
                                groupListBean.setMaxReleaseTime(innerDataBean.getMaxReleaseTime());
                                groupListBean.setName(innerDataBean.getName());
                                groupListBean.setSort(innerDataBean.getSort());
                                groupListBean.setAuthor(innerDataBean.getAuthor());
                                innerDataBeanList.add(groupListBean);
                            }
                            dataBean.setGroupList(innerDataBeanList);
                        }


                    } else {//不是分组
                        // For a single book, the book's id lives in the bookGroupId field, since
                        // saveBookDesk stores it there; it is read back as the book id further
                        // down.
                        dataBean.setType("0");
                        dataBean.setBookFlowCount(outDataBean.getBookFlowCount());
                        dataBean.setBookGroupId(outDataBean.getBookGroupId());
                        dataBean.setCover(outDataBean.getCover());
                        dataBean.setCreateTime(outDataBean.getCreateTime());
                        dataBean.setMaxReleaseTime(outDataBean.getMaxReleaseTime());
                        dataBean.setName(outDataBean.getName());
                        dataBean.setSort(outDataBean.getSort());
                        dataBean.setAuthor(outDataBean.getAuthor());
                    }
                    dataBeans.add(dataBean);
                }
            } else {//从网络请求数据
                // The request runs asynchronously, so dataBeans is still empty below and the empty
                // layout is shown until the server result replaces the list.
                requestDeskDataFromNetwork();
            }
            bookItems = new ArrayList<>();
            bookItems.add(deskItem);
            if (!dataBeans.isEmpty()) {
                for (int i = 0; i < dataBeans.size(); i++) {
                    DataBean item = dataBeans.get(i);
                    String type = item.getType();
                    // Only types "1" and "0" are converted; any other type is left out of the
                    // desk.
                    if (TextUtils.equals(type, "1")) {//是一个分组，需要单独处理
                        List<DataBean.GroupListBean> itemList = item.getGroupList();
                        DeskGroupItem book = new DeskGroupItem();
                        book.setType(type);
                        book.setBookFlowCount(item.getBookFlowCount());
                        book.setGroupName(item.getName());
                        book.setSort(item.getSort());
                        book.setBookGroupId(item.getBookGroupId());
                        book.setCreateTime(item.getCreateTime());
                        if (itemList != null && !itemList.isEmpty()) {

                            for (int j = 0; j < itemList.size(); j++) {
                                DataBean.GroupListBean groupListBean = itemList.get(j);
                                // Null group members are skipped, so a group can end up with fewer
                                // books than its stored list.
                                if (groupListBean != null) {
                                    DeskItem book1 = new DeskItem();
                                    book1.setCover(groupListBean.getCover());
                                    book1.setBookFlowCount(groupListBean.getBookFlowCount());
                                    book1.setBookId(groupListBean.getBookId());
                                    book1.setName(groupListBean.getName());
                                    book1.setSort(groupListBean.getSort());
                                    book1.setAuthor(groupListBean.getAuthor());
                                    book1.setType("0");
                                    book.addBook(book1);
                                }
                            }
                        }
                        bookItems.add(book);
                    } else if (TextUtils.equals(type, "0")) {//是一个单独的item
                        DeskItem book = new DeskItem();
                        book.setCover(item.getCover());
                        book.setBookFlowCount(item.getBookFlowCount());
                        // Single entries carry their book id in bookGroupId, in both the stored
                        // rows and the server data.
                        book.setBookId(item.getBookGroupId());
                        book.setName(item.getName());
                        book.setType("0");
                        book.setSort(item.getSort());
                        book.setMaxReleaseTime(item.getMaxReleaseTime());
                        book.setAuthor(item.getAuthor());
                        bookItems.add(book);
                    }
                }
                emptyLayout.setVisibility(View.GONE);
                classifyView.setVisibility(View.VISIBLE);
                summaryView.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                classifyView.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
            }
            // The adapter receives bookItems itself, so later changes to the adapter's items may
            // act on this shared static list.
            adapter.setItems(bookItems);

        } catch (Exception e) {
        }
    }

    /**
     * 获得书桌的统计信息
     */
    private void requestDeskData() {
            // Fetches the desk statistics with a GET request. A parsed bean is sent as
            // MSG_DESK_DATA whatever its code; DeskHandler only uses it when the code is "0".
            // Failures are ignored, so the summary keeps its previous text.
            ApiClient.get(ApiClient.DESK_DATA_URL, new ApiClient.ApiCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String msg = response.body().string();
                    Log.e("DESK_DATA",msg);
                    // Gson returns null for an empty body, in which case nothing is sent.
                    DeskDataBean deskDataBean = new Gson().fromJson(msg, DeskDataBean.class);
                    if (deskDataBean != null) {
                        Message msg1 = Message.obtain();
                        msg1.what = MSG_DESK_DATA;
                        msg1.obj = deskDataBean;
                        if (handler != null) {
                            handler.sendMessage(msg1);
                        }
                    }
                }
            }, 5);
    }

    /**
     * 从网络请求数据
     */
    private void requestDeskDataFromNetwork() {
        // Posts an empty form to the desk list endpoint. On success the parsed BookDeskBean goes
        // to MSG_BOOK_DESK. On failure the same list is rebuilt from the local tables and sent as
        // a bean with code "-1", so the desk still shows the stored data, sorted like a server
        // response.
        FormBody requestBody = new FormBody.Builder()
                .build();
        ApiClient.post(ApiClient.DESK_LIST_URL, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The old list is emptied before a new one replaces the static field.
                if (bookItems != null) {
                    bookItems.clear();
                }
                DeskItem deskItem = new DeskItem();
                deskItem.setType("-1");
                deskItem.setSelected(false);
                bookItems = new ArrayList<>();
                bookItems.add(deskItem);
                BookDeskBean bean = new BookDeskBean();
                try {
                    List<BookDeskOutDataBean> list = outerDao.queryBuilder().list();
                    List<DataBean> dataBeans = new ArrayList<>();
                    String type;
                    if (list != null && !list.isEmpty()) {
                        for (int j = 0; j < list.size(); j++) {
                            BookDeskOutDataBean outDataBean = list.get(j);
                            type = outDataBean.getType();

                            DataBean dataBean = new DataBean();
                            // Same conversion from stored rows to DataBean as in
                            // buildLocalBookList, including the group-name lookup for members and
                            // the book id kept in bookGroupId.
                            if (TextUtils.equals(type, "1")) {//是分组
                                dataBean.setBookFlowCount(outDataBean.getBookFlowCount());
                                dataBean.setBookGroupId(outDataBean.getBookGroupId());
                                dataBean.setCover(outDataBean.getCover());
                                dataBean.setCreateTime(outDataBean.getCreateTime());
                                dataBean.setMaxReleaseTime(outDataBean.getMaxReleaseTime());
                                dataBean.setName(outDataBean.getName());
                                dataBean.setSort(outDataBean.getSort());
                                dataBean.setType("1");
                                List<BookDeskInnerDataBean> innerDataList = innerDao.queryBuilder().where(BookDeskInnerDataBeanDao.Properties.BookGroupId.eq(outDataBean.getName())).build().list();
                                if (innerDataList != null && !innerDataList.isEmpty()) {
                                    List<DataBean.GroupListBean> innerDataBeanList = new ArrayList<>();
                                    for (int i = 0; i < innerDataList.size(); i++) {
                                        DataBean.GroupListBean groupListBean = new DataBean.GroupListBean();
                                        BookDeskInnerDataBean innerDataBean = innerDataList.get(i);
                                        groupListBean.setBookFlowCount(innerDataBean.getBookFlowCount());
                                        groupListBean.setBookId(innerDataBean.getBookId());
                                        groupListBean.setCover(innerDataBean.getCover());
                                        groupListBean.setMaxReleaseTime(innerDataBean.getMaxReleaseTime());
                                        groupListBean.setName(innerDataBean.getName());
                                        groupListBean.setSort(innerDataBean.getSort());
                                        groupListBean.setAuthor(innerDataBean.getAuthor());
                                        innerDataBeanList.add(groupListBean);
                                    }
                                    dataBean.setGroupList(innerDataBeanList);
                                }


                            } else {//不是分组
                                dataBean.setType("0");
                                dataBean.setBookFlowCount(outDataBean.getBookFlowCount());
                                dataBean.setBookGroupId(outDataBean.getBookGroupId());
                                dataBean.setCover(outDataBean.getCover());
                                dataBean.setCreateTime(outDataBean.getCreateTime());
                                dataBean.setMaxReleaseTime(outDataBean.getMaxReleaseTime());
                                dataBean.setName(outDataBean.getName());
                                dataBean.setSort(outDataBean.getSort());
                                dataBean.setAuthor(outDataBean.getAuthor());
                            }
                            dataBeans.add(dataBean);
                        }
                    }
                    bean.setData(dataBeans);
                    // DeskHandler accepts "-1" alongside "0" and "-2", so this offline fallback is
                    // displayed rather than ignored.
                    bean.setCode("-1");
                    bean.setMsg("网络异常");
                    Message msg1 = Message.obtain();
                    msg1.what = MSG_BOOK_DESK;
                    msg1.obj = bean;
                    if (handler != null) {
                        handler.sendMessage(msg1);
                    }
                } catch (Exception e1) {
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.d("testddd","数据为:"+msg);
                // Any non-null bean is forwarded; DeskHandler decides from its code whether to
                // rebuild the desk.
                BookDeskBean bean = new Gson().fromJson(msg, BookDeskBean.class);
                if (bean != null) {
                    Message msg1 = Message.obtain();
                    msg1.what = MSG_BOOK_DESK;
                    msg1.obj = bean;
                    if (handler != null) {
                        handler.sendMessage(msg1);
                    }
                }
            }
        }, 5);
    }

    /**
     * 通知服务器，添加一本书来书桌
     * 有mybookid时只提交bookId，否则提交isbn、bookName、author和imgUrl
     *
     * @param book 这本书
     */
    private void addBookToDesk(BookInfo book) {
        // A null book sends nothing, so no MSG_ADD_BOOK result and no follow-up sync happen.
        if (book == null) {
            return;
        }
        FormBody requestBody;
        String whichUrl;
        // A non-empty mybookid selects the by-id endpoint with only that id; a null or empty one
        // falls to the metadata form.
        if (!TextUtils.isEmpty(book.getMybookid())) {
            requestBody = new FormBody.Builder()
                    .add("bookId", book.getMybookid())
                    .build();
            whichUrl = ApiClient.ADD_BOOK_BY_ID_URL;
        } else {
            // A null isbn, author or imgUrl is sent as an empty string; bookName is passed to the
            // builder as it is.
            requestBody = new FormBody.Builder()
                    .add("isbn", book.getIsbn() == null ? "" : book.getIsbn())
                    .add("bookName", book.getBookName())
                    .add("author", book.getAuthor() == null ? "" : book.getAuthor())
                    .add("imgUrl", book.getImgUrl() == null ? "" : book.getImgUrl())
                    .build();
            whichUrl = ApiClient.ADD_BOOK_BY_INFO_URL;
        }
        ApiClient.post(whichUrl, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed add is only logged: currentBook stays set, no message reaches
                // DeskHandler, and no sync follows.
                Log.d("addBook",e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                AddBookBean bean = new Gson().fromJson(msg, AddBookBean.class);
                Log.d(TAG, "onResponse: " + msg);
                if (bean != null) {
                    Message msg1 = Message.obtain();
                    msg1.what = MSG_ADD_BOOK;
                    msg1.obj = bean;
                    if (handler != null) {
                        handler.sendMessage(msg1);
                    }
                }
            }
        }, 5);
    }

    /**
     * 删除服务器上，指定的bookids书籍
     *
     * @param bookids 所要删除的书籍
     */
    public void deleteBooks(List<String> bookids) {
        // Sends the ids twice: as repeated "bookIds" form fields and in the query string. Example:
        // ids ["a","b"] give DELETE_BOOKS_URL?bookIds=a&bookIds=b. An empty list gives the URL
        // followed by a bare "?".
        FormBody.Builder builder = new FormBody.Builder();
        for (int i = 0; i < bookids.size(); i++) {
            builder.add("bookIds", bookids.get(i));
        }
        FormBody body = builder.build();

        StringBuilder suffix = new StringBuilder();
        suffix.append(ApiClient.DELETE_BOOKS_URL);
        suffix.append("?");
        for (int i = 0; i < bookids.size(); i++) {
            suffix.append("bookIds");
            suffix.append("=");
            suffix.append(bookids.get(i));
            if (i != bookids.size() - 1) {
                suffix.append("&");
            }
        }
        ApiClient.delete(suffix.toString(), body, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (handler != null) {
                    // Runs on the handler's thread so the toast and list rebuild touch the UI from
                    // there. The rebuild reloads the desk last written by saveBookDesk, so items
                    // removed locally since the last sync appear again.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("网络异常，删除失败");
                            buildLocalBookList();
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                // The delete result's code is not checked; any parsed bean leads DeskHandler to
                // run syncBookDesk.
                DeleteAllBookBean bean = new Gson().fromJson(msg, DeleteAllBookBean.class);
                if (bean != null) {
                    Message msg1 = Message.obtain();
                    msg1.what = MSG_DELETE_BOOKS;
                    msg1.obj = bean;
                    if (handler != null) {
                        handler.sendMessage(msg1);
                    }
                }
            }
        }, 5);
    }

    /**
     * 同步书桌信息到服务器
     */
    private void syncBookDesk() {
        // Saves the adapter's list to the local tables, then posts it to the server as one
        // "strings" field. A grouped book becomes group name plus book id, an empty group becomes
        // its name, and a loose book becomes its id. Example: group "G" holding books 7 and 9 plus
        // loose book 3 gives ["G7", "G9", "3"], sent as "G7, G9, 3". A code "0" reply only
        // refreshes the statistics.
        List<DeskItem> deskItems = adapter.getItems();
        // Saving comes first, so the local tables match the adapter even when the network call
        // fails.
        saveBookDesk();//首先我们要保存书桌信息，到数据库
        if (deskItems != null && !deskItems.isEmpty()) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < deskItems.size(); i++) {
                DeskItem item = deskItems.get(i);
                if (item instanceof DeskGroupItem) {
                    DeskGroupItem groupBook = (DeskGroupItem) item;
                    String groupName = groupBook.getGroupName();
                    List<DeskItem> deskItems1 = groupBook.getBooks();
                    if (deskItems1 != null && !deskItems1.isEmpty()) {
                        for (int j = 0; j < deskItems1.size(); j++) {
                            list.add(groupName + deskItems1.get(j).getBookId());
                        }
                    } else {
                        list.add(groupName);
                    }
                } else {
                    // The leading type "-1" entry is not sent. With only that entry, list is
                    // empty, its text is "[]", and the value sent becomes "".
                    if (!TextUtils.equals(item.getType(), "-1"))
                        list.add(item.getBookId());
                }
            }
            // List.toString joins the elements with ", " inside brackets; the two substring calls
            // strip the brackets.
            String string = list.toString();
            string = string.substring(1);
            string = string.substring(0, string.length() - 1);
            FormBody requestBody = new FormBody.Builder()
                    .add("strings", string)
                    .build();
            ApiClient.post(ApiClient.SYNC_URL, requestBody, new ApiClient.ApiCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String msg = response.body().string();
                    DataSynchronizationBean bean = new Gson().fromJson(msg, DataSynchronizationBean.class);
                    if (bean != null) {
                        Message msg1 = Message.obtain();
                        msg1.what = MSG_SYNC_DATA;
                        msg1.obj = bean;
                        if (handler != null) {
                            handler.sendMessage(msg1);
                        }
                    }
                }

            }, 5);
        }
    }

    /**
     * One listener serves every clickable view here, told apart by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edit_textview:
                    // The edit button leaves edit mode and then saves and syncs the resulting
                    // arrangement.
                    adapter.setEditMode(false);
                    syncBookDesk();
                    break;
                case R.id.tv_search:
                    if (!loggedIn) {//提示需要登录
                        CalendarNavigator.toLogin(activity);
                        return;
                    }
                    Intent intent = new Intent(getActivity(), SearchAllBookActivity.class);
                    intent.putExtra("searchType", "bookdesk");
                    startActivity(intent);
                    break;
                case R.id.ll_to_group:
                    // Collects every group name in list order for the move dialog, which is shown
                    // through MainActivity.
                    List<DeskItem> items = adapter.getItems();
                    ArrayList<String> groupNames = new ArrayList<>();
                    if (items != null && !items.isEmpty()) {
                        for (int i = 0; i < items.size(); i++) {
                            DeskItem deskItem = items.get(i);
                            if (deskItem instanceof DeskGroupItem) {
                                String text = ((DeskGroupItem) deskItem).getGroupName();
                                groupNames.add(text);
                            }
                        }
                    }
                    DialogMoveBookFragment moveBookFragment = DialogMoveBookFragment.newInstance(groupNames, adapter.isEditing());
                    ((MainActivity) getActivity()).addFragment(moveBookFragment);

                    break;
                case R.id.edit_more:
                    //检查是否登陆
                    if (!loggedIn) {//提示需要登录
                        CalendarNavigator.toLogin(activity);
                        return;
                    }
                    // Syncs before opening the menu so the saved tables and the server match the
                    // desk before any menu action changes it.
                    syncBookDesk();//这里，我们先调用一次，同步下
                    showAddMenu();
                    break;
                case R.id.ll_del_book:
                    // Splits the selection into selected books (loose ones and those inside
                    // groups) and selected groups. Any selected book opens the confirmation dialog
                    // with the book count; for example, two selected books inside a selected group
                    // give a count of 2. Only when no book is selected but a group is does it post
                    // delBook directly, with no dialog.
                    List<DeskItem> deskItems = adapter.getItems();
                    ArrayList<DeskItem> deskItems1 = new ArrayList<>();
                    ArrayList<DeskItem> deskItems2 = new ArrayList<>();
                    if (deskItems != null && !deskItems.isEmpty()) {//将所有的选中书本，包括分组里面的书本都提取出来
                        for (int i = 0; i < deskItems.size(); i++) {
                            DeskItem deskItem = deskItems.get(i);
                            if (deskItem instanceof DeskGroupItem) {
                                List<DeskItem> someItems = ((DeskGroupItem) deskItem).getBooks();
                                for (int j = 0; j < someItems.size(); j++) {
                                    DeskItem someItem = someItems.get(j);
                                    if (someItem.isSelected()) {
                                        deskItems1.add(someItem);
                                    }
                                }
                                if (deskItem.isSelected()) {
                                    deskItems2.add(deskItem);
                                }
                            } else {
                                if (!TextUtils.equals("-1", deskItem.getType())) {
                                    if (deskItem.isSelected()) {
                                        deskItems1.add(deskItem);
                                    }
                                }
                            }
                        }
                    }
                    if (!deskItems1.isEmpty()) {
                        DelBookFragment delBookFragment = DelBookFragment.newInstance(deskItems1.size());
                        ((MainActivity) getActivity()).addFragment(delBookFragment);
                    } else if (!deskItems2.isEmpty()) {
                        EventBus.getDefault().post(new MessageEvent(EventTag.delBook, null));
                    } else {
                        ToastUtils.show("请选择需要删除的书籍");
                    }
                    break;
                case R.id.edit_select_book:
                    DialogSelectBookFragment selectBookFragment = DialogSelectBookFragment.createInstance("123");
                    ((MainActivity) getActivity()).addFragment(selectBookFragment);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Static, with only a weak reference to the fragment, so queued results do not hold the
     * fragment. Once the fragment has been collected, incoming messages are dropped.
     */
    static class DeskHandler extends Handler {
        private WeakReference<BookDeskFragment> fragmentRef;

        public DeskHandler(WeakReference<BookDeskFragment> weakReference) {
            this.fragmentRef = weakReference;
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BookDeskFragment fragment = fragmentRef.get();
            if (fragment != null) {

                switch (msg.what) {
                    //请求书桌数据的结果
                    case MSG_BOOK_DESK:
                        BookDeskBean bookDeskBean = (BookDeskBean) msg.obj;
                        if (bookDeskBean != null &&
                                (TextUtils.equals(bookDeskBean.getCode(), "0") ||
                                        TextUtils.equals(bookDeskBean.getCode(), "-1") ||
                                        TextUtils.equals(bookDeskBean.getCode(), "-2"))) {
                            List<DataBean> dataBeans = bookDeskBean.getData();
                            // The old list is emptied before the new one, starting with the type
                            // "-1" item, replaces the static field.
                            if (bookItems != null) {
                                bookItems.clear();
                            }
                            DeskItem deskItem = new DeskItem();
                            deskItem.setType("-1");
                            deskItem.setSelected(false);
                            bookItems = new ArrayList<>();
                            bookItems.add(deskItem);

                            if (dataBeans != null && !dataBeans.isEmpty()) {
                                List<DataBean> dataBeans1 = null;
                                // Each sort helper sorts dataBeans in place and returns it, so
                                // dataBeans1 is the same list; the order comes only from the
                                // chosen comparator.
                                switch (fragment.sortType) {
                                    case "1":
                                        dataBeans1 = fragment.sortByFirstRule(dataBeans);
                                        break;
                                    case "2":
                                        dataBeans1 = fragment.sortBySecondRule(dataBeans);
                                        break;
                                    case "3":
                                        dataBeans1 = fragment.sortByThirdRule(dataBeans);
                                        break;
                                    default://默认
                                        dataBeans1 = fragment.sortByDefaultRule(dataBeans);
                                        break;
                                }

                                // Same conversion as in buildLocalBookList: type "1" becomes a
                                // group of type "0" books, type "0" becomes a single book, and
                                // other types are dropped.
                                for (int i = 0; i < dataBeans1.size(); i++) {
                                    DataBean item = dataBeans1.get(i);
                                    String type = item.getType();
                                    if (TextUtils.equals(type, "1")) {//是一个分组，需要单独处理
                                        List<DataBean.GroupListBean> itemList = item.getGroupList();
                                        DeskGroupItem book = new DeskGroupItem();
                                        book.setType(type);
                                        book.setBookFlowCount(item.getBookFlowCount());
                                        book.setGroupName(item.getName());
                                        book.setSort(item.getSort());
                                        book.setBookGroupId(item.getBookGroupId());
                                        book.setCreateTime(item.getCreateTime());
                                        if (itemList != null && !itemList.isEmpty()) {

                                            for (int j = 0; j < itemList.size(); j++) {
                                                DataBean.GroupListBean groupListBean = itemList.get(j);
                                                if (groupListBean != null) {
                                                    DeskItem book1 = new DeskItem();
                                                    book1.setCover(groupListBean.getCover());
                                                    book1.setBookFlowCount(groupListBean.getBookFlowCount());
                                                    book1.setBookId(groupListBean.getBookId());
                                                    book1.setName(groupListBean.getName());
                                                    book1.setSort(groupListBean.getSort());
                                                    book1.setAuthor(groupListBean.getAuthor());
                                                    book1.setType("0");
                                                    book.addBook(book1);
                                                }
                                            }
                                        }
                                        bookItems.add(book);
                                    } else if (TextUtils.equals(type, "0")) {//是一个单独的item
                                        DeskItem book = new DeskItem();
                                        book.setCover(item.getCover());
                                        book.setBookFlowCount(item.getBookFlowCount());
                                        // The single book's id is taken from bookGroupId, where
                                        // the server data carries it.
                                        book.setBookId(item.getBookGroupId());
                                        book.setName(item.getName());
                                        book.setType("0");
                                        book.setSort(item.getSort());
                                        book.setMaxReleaseTime(item.getMaxReleaseTime());
                                        book.setAuthor(item.getAuthor());
                                        bookItems.add(book);
                                    }
                                }


                                fragment.emptyLayout.setVisibility(View.GONE);
                                fragment.classifyView.setVisibility(View.VISIBLE);
                                fragment.summaryView.setVisibility(View.VISIBLE);
                            } else {
                                fragment.emptyLayout.setVisibility(View.VISIBLE);
                                fragment.classifyView.setVisibility(View.GONE);
                                fragment.summaryView.setVisibility(View.GONE);
                            }
                        }
                        // Runs after the code check, so a rejected response re-applies the
                        // existing list.
                        fragment.adapter.setItems(bookItems);


                        break;
                    case MSG_ADD_BOOK:
                        // When currentBook's bookId equals BooKDetailActivity's simple class name,
                        // the raw result is re-posted as addBookSuccessResult whatever its code.
                        // Code "0" appends a new item built from currentBook's cover, name and
                        // author plus the server's bookId and bookFlowCount. Other codes show the
                        // server message, unless the bookId is "creatbookid" or the code is "-2".
                        AddBookBean addBookBean = (AddBookBean) msg.obj;
                        if (fragment.currentBook != null &&
                                TextUtils.equals(fragment.currentBook.getBookId(), BooKDetailActivity.class.getSimpleName())) {
                            EventBus.getDefault().post(new MessageEvent(EventTag.addBookSuccessResult, addBookBean));
                        }

                        if (addBookBean != null && TextUtils.equals(addBookBean.getCode(), "0")) {
                            if (fragment.currentBook != null) {
                                DeskItem bean = new DeskItem();

                                bean.setCover(fragment.currentBook.getImgUrl());
                                bean.setBookFlowCount(addBookBean.getData().getBookFlowCount());
                                bean.setBookId(addBookBean.getData().getBookId());
                                bean.setName(fragment.currentBook.getBookName());
                                bean.setAuthor(fragment.currentBook.getAuthor());

                                fragment.adapter.addItem(bean);
                                fragment.emptyLayout.setVisibility(View.GONE);
                                fragment.classifyView.setVisibility(View.VISIBLE);
                                fragment.summaryView.setVisibility(View.VISIBLE);
                            }
                        } else if (fragment.currentBook != null
                                && !TextUtils.equals(fragment.currentBook.getBookId(), "creatbookid")
                                && !TextUtils.equals(addBookBean.getCode(), "-2")) {
                            ToastUtils.show(addBookBean.getMsg());
                        }
                        // Code "-4" updates in place the bookFlowCount of every entry, loose or
                        // grouped, whose id matches the returned bookId; notifyDataChanged then
                        // redraws the list.
                        if (addBookBean != null && TextUtils.equals(addBookBean.getCode(), "-4")) {//原地更新该书的bookFlowCount
                            String bookId = addBookBean.getData().getBookId();
                            List<DeskItem> list = fragment.adapter.getItems();
                            if (list != null && !list.isEmpty()) {
                                for (int i = 0; i < list.size(); i++) {
                                    DeskItem deskItem = list.get(i);
                                    if (deskItem instanceof DeskGroupItem) {
                                        List<DeskItem> list1 = ((DeskGroupItem) deskItem).getBooks();
                                        for (int j = 0; j < list1.size(); j++) {
                                            DeskItem deskItem1 = list1.get(j);
                                            if (TextUtils.equals(bookId, deskItem1.getBookId())) {
                                                deskItem1.setBookFlowCount(addBookBean.getData().getBookFlowCount());
                                            }
                                        }
                                    } else {
                                        if (!TextUtils.equals("-1", deskItem.getType())) {
                                            if (TextUtils.equals(bookId, deskItem.getBookId())) {
                                                deskItem.setBookFlowCount(addBookBean.getData().getBookFlowCount());
                                            }
                                        }
                                    }
                                }
                            }
                            fragment.adapter.notifyDataChanged();
                        }
                        // Every add result ends with a save and sync, so the stored tables and the
                        // server follow the adapter's list.
                        fragment.syncBookDesk();

                        break;
                    case MSG_SYNC_DATA:
                        DataSynchronizationBean dataSynchronizationBean = (DataSynchronizationBean) msg.obj;
                        // A successful sync refreshes only the statistics; the list shown stays as
                        // it is.
                        if (dataSynchronizationBean != null && TextUtils.equals(dataSynchronizationBean.getCode(), "0")) {
                            fragment.requestDeskData();
                        }
                        break;
                    case MSG_DELETE_BOOKS:
                        // The delete result's content is not read; the reduced list is saved and
                        // synced either way.
                        fragment.syncBookDesk();
                        break;
                    case MSG_DESK_DATA://请求书桌下面可视化UI中，显示的数据
                        DeskDataBean deskDataBean = (DeskDataBean) msg.obj;
                        // Builds the summary from three counts. Example: bookCount 3,
                        // bookFlowCount 12 and number 4500 give "3本·12条笔记·4500字". The summary is
                        // shown when bookCount is non-zero but is never hidden here.
                        if (deskDataBean != null && TextUtils.equals(deskDataBean.getCode(), "0")) {
                            DeskDataBean.DataBean dataBean = deskDataBean.getData();
                            int bookCount = dataBean.getBookCount();
                            int number =  dataBean.getNumber();
                            int bookFlowCount =  dataBean.getBookFlowCount();
                            fragment.summaryView.setText("" + bookCount + "本" + "·" + bookFlowCount + "条笔记" + "·" + number + "字");
                            if (bookCount != 0) {
                                fragment.summaryView.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

        }

    }

    /**
     * 显示书桌的菜单弹窗
     */
    private void showAddMenu() {
        // Builds a new popup on each call, anchored under menuButton and shifted 115 dp left and 5
        // dp up. Its three entries enter edit mode, open the new-group dialog, or open the sort
        // dialog, and each calls onDismiss on the popup.
        View inflate = View.inflate(activity, R.layout.popwindow_add_menu_layout, null);
        popupWindow = new CustomPopWindow.PopupWindowBuilder(activity)
                .setView(inflate)
                .setFocusable(true)
                .setBgDarkAlpha(0.7f)
                .create()
                .showAsDropDown(menuButton, DensityUtil.dp2px(activity, -115), DensityUtil.dp2px(activity, -5));
        View bookList, addBookGroup, sortBook;
        bookList = inflate.findViewById(R.id.tv_edit_book_list);
        addBookGroup = inflate.findViewById(R.id.tv_add_book_group);
        sortBook = inflate.findViewById(R.id.tv_sort_add);
        bookList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.onDismiss();
                // Entering edit mode through the adapter triggers onEditModeChanged, which slides
                // in the edit panels.
                adapter.setEditMode(true);
            }
        });
        addBookGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogNewGroupFragment newGroupFragment = DialogNewGroupFragment.newInstance("123");
                ((MainActivity) getActivity()).addFragment(newGroupFragment);
                popupWindow.onDismiss();
            }
        });
        sortBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSortBookFragment sortBookFragment = DialogSortBookFragment.createInstance("123");
                ((MainActivity) getActivity()).addFragment(sortBookFragment);
                popupWindow.onDismiss();
            }
        });
    }

    /**
     * 根据第一种规则排序
     */
    private List<DataBean> sortByFirstRule(List<DataBean> dataBeans) {
        // Sorts the caller's list in place and returns that same list; the three helpers below
        // follow the same pattern with their own comparators.
        Collections.sort(dataBeans, new FirstRuleComparator());
        return dataBeans;
    }

    /**
     * 根据第二种规则排序
     */
    private List<DataBean> sortBySecondRule(List<DataBean> dataBeans) {
        Collections.sort(dataBeans, new SecondRuleComparator());
        return dataBeans;
    }

    /**
     * 根据第三种规则排序
     */
    private List<DataBean> sortByThirdRule(List<DataBean> dataBeans) {
        Collections.sort(dataBeans, new ThirdRuleComparator());
        return dataBeans;
    }

    /**
     * 根据默认的规则排序
     */
    private List<DataBean> sortByDefaultRule(List<DataBean> dataBeans) {
        Collections.sort(dataBeans, new DefaultRuleComparator());
        return dataBeans;
    }


    private void setControlsEnabled(boolean canUse) {
        // Sets all six move and delete controls together. When disabling while emptyGroups holds
        // selected empty groups, deleteLayout, groupIcon and groupText are turned back on, so
        // those groups can still be acted on; moveLayout, deleteIcon and deleteText stay off.
        moveLayout.setEnabled(canUse);
        deleteLayout.setEnabled(canUse);
        deleteIcon.setEnabled(canUse);
        deleteText.setEnabled(canUse);
        groupIcon.setEnabled(canUse);
        groupText.setEnabled(canUse);
        if (!canUse && emptyGroups != null && !emptyGroups.isEmpty()) {
            groupIcon.setEnabled(true);
            deleteLayout.setEnabled(true);
            groupText.setEnabled(true);
        }
    }

    /**
     * 显示编辑面板
     */
    private void showEditPanel() {
        // Slides the top bar to its place, brings the floating panel up and shows it, and moves
        // the bottom bar up by its own height.
        topLayout
                .animate()
                .translationY(0)
                .start();
        floatingView.animate()
                .translationY(0)
                .start();
        floatingView.setVisibility(View.VISIBLE);
        bottomLayout
                .animate()
                .translationY(-bottomLayout.getHeight())
                .start();
    }

    /**
     * 隐藏编辑的面板
     */
    private void hideEditPanel() {
        // Reverses showEditPanel. The floating panel is hidden after a fixed 500 ms delay so its
        // slide-down can play before it disappears.
        topLayout
                .animate()
                .translationY(-topLayout.getHeight())
                .start();
        floatingView.animate()
                .translationY(floatingView.getHeight())
                .start();
        bottomLayout
                .animate()
                .translationY(0)
                .start();
        floatingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                floatingView.setVisibility(View.GONE);
            }
        }, 500);
    }

    @Override
    public void onDestroyView() {
        // The floating panel sits in its own window, so it must be removed from the WindowManager
        // here; this relies on the view.post from onViewCreated having added it.
        windowManager.removeViewImmediate(floatingView);
        super.onDestroyView();
    }

    @Override
    public boolean isLazyLoadEnabled() {
        // In select mode this leaves edit mode, saves and syncs, and returns true; otherwise it
        // returns the base class result.
        if (adapter.isSelectMode()) {
            adapter.setEditMode(false);
            syncBookDesk();
            return true;
        }
        return super.isLazyLoadEnabled();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is cleared after unregistering, so late network callbacks find it null and
        // send nothing.
        EventBus.getDefault().unregister(this);
        handler = null;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause saves the desk locally and posts it to the server.
        syncBookDesk();
    }


    /**
     * 将书桌数据保存到本地数据库
     */
    private void saveBookDesk() {
        // Flattens the adapter list into outer rows (groups and loose books, skipping type "-1")
        // and inner rows (books inside groups). When the list is non-empty, both tables are
        // emptied and refilled, fully replacing what was stored. Example: group "G" with two books
        // plus one loose book gives two outer rows and two inner rows whose bookGroupId is "G". A
        // null or empty list leaves the tables untouched.
        List<DeskItem> items = adapter.getItems();
        List<BookDeskOutDataBean> outerDataList = new ArrayList<>();
        List<BookDeskInnerDataBean> innerDataList = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                DeskItem item = items.get(i);
                if (!TextUtils.equals(item.getType(), "-1")) {
                    BookDeskOutDataBean bean = new BookDeskOutDataBean();
                    bean.setBookFlowCount(item.getBookFlowCount());
                    bean.setCover(item.getCover());
                    bean.setCreateTime(item.getCreateTime());
                    bean.setMaxReleaseTime(item.getMaxReleaseTime());
                    if (item instanceof DeskGroupItem) {
                        bean.setType("1");
                        DeskGroupItem groupItem = (DeskGroupItem) item;
                        bean.setName(groupItem.getGroupName());
                        List<DeskItem> items2 = groupItem.getBooks();
                        bean.setBookGroupId(groupItem.getBookGroupId());
                        if (items2 != null && !items2.isEmpty()) {
                            for (int j = 0; j < items2.size(); j++) {
                                DeskItem item2 = items2.get(j);
                                BookDeskInnerDataBean bean2 = new BookDeskInnerDataBean();
                                bean2.setBookFlowCount(item2.getBookFlowCount());
                                // Inner rows are keyed by group name, the value buildLocalBookList
                                // queries on.
                                bean2.setBookGroupId(groupItem.getGroupName());
                                bean2.setBookId(item2.getBookId());
                                bean2.setCover(item2.getCover());
                                bean2.setCreateTime(item2.getCreateTime());
                                bean2.setMaxReleaseTime(item2.getMaxReleaseTime());
                                bean2.setName(item2.getName());
                                bean2.setSort(item2.getSort());
                                bean2.setAuthor(item2.getAuthor());
                                innerDataList.add(bean2);
                            }
                        }
                    } else {
                        bean.setType("0");
                        // A loose book's id goes into the bookGroupId column, where the rebuild
                        // code reads it back.
                        bean.setBookGroupId(item.getBookId());
                        bean.setName(item.getName());
                        bean.setAuthor(item.getAuthor());
                    }
                    outerDataList.add(bean);
                }
            }
            try {
                innerDao.deleteAll();
                outerDao.deleteAll();
                innerDao.insertInTx(innerDataList);
                outerDao.insertInTx(outerDataList);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Delivered on the main thread, so each branch below may change views and the adapter
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent == null) {
            return;
        }
        if (EventTag.refreshIndex.equals(messageEvent.getEventTag())) {

        } else if (EventTag.newGroupName.equals(messageEvent.getEventTag())) {//用户已经设置了组名
            // Commits pending adapter changes, then uses the adapter's default name when the event
            // carries none. A name equal to an existing group's shows a toast and stops. In select
            // mode every selected book, loose or grouped, is moved into the new group; otherwise
            // the group starts empty. The group is inserted at index 1, then the list is set and
            // synced.
            adapter.commitChanges();
            String name = (String) messageEvent.getObject();
            if (TextUtils.isEmpty(name)) {
                name = adapter.defaultGroupName();
            }
            if (!TextUtils.isEmpty(name)) {
                List<DeskItem> deskItems = adapter.getItems();
                //检查分组名不能重复
                if (deskItems != null && !deskItems.isEmpty()) {
                    for (int i = 0; i < deskItems.size(); i++) {
                        DeskItem deskItem = deskItems.get(i);
                        if (deskItem instanceof DeskGroupItem) {
                            String groupName = ((DeskGroupItem) deskItem).getGroupName();
                            if (TextUtils.equals(name, groupName)) {//组名存在重复，提示
                                ToastUtils.show("分组名不能重复");
                                return;
                            }
                        }
                    }
                }

                ArrayList<DeskItem> selectedItems = new ArrayList<>();
                boolean selectMode = adapter.isSelectMode();
                List<DeskItem> items = adapter.getItems();
                if (selectMode && items != null && !items.isEmpty()) {
                    for (int i = 0; i < items.size(); i++) {
                        DeskItem item = items.get(i);
                        if (item instanceof DeskGroupItem) {
                            DeskGroupItem groupItem = (DeskGroupItem) item;
                            ArrayList<DeskItem> groupItems = (ArrayList<DeskItem>) groupItem.getBooks();
                            if (groupItems != null && !groupItems.isEmpty()) {
                                for (int j = 0; j < groupItems.size(); j++) {
                                    DeskItem item1 = groupItems.get(j);
                                    if (!TextUtils.equals(item1.getType(), "-1")) {
                                        if (item1.isSelected()) {
                                            // Removing at j shifts the next book into j, so j--
                                            // makes the loop check it. Example: [a(selected), b]
                                            // removes a at j 0, j becomes -1, then the loop raises
                                            // it to 0 and checks b.
                                            groupItems.remove(item1);
                                            selectedItems.add(item1);
                                            j--;
                                        }
                                        // A group left with no books is removed from the desk, and
                                        // i-- keeps the outer index on the element that shifted
                                        // into its place.
                                        if (groupItem.getBookCount() == 0) {//组内已无书籍时，删除本组item
                                            items.remove(items.indexOf(item));
                                            i--;
                                        }
                                    }
                                }
                            }
                        } else {
                            if (!TextUtils.equals(item.getType(), "-1")) {
                                if (item.isSelected()) {
                                    items.remove(item);
                                    selectedItems.add(item);
                                    i--;
                                }

                            }
                        }
                    }
                }
                DeskGroupItem newItem = new DeskGroupItem();
                newItem.setBooks(selectedItems);
                newItem.setGroupName(name);
                // Index 1 keeps the type "-1" item in front of the new group.
                items.add(1, newItem);
                adapter.setItems(items);
                syncBookDesk();
            }

        } else if (EventTag.updateBookInfo.equals(messageEvent.getEventTag())) {
            // currentBook is replaced even when nothing is sent, and the MSG_ADD_BOOK handling
            // later reads it to build the new desk item.
            currentBook = (BookInfo) messageEvent.getObject();
            if (currentBook != null && !TextUtils.isEmpty(currentBook.getBookId())) {
                addBookToDesk(currentBook);
            }
        } else if (EventTag.delBook.equals(messageEvent.getEventTag())) {
            // Removes every selected book from the groups and the top level and collects its id.
            // Groups emptied this way are removed, and selected empty groups are removed with no
            // id. The reduced list goes to the adapter, the ids go to deleteBooks even when the
            // list is empty, and emptyGroups is cleared before the controls are disabled.
            List<String> bookIds = new ArrayList<>();
            ArrayList<DeskItem> deskItems = (ArrayList<DeskItem>) adapter.getItems();
            if (deskItems != null && !deskItems.isEmpty()) {
                for (int i = 0; i < deskItems.size(); i++) {
                    DeskItem deskItem = deskItems.get(i);
                    if (deskItem instanceof DeskGroupItem) {
                        DeskGroupItem groupItem = (DeskGroupItem) deskItem;
                        ArrayList<DeskItem> groupItems = (ArrayList<DeskItem>) groupItem.getBooks();
                        if (groupItems != null && !groupItems.isEmpty()) {
                            for (int j = 0; j < groupItems.size(); j++) {
                                DeskItem item1 = groupItems.get(j);
                                if (!TextUtils.equals(item1.getType(), "-1")) {
                                    if (item1.isSelected()) {
                                        groupItems.remove(item1);
                                        bookIds.add(item1.getBookId());
                                        j--;
                                    }
                                    if (groupItem.getBookCount() == 0) {//组内已无书籍时，删除本组item
                                        deskItems.remove(deskItems.indexOf(deskItem));
                                        i--;
                                    }
                                }
                            }
                        } else {
                            // A selected empty group is removed only locally; no id is sent for
                            // it.
                            if (deskItem.isSelected()) {
                                deskItems.remove(deskItems.indexOf(deskItem));
                                i--;
                            }
                        }
                    } else {
                        if (!TextUtils.equals(deskItem.getType(), "-1")) {
                            if (deskItem.isSelected()) {
                                deskItems.remove(deskItem);
                                bookIds.add(deskItem.getBookId());
                                i--;
                            }

                        }
                    }
                }
                // A size of 1 means only the leading type "-1" item is left.
                if (deskItems.size() == 1) {//此时，书桌为空
                    emptyLayout.setVisibility(View.VISIBLE);
                    classifyView.setVisibility(View.GONE);
                    summaryView.setVisibility(View.GONE);
                }
                adapter.setItems(deskItems);
                adapter.commitChanges();
                // The server's reply leads to syncBookDesk, which stores this reduced list.
                deleteBooks(bookIds);//根据bookids，删除书籍
                emptyGroups = null;
                setControlsEnabled(false);
            }

        } else if (EventTag.moveBook.equals(messageEvent.getEventTag())) {
            // The event carries the target group's name. Selected books from other groups and from
            // the top level are collected. Source groups left empty are removed, and a selected
            // group other than the target is removed from the list after its selected books are
            // taken. The collected books are then appended to the target. No sync runs here; the
            // change is saved by the next syncBookDesk.
            adapter.commitChanges();
            List<DeskItem> items1 = new ArrayList<>();
            String groupName = (String) messageEvent.getObject();
            ArrayList<DeskItem> items = (ArrayList<DeskItem>) adapter.getItems();
            if (items != null && !items.isEmpty()) {
                for (int i = 0; i < items.size(); i++) {
                    DeskItem item = items.get(i);
                    if (item instanceof DeskGroupItem) {
                        DeskGroupItem groupItem = (DeskGroupItem) item;
                        if (!TextUtils.equals(groupName, groupItem.getGroupName())) {
                            ArrayList<DeskItem> deskItems = (ArrayList<DeskItem>) groupItem.getBooks();
                            if (deskItems != null && !deskItems.isEmpty()) {
                                for (int j = 0; j < deskItems.size(); j++) {
                                    DeskItem deskItem = deskItems.get(j);
                                    if (!TextUtils.equals(deskItem.getType(), "-1")) {
                                        if (deskItem.isSelected()) {
                                            deskItems.remove(deskItem);
                                            items1.add(deskItem);
                                            j--;
                                        }
                                        if (groupItem.getBookCount() == 0) {//组内已无书籍时，删除本组item
                                            items.remove(items.indexOf(item));
                                            i--;
                                        }
                                    }
                                }
                            }
                            if (item.isSelected()) {//选中的组item从列表移除
                                items.remove(item);
                                i--;
                            }
                        }
                    } else {
                        if (!TextUtils.equals(item.getType(), "-1")) {
                            if (item.isSelected()) {
                                items.remove(item);
                                items1.add(item);
                                i--;
                            }
                        }
                    }
                }

                // Matches the target by name. If no group has that name, the collected books stay
                // removed from the list.
                for (int i = 0; i < items.size(); i++) {
                    DeskItem item = items.get(i);
                    if (item instanceof DeskGroupItem) {
                        DeskGroupItem groupItem = (DeskGroupItem) item;
                        if (TextUtils.equals(groupName, groupItem.getGroupName())) {
                            List<DeskItem> deskItems = groupItem.getBooks();
                            deskItems.addAll(items1);
                        }
                    }
                }
                adapter.setItems(items);
            }
        } else if (EventTag.sortSet.equals(messageEvent.getEventTag())) {
            // The new sort type takes effect when the reloaded list passes through DeskHandler, so
            // the list and the statistics are both requested again.
            sortType = (String) messageEvent.getObject();
            requestDeskDataFromNetwork();
            requestDeskData();
        } else if (EventTag.deleteFlowbookSucess.equals(messageEvent.getEventTag())) {//从书桌删除笔记，成功
            // After a note is deleted, both the list and the statistics are reloaded from the
            // server.
            requestDeskDataFromNetwork();
            requestDeskData();
        } else if (EventTag.moveOut.equals(messageEvent.getEventTag())) {
            // Pulls selected books out of every group except the one named in the event, and out
            // of the top level, removing groups left empty. The collected books are then inserted
            // at index 1 as loose items after the type "-1" item. Selected loose books are also
            // moved this way, so they end up at the front.
            adapter.commitChanges();
            List<DeskItem> items1 = new ArrayList<>();
            String groupName = (String) messageEvent.getObject();
            ArrayList<DeskItem> items = (ArrayList<DeskItem>) adapter.getItems();
            if (items != null && !items.isEmpty()) {
                for (int i = 0; i < items.size(); i++) {
                    DeskItem item = items.get(i);
                    if (item instanceof DeskGroupItem) {
                        DeskGroupItem groupItem = (DeskGroupItem) item;
                        if (!TextUtils.equals(groupName, groupItem.getGroupName())) {
                            ArrayList<DeskItem> deskItems = (ArrayList<DeskItem>) groupItem.getBooks();
                            if (deskItems != null && !deskItems.isEmpty()) {
                                for (int j = 0; j < deskItems.size(); j++) {
                                    DeskItem deskItem = deskItems.get(j);
                                    if (!TextUtils.equals(deskItem.getType(), "-1")) {
                                        if (deskItem.isSelected()) {
                                            deskItems.remove(deskItem);
                                            items1.add(deskItem);
                                            j--;
                                        }
                                        if (groupItem.getBookCount() == 0) {//组内已无书籍时，删除本组item
                                            items.remove(items.indexOf(item));
                                            i--;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        if (!TextUtils.equals(item.getType(), "-1")) {
                            if (item.isSelected()) {
                                items.remove(item);
                                items1.add(item);
                                i--;
                            }
                        }
                    }
                }
                items.addAll(1, items1);
                adapter.setItems(items);
            }
        } else if (EventTag.dialogClick.equals(messageEvent.getEventTag())) {
            // Dialogs hide the floating panel while they are open and show it again through
            // dialogVisible.
            floatingView.setVisibility(View.GONE);
        } else if (EventTag.dialogVisible.equals(messageEvent.getEventTag())) {
            floatingView.setVisibility(View.VISIBLE);
        }
    }
}
