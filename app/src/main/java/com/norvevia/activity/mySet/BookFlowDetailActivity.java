/*
 * Shows one book flow, a post that pairs a book (cover, name, author, snippet) with its owner's
 * idea, together with the avatars of users who liked it and a paged comment list. It lets the
 * viewer like, comment, reply, follow the owner, share, report, make the flow private or delete
 * it. Each network call goes through ApiClient; its callback parses the JSON with Gson and sends a
 * Message whose what code picks a branch of MessageHandler, and that branch updates the views and
 * the shared bookDetail. Loading runs in a fixed order: initAfterCreate requests the detail and
 * the like list, the detail reply requests comments, and a successful detail reply runs
 * bindBookDetail, which builds the adapter that the comment reply then fills. On back, the current
 * counts go into the result Intent and MyApplication.bookCache.
 */
package com.norvevia.activity.mySet;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.activity.createBook.CreateBookNewActivity;
import com.norvevia.activity.homepage.MainActivity;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.AttentionBean;
import com.norvevia.bean.BangBean;
import com.norvevia.bean.BasePopBean;
import com.norvevia.bean.BookDetailBean;
import com.norvevia.bean.BookFlowCommentBean;
import com.norvevia.bean.BookFlowHeadBean;
import com.norvevia.bean.CommentBean;
import com.norvevia.bean.DeleteBookBean;
import com.norvevia.bean.NorveViaBean;
import com.norvevia.bean.MoreBookCommentBean;
import com.norvevia.bean.ReportBean;
import com.norvevia.bean.SerializableMap;
import com.norvevia.bean.ShareBean;
import com.norvevia.bean.ThumbUpBean;
import com.norvevia.bean.ThumbUpComment;
import com.norvevia.bean.UserDetailBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.dialog.DetailMoreDialogFragment;
import com.norvevia.view.bottompopfragmentmenu.MenuItem;
import com.norvevia.view.refresh.CustomRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BookFlowCommentAdapter;
import unnamed.SecondCommentAdapter;
import unnamed.ApiClient;
import unnamed.ShareUtil.ShareCallback;
import unnamed.ActivityUtils;
import unnamed.ShareHelper;
import unnamed.BottomMenuFragment;
import unnamed.MenuItemClickListener;
import unnamed.EventBusHelper;
import unnamed.TimeTextFormatter;
import unnamed.DensityUtil;
import unnamed.TextHelper;
import unnamed.CalendarNavigator;
import unnamed.LogUtils;
import unnamed.PrefsUtils;
import unnamed.ToastUtils;
import unnamed.KeyboardUtils;
import unnamed.ScreenshotUtil;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A single onClick serves every view registered with setOnClickListener(this), telling them apart
 * by view id, while network replies come back through MessageHandler rather than through the
 * callbacks themselves.
 */
public class BookFlowDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each value selects one branch of MessageHandler.handleMessage, so all the values must stay
     * distinct; the numbers themselves carry no meaning beyond that.
     */
    private static final int MSG_BOOK_DETAIL = 100;
    private static final int MSG_COMMENT_POSTED = 101;
    private static final int MSG_THUMB_UP = 102;
    private static final int MSG_COMMENT_THUMB_UP = 103;
    private static final int MSG_COMMENT_RESULT = 104;
    private static final int MSG_DELETE_BOOK = 105;
    private static final int MSG_REPORT = 106;
    private static final int MSG_USER_DETAIL = 107;
    private static final int MSG_SHARE = 108;
    private static final int MSG_ATTENTION = 109;
    private static final int MSG_PRIVATE_PUSH = 114;
    private static final int MSG_THUMB_UP_LIST = 110;
    private static final int MSG_COMMENT_LIST = 111;
    private static final int MSG_SECOND_COMMENT_THUMB_UP = 112;
    private static final int MSG_SECOND_COMMENT_POSTED = 113;

    /**
     * Written by the scroll listener on every onScroll call and read by measureScrollOffset, which
     * has no parameters and relies on this field being current.
     */
    private int firstVisibleItem = 0;
    /**
     * Holds 101, the same request code that onActivityResult compares as a literal when it reads
     * back comment like changes.
     */
    private final int requestCode = 101;
    /**
     * Last seen height and top, in pixels, of a ListView child, stored per list position so
     * measureScrollOffset can add up the space scrolled past.
     */
    class ItemMetrics {
        int height = 0;      // item 高度
        int top = 0;         // item top
    }
    /**
     * Null until the first detail reply with code "0" arrives; most click handlers check it before
     * use, and the counters shown at the bottom bar are kept in step with it locally.
     */
    private BookDetailBean.DataBean bookDetail;
    private TextView titleText;
    private LinearLayout backLayout;
    private LinearLayout moreLayout;
    /**
     * Read once in initAfterCreate and again on every onResume, so logging in on another screen is
     * picked up when the user comes back.
     */
    private boolean isLoggedIn;
    private ListView listView;
    private View headerView;
    private ImageView userAvatar;
    private LinearLayout thumbUpLayout;
    private TextView headerNicknameText;
    private TextView readCountText;
    private ImageView sexIcon;
    private TextView attentionButton;
    private TextView ideaText;
    private LinearLayout bookContainer;
    private ImageView bookCover;
    private TextView bookNameText;
    private TextView authorText;
    private TextView moreFlowText;
    private TextView snippetText;
    private TextView createTimeText;
    private TextView browseText;
    private TextView privateBadgeText;
    private LinearLayout thumbUpAvatars;
    private TextView thumbUpSummary;
    /**
     * bookFlowId comes from the "id" Intent extra and userId from preferences; both are passed to
     * every list and detail request and userId may be an empty string when nobody is logged in.
     */
    private String bookFlowId, userId;
    private String myAvatarPath, myNickName,mySex;
    private String copyText;
    private LinearLayout commentBar;
    private BookFlowCommentAdapter adapter;
    private RelativeLayout inputBar, commentFrame, compactTitleBar;
    private EditText commentInput;
    /**
     * Set in bindBookDetail when the stored userId is non-empty and equals the flow's userId; it
     * picks the more dialog variant and is passed to the comment adapter.
     */
    private boolean isOwner;
    private ImageView thumbUpIcon, moreIcon;
    private TextView bottomAttentionButton;
    private TextView commentButton;
    private LinearLayout shareView;
    private LinearLayout commentEntry, shareEntry;
    private SmartRefreshLayout refreshLayout;
    private TextView readSummaryText;
    private TextView thumbUpCount, commentCount, shareCount;
    private TextView deletedHintText;
    public TextView emptyHintText;
    private TextView topNicknameText;
    private ImageView topUserAvatar;
    private LinearLayout userInfoLayout,bottomUserLayout,headerThumbLayout;
    private ImageView headAvatar;
    private BottomMenuFragment bottomMenuDialog;
    /**
     * Keyed by ListView position, where position 0 is the header view; entries are added or
     * overwritten as items scroll to the top and are never removed.
     */
    private SparseArray itemHeights = new SparseArray(0);
    /**
     * One-based page of comments; it is raised before a load-more request and lowered back when
     * that request fails or returns a non-"0" code.
     */
    private int pageNum = 1;
    private LinearLayoutManager layoutManager;
    private View   thumbUpLine,thumbUpDivider;
    /**
     * The latest comment page reply; onLoadMore reads its hasNextPage flag, and a null value is
     * treated as if more pages exist.
     */
    private BookFlowCommentBean commentResponse;
    private String replyUserName;
    /**
     * True while the open input is answering a comment; the send button uses it to choose
     * postReply over postComment and clears it after posting a reply.
     */
    private boolean isReplying = false;
    private BottomMenuFragment menuDialog;
    /**
     * Id of the comment being answered; an empty string marks a top-level comment, and
     * showCommentMenu also passes it as the id to report.
     */
    private String replyParentId;
    /**
     * Index into the adapter list of the comment whose like request was sent last; -1 means none,
     * and the like reply does nothing in that case.
     */
    private int thumbUpPosition = -1;
    /**
     * Set from outside through setSelectedPosition and used by onActivityResult to find the
     * comment whose detail screen returned; -1 means no comment was opened.
     */
    private int selectedPosition = -1;
    /**
     * replyCommentPosition is the adapter index of the comment being answered, set in
     * showReplyInput and used to place the new reply under that comment.
     */
    private int pageSize = 10,  replyCommentPosition = 0;
    /**
     * The same list object as MyApplication.tagList, holding flow ids whose like request is still
     * pending, so any screen using that list sees the same pending ids.
     */
    List<String> thumbUpIds;
    private View                                          thumbUpView;
    /**
     * The second-level comment whose like request was sent last; its status and count are changed
     * in place when the reply arrives, then secondCommentAdapter is notified.
     */
    private BookFlowCommentBean.DataBean.ListBean.secondCommentBean selectedSecondComment;
    private SecondCommentAdapter                                    secondCommentAdapter;
    private View commentThumbView;
    private int ignoredIndex = 0;
    private int unusedIndex = -1;


    @Override
    public int getLayoutId() {
        // Returns a compiled layout resource id that the base class inflates for this screen.
        return 2131427370;
    }

    @Override
    public boolean usesEventBus() {
        return true;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        //去掉窗口背景
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void initAfterCreate() {
        // All views are looked up before the Intent is read, because the requests started below
        // and the isWrite branch touch these fields.
        titleText = (TextView) this.findViewById(2131297570);
        titleText.setText("流书详情");
        backLayout = (LinearLayout) this.findViewById(2131296737);
        backLayout.setOnClickListener(this);

        // Keeps a reference to the application-wide list rather than a new list, so pending like
        // ids are shared with other screens.
        thumbUpIds = MyApplication.tagList;
        moreLayout = (LinearLayout) this.findViewById(2131296775);
        moreLayout.setOnClickListener(this);

        listView     = (ListView) findViewById(2131296728);

        // The flow's header (user, idea, book, like avatars, comment frame) is inflated once and
        // added as a ListView header, so it scrolls with the comments and takes list position 0.
        headerView = View.inflate(this, 2131427523, null);
        listView.addHeaderView(headerView);


        userAvatar = (ImageView) headerView.findViewById(2131296566);
        userAvatar.setOnClickListener(this);
        thumbUpLayout = (LinearLayout) headerView.findViewById(2131296818);
        headerNicknameText = (TextView) headerView.findViewById(2131297281);
        sexIcon = (ImageView) headerView.findViewById(2131296693);
        readCountText = (TextView) headerView.findViewById(2131297511);
        attentionButton = (TextView) headerView.findViewById(2131297202);
        attentionButton.setOnClickListener(this);
        ideaText = (TextView) headerView.findViewById(2131297249);
        bookContainer = (LinearLayout) headerView.findViewById(2131296806);
        bookContainer.setOnClickListener(this);
        bookCover = (ImageView) headerView.findViewById(2131296625);
        bookNameText = (TextView) headerView.findViewById(2131297565);
        authorText = (TextView) headerView.findViewById(2131297345);
        moreFlowText = (TextView) headerView.findViewById(2131297470);
        snippetText = (TextView) headerView.findViewById(2131297316);
        createTimeText = (TextView) headerView.findViewById(2131297561);
        browseText = (TextView) headerView.findViewById(2131297357);
        privateBadgeText = (TextView) headerView.findViewById(2131297507);
        thumbUpAvatars = (LinearLayout) headerView.findViewById(2131296830);
        //点赞
        thumbUpSummary = (TextView) headerView.findViewById(2131297488);
        thumbUpSummary.setOnClickListener(this);
        thumbUpLine = headerView.findViewById(android.support.v4.R.id.line1);
        thumbUpDivider = headerView.findViewById(2131296719);


        headerThumbLayout  = (LinearLayout) headerView.findViewById(2131296818);
        userInfoLayout = (LinearLayout) headerView.findViewById(2131296847);
        commentFrame = (RelativeLayout) headerView.findViewById(2131296766);
        headAvatar = (ImageView) headerView.findViewById(2131296579);
        emptyHintText = (TextView) headerView.findViewById(2131297492);


        commentFrame.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);


        refreshLayout = (SmartRefreshLayout) this.findViewById(2131296979);
        commentBar = (LinearLayout) this.findViewById(2131296761);
        inputBar = (RelativeLayout) this.findViewById(2131297033);
        commentInput = (EditText) this.findViewById(2131296444);

        thumbUpIcon = (ImageView) this.findViewById(2131296609);

        compactTitleBar = (RelativeLayout) this.findViewById(2131297040);
        topUserAvatar = (ImageView) this.findViewById(2131297183);
        topUserAvatar.setOnClickListener(this);
        topNicknameText = (TextView) this.findViewById(2131297566);
        readSummaryText = (TextView) this.findViewById(2131297320);
        deletedHintText = (TextView) this.findViewById(2131297391);


        bottomAttentionButton = (TextView) this.findViewById(2131297185);
        bottomAttentionButton.setOnClickListener(this);

        bottomUserLayout = (LinearLayout) this.findViewById(2131296840);
        bottomUserLayout.setOnClickListener(this);

        thumbUpCount = (TextView) this.findViewById(2131297329);
        commentCount = (TextView) this.findViewById(2131297225);
        shareCount = (TextView) this.findViewById(2131297313);

        commentButton = (TextView) this.findViewById(2131297309);
        commentButton.setOnClickListener(this);
        shareView = (LinearLayout) this.findViewById(2131296793);
        shareView.setOnClickListener(this);
        commentEntry = (LinearLayout) this.findViewById(2131296750);
        commentEntry.setOnClickListener(this);
        shareEntry = (LinearLayout) this.findViewById(2131296784);
        shareEntry.setOnClickListener(this);

        // Only the idea and snippet texts copy on long press; the listener tells them apart by
        // view id.
        ideaText.setOnLongClickListener(longClickListener);
        snippetText.setOnLongClickListener(longClickListener);

        Intent intent = getIntent();
        if (intent != null) {
            bookFlowId = intent.getStringExtra("id");
            // The logged-in user id, avatar path, nickname and sex are cached in fields here so
            // newly posted comments and replies can be shown with the viewer's own data without
            // asking the server.
            userId = PrefsUtils.getString(this, "usersId", "");
            isLoggedIn = PrefsUtils.getBoolean("isLogin", false);
            myAvatarPath = PrefsUtils.getString("myCoverFilePath", "");
            myNickName = PrefsUtils.getString("nickName", "");
            mySex = PrefsUtils.getString("usersex", "");

            // These four calls only report the view to the server; their replies are logged or
            // ignored and never change the screen.
            addBrowseNumber(bookFlowId);  //添加浏览次数
            recordRead(bookFlowId);//阅读量记录
            editBrowseWeight(); //更新浏览权重
            addBrowseRecord(bookFlowId);//浏览记录
            startPageTimer();
            // Comments are not requested here; the detail reply requests them, so the adapter
            // exists before comments arrive whenever the detail loaded with code "0".
            loadBookDetail(bookFlowId, userId);
            loadThumbUpList(bookFlowId, userId);
            // isWrite 为真时直接弹出输入栏
            boolean writeFlag = intent.getBooleanExtra("isWrite",false);
            // When opened with isWrite, the bottom comment bar is swapped for the input bar and
            // the keyboard is raised at once, with no reply target set.
            if (writeFlag){
                commentBar.setVisibility(View.GONE);
                inputBar.setVisibility(View.VISIBLE);
                KeyboardUtils.showSoftInput(this,commentInput);
                commentInput.setHint("交流让思想的火花碰撞");
            }
        }


        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String str = s.toString();
                    // The toast fires only when the text is exactly 255 characters long; at 254 or
                    // 256 characters nothing is shown and nothing here trims the text.
                    if (!TextUtils.isEmpty(str) && str.length() == 255) {
                        ToastUtils.show("评论内容最多255个字符");
                    }
                }
            }
        });

        // The header colour is read from a compiled colour resource; pull to refresh and load more
        // are both configured on the same SmartRefreshLayout.
        refreshLayout.setRefreshHeader((RefreshHeader) new CustomRefreshHeader(this, this.getResources().getColor(2131099706)))
                .setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                        // Refresh resets to the first page so the MSG_COMMENT_LIST branch replaces
                        // the adapter list instead of appending to it.
                        pageNum = 1;
                        loadBookDetail(bookFlowId, userId);
                        loadThumbUpList(bookFlowId, userId);
                        //下拉刷新
                        loadComments(bookFlowId, userId);

                    }
                })
                .setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                        // 检查是否有更多数据
                        if (commentResponse == null
                                || commentResponse.getData() == null
                                || commentResponse.getData().isHasNextPage()) {
                            // The page number is raised before the request; if the request fails
                            // or returns a non-"0" code, pageNum is lowered again so the next load
                            // more asks for the same page.
                            pageNum++;
                            loadComments(bookFlowId, userId);

                        } else {
                            // Load more is ended and marked as having no more data, so the footer
                            // stops offering further loads until loadComments calls
                            // resetNoMoreData.
                            ToastUtils.show( "没有更多数据");
                            refreshLayout.finishLoadMore();
                            refreshLayout.setNoMoreData(true);
                        }

                    }
                });

        // Switches between the full title and the compact bar with the poster's avatar once the
        // list has scrolled past a fixed distance.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stored in the field so measureScrollOffset, which takes no arguments, knows how
                // many earlier items to add up.
                BookFlowDetailActivity.this.firstVisibleItem = firstVisibleItem;
                // 获取当前项目的坐标和位置
                View itemView = view.getChildAt(0);
                if (itemView == null) {
                    return;
                }
                // The first visible child's metrics are refreshed on each scroll event, so heights
                // of items that were once at the top are remembered for later offset sums.
                ItemMetrics itemMetrics = (ItemMetrics) itemHeights.get(firstVisibleItem);
                if (itemMetrics == null) {
                    itemMetrics = new ItemMetrics();
                }
                itemMetrics.height = itemView.getHeight();
                itemMetrics.top = itemView.getTop();
                itemHeights.append(firstVisibleItem, itemMetrics);

                // 当滚动距离达到指定值时执行操作
                int offset = measureScrollOffset();

                // The pixel offset is converted to dp so the threshold means the same physical
                // distance on every screen density; for example 650 px at density 3 is about 216
                // dp.
                int offsetDp = DensityUtil.px2dp(BookFlowDetailActivity.this, offset);
                // Above 160 dp the compact bar is shown; checking the current visibility first
                // keeps setVisibility from being called on every scroll event while already in the
                // right state.
                if (offsetDp > 160 && titleText.getVisibility() == View.VISIBLE) {
                    titleText.setVisibility(View.GONE);
                    compactTitleBar.setVisibility(View.VISIBLE);
                } else if (offsetDp <= 160 && titleText.getVisibility() != View.VISIBLE) {
                    titleText.setVisibility(View.VISIBLE);
                    compactTitleBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Adds the recorded heights of every position before the first visible one and subtracts that
     * item's top, which is zero or negative while it is partly scrolled off. Example: header
     * height 600 px recorded at position 0, first visible position 1 with top -50, giving 600 -
     * (-50) = 650 px. Positions never recorded, such as those skipped by a fast fling, add
     * nothing.
     */
    private int measureScrollOffset() {
        int offset = 0;
        // 累加首个可见项之前各项的高度
        for (int i = 0; i < firstVisibleItem; i++) {
            ItemMetrics itemMetrics = (ItemMetrics) itemHeights.get(i);

            if (itemMetrics != null) {
                offset += itemMetrics.height;
            }
        }
        ItemMetrics itemMetrics2 = (ItemMetrics) itemHeights.get(firstVisibleItem);
        if (itemMetrics2 == null) {
            itemMetrics2 = new ItemMetrics();
        }
        // A fresh ItemMetrics has top 0, so when the first visible item has no entry the result is
        // just the sum of earlier heights.
        offset -= itemMetrics2.top;
        return offset;
    }


    /**
     * Called from outside this class before a comment detail screen opens, so onActivityResult
     * knows which adapter item to update.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Created during construction, so its Handler binds to the main thread's Looper and every
     * branch of handleMessage may touch views.
     */
    private MessageHandler messageHandler = new MessageHandler(this);

    // 长按监听器，用于复制文本
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Both branches read bookDetail, so they rely on the detail having loaded before the
            // idea or snippet text is long pressed.
            switch (v.getId()) {
                case 2131297249:
                    // 复制想法到剪贴板
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // The formatted text is copied with a fixed app suffix appended; returning
                    // true keeps the long press from also producing a click.
                    clipboard.setText(TextHelper.format(bookDetail.getIdea()) + "「流书App」");
                    ToastUtils.show( "想法复制成功");
                    break;
                case 2131297316:
                    // 复制书摘内容到剪贴板
                    ClipboardManager clipboard2 = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard2.setText(TextHelper.format(bookDetail.getSnippe()) + "「流书App」");
                    ToastUtils.show( "原文复制成功");
                    break;
            }
            // 消费长按事件
            return true;
        }
    };

    @Override
    public void onClick(View v) {
        // Branches test the view id; those that open another user's page or follow use isLoggedIn,
        // while the comment and like branches test isLogin.
        int viewId = v.getId();

        if (viewId == 2131296566) {
            if (isLoggedIn) {
                CalendarNavigator.toUserHomepage(this, bookDetail.getUserId());

            } else {
                CalendarNavigator.toLogin(context, 1, bookFlowId);
            }

        } else if (viewId == 2131296737) {
            onBackPressed();

        } else if (viewId == 2131296750) {
            // Opening the input from the bottom entry clears any reply target so the send button
            // posts a new top-level comment.
            if (isLogin) {
                MobclickAgent.onEvent(context, "comment", "bookFlowDetail");
                replyParentId = "";
                isReplying = false;
                commentBar.setVisibility(View.GONE);
                inputBar.setVisibility(View.VISIBLE);

                KeyboardUtils.showSoftInput(this, commentInput);
                commentInput.setHint("交流让思想的火花碰撞");
            } else {
                CalendarNavigator.toLogin(this);
            }
        } else if (viewId == 2131296766) {

            if (isLogin) {
                MobclickAgent.onEvent(context, "comment", "bookFlowDetail_frame");
                replyParentId = "";
                isReplying = false;
                commentBar.setVisibility(View.GONE);
                inputBar.setVisibility(View.VISIBLE);
                KeyboardUtils.showSoftInput(this, commentInput);
                commentInput.setHint("交流让思想的火花碰撞");
            } else {
                CalendarNavigator.toLogin(context, 1, bookFlowId);
            }

        } else if (viewId == 2131296775) {
            // The more dialog variant depends on ownership: 1 for the owner and 2 for anyone else.
            if (bookDetail != null) {
                if (isOwner) {
                    showMoreDialog(1);
                } else {
                    showMoreDialog(2);
                }
            } else {
                ToastUtils.show( "数据还未准备好，请稍后！");
            }

        } else if (viewId == 2131296784) {
            share();

        } else if (viewId == 2131296793) {
            // A like is only sent once bookDetail exists; without it the tap does nothing even
            // when logged in.
            if (isLogin) {
                if (bookDetail != null) {
                    toggleThumbUp(bookDetail.getId());
                    MobclickAgent.onEvent(context, " thumbsup", "bookFlowDetail");
                }
            } else {
                CalendarNavigator.toLogin(context, 1, bookFlowId);
            }

        } else if (viewId == 2131296806) {
            if (bookDetail != null) {
                // Opens the book's own detail screen using the book id from the flow, not the flow
                // id.
                Intent intent = new Intent(context, BooKDetailActivity.class);
                intent.putExtra("bookId", bookDetail.getBookId());
                startActivity(intent);
                MobclickAgent.onEvent(context, "bookdetail", "bookFlowDetail");
            }

        } else if (viewId == 2131296840) {
            if (isLoggedIn) {
                CalendarNavigator.toUserHomepage(this, bookDetail.getUserId());
            } else {
                CalendarNavigator.toLogin(context, 1, bookFlowId);
            }

        } else if (viewId == 2131296847) {
            if (isLoggedIn) {
                if (bookDetail != null) {
                    CalendarNavigator.toUserHomepage(this, bookDetail.getUserId());
                }
            } else {
                CalendarNavigator.toLogin(context, 1, bookFlowId);
            }

        } else if (viewId == 2131297183) {
            if (isLoggedIn) {
                CalendarNavigator.toUserHomepage(this, bookDetail.getUserId());
            } else {
                CalendarNavigator.toLogin(context, 1, bookFlowId);
            }
        } else if (viewId == 2131297185) {
            if (isLoggedIn) {
                attentionUser();
            } else {
                CalendarNavigator.toLogin(context, 1, bookFlowId);
            }

        } else if (viewId == 2131297202) {
            if (isLoggedIn) {
                attentionUser();
            } else {
                CalendarNavigator.toLogin(context, 1, bookFlowId);
            }

        } else if (viewId == 2131297309) {
            // Send path: empty text shows a warning and keeps the input open; otherwise the text
            // is cleared and either a reply or a new comment is posted.
            if (isLogin) {
                String commentText = commentInput.getText().toString();
                if (TextUtils.isEmpty(commentText)) {
                    ToastUtils.showWarning(this, "评论内容不能为空!");
                } else {
                    if (bookDetail != null) {
                        // The input is cleared only when bookDetail exists, so with no detail
                        // loaded the typed text stays and nothing is sent.
                        commentInput.setText("");
                        if (isReplying) {
                            // isReplying is reset right after postReply starts, while
                            // replyParentId and replyCommentPosition keep their values for the
                            // reply branch in MessageHandler.
                            postReply(bookDetail.getId(), commentText, replyParentId);
                            isReplying = false;
                        } else {
                            postComment(bookDetail.getId(), commentText);
                        }

                    }
                }
            } else {
                CalendarNavigator.toLogin(context, 1, bookFlowId);
            }

        }else if (viewId == 2131297488) {
            // Opens the full list of users who liked this flow, passing the flow id under the
            // extra name "bookflowId".
            Intent intent = new Intent(BookFlowDetailActivity.this, MoreThumbUpActivity.class);
            intent.putExtra("bookflowId", bookFlowId);
            startActivity(intent);

        }
    }


    /**
     * Requires bookDetail to be loaded; a null privatePush value is returned as an empty string.
     */
    public String getPrivatePushOrEmpty() {
        if (bookDetail.getPrivatePush() != null)
            return bookDetail.getPrivatePush();

        return "";
    }

    /**
     * 展示评论输入框
     * @param nickName
     * @param commentId
     * @param pos
     */
    public void showReplyInput(String nickName, String commentId, int pos) {
        // Sets every field the reply path needs: hint text, replyUserName for the new reply's
        // display, replyParentId as the parent comment id, and the adapter index where the reply
        // will be inserted.
        if (isLogin) {

            commentBar.setVisibility(View.GONE);
            inputBar.setVisibility(View.VISIBLE);
            commentInput.requestFocus();
            commentInput.setHint("回复：" + nickName);
            replyUserName = nickName;
            replyParentId = commentId;
            isReplying = true;
            replyCommentPosition = pos;
            // 显示软键盘
            MyApplication.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showSoftInput(BookFlowDetailActivity.this,commentInput);
                }
            },200L);

        } else {
            CalendarNavigator.toLogin(context, 1 ,bookFlowId);
        }
    }

    /**
     * Opens the report screen with type "2" and the flow's own id; comment reports from the menu
     * use type "1".
     */
    public void replyToBook() {
        report("2", bookDetail.getId());
    }

    /**
     * Only opens ReportActivity; the report itself is sent from that screen, while reportComment
     * below sends one directly.
     */
    public void report(String reportType, String commentId) {

        ReportActivity.start(this, reportType, commentId);
    }

    /**
     * 准备编辑，跳转到编辑书籍界面
     */
    public void openCreateBook() {
        // The book fields are saved to preferences before the editor opens; nothing happens if the
        // detail has not loaded.
        if (bookDetail != null) {
            PrefsUtils.putString("mybookid", bookDetail.getBookId());
            PrefsUtils.putString("bookName", bookDetail.getBookName());
            PrefsUtils.putString("imgUrl", bookDetail.getBookCoverFilePath());
            PrefsUtils.putString("snippe", bookDetail.getSnippe());
            // Request code 57 makes onActivityResult return early for a successful edit result.
            CreateBookNewActivity.startForEdit(this, 57, bookDetail);
        }
    }

    /**
     * 分享
     */
    public void share() {
        // Requires login and a loaded detail; the values are copied into a BasePopBean that
        // ShareHelper uses to build the share content.
        if (isLogin) {
            if (bookDetail == null) return;
            MobclickAgent.onEvent(context, " share", "bookFlowDetail");

            BasePopBean basePopBean =new BasePopBean();
            basePopBean.setUserCoverFilePath(bookDetail.getUserCoverFilePath());
            basePopBean.setBookCoverFilePath(bookDetail.getBookCoverFilePath());
            basePopBean.setBookCount(bookDetail.getBookCount());
            basePopBean.setIdea(bookDetail.getIdea());
            basePopBean.setAuthor(bookDetail.getAuthor());
            basePopBean.setBrowseNumber(bookDetail.getBrowseNumber());
            basePopBean.setSnippe(bookDetail.getSnippe());
            basePopBean.setDelFlag(bookDetail.getDelFlag());
            basePopBean.setUserId(bookDetail.getUserId());
            basePopBean.setBookName(bookDetail.getBookName());
            basePopBean.setBookId(bookDetail.getBookId());
            basePopBean.setCommentCount(bookDetail.getCommentCount());
            basePopBean.setShareCount(bookDetail.getShareCount());
            basePopBean.setBookFlowCount(bookDetail.getBookFlowCount());
            basePopBean.setCreateTime(bookDetail.getCreateTime());
            basePopBean.setNickname(bookDetail.getNickname());
            basePopBean.setId(bookDetail.getId());
            basePopBean.setThumbCount(bookDetail.getThumbUpCount());

            // A share ("1") is reported through shareBookFlow; its MSG_SHARE reply raises the count.
            ShareHelper.share(basePopBean, shareView, BookFlowDetailActivity.this, new ShareCallback() {
                @Override
                public void onResult(String shareType) {
                }
            });
        } else {
            CalendarNavigator.toLogin(context, 1, bookFlowId);
        }



    }

    private void showMoreDialog(int dialogType ){
        // The dialog type decides which actions the more dialog offers; it is attached through the
        // base class's addFragment.
        DetailMoreDialogFragment moreDialogFragment = DetailMoreDialogFragment.newInstance(dialogType);
        addFragment(moreDialogFragment);
    }

    /**
     * 删除当前流书，并标记需要刷新
     */
    public void reloadFlow (){
        // Sends the delete request for this flow and sets the "isRefresh" preference immediately,
        // before the delete reply arrives and whatever its result.
        deleteBook(bookFlowId);
        PrefsUtils.putBoolean("isRefresh", true);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger down while an EditText has focus and the touch is outside the input bar,
        // the keyboard is hidden and the comment bar replaces the input bar.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideInput(v, ev)) {
                KeyboardUtils.hideSoftInput(this, v.getWindowToken());
                // 隐藏
                inputBar.setVisibility(View.GONE);
                commentBar.setVisibility(View.VISIBLE);
            }
        }

        // The event is always passed on, so a touch that closes the input still reaches the view
        // it landed on.
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Returns false unless the focused view is an EditText; otherwise compares the event's x and y
     * against the input bar's bounds in window coordinates, with strict inequalities so a touch
     * exactly on an edge counts as outside.
     */
    private boolean isTouchOutsideInput(View v, MotionEvent ev) {
        if (v == null || !(v instanceof EditText)) {
            return false;
        }
        int[] editLocation = new int[]{0, 0};
        inputBar.getLocationInWindow(editLocation);
        int left = editLocation[0];
        int top = editLocation[1];
        int bottom = top + inputBar.getHeight();
        int right = left + inputBar.getWidth();
        return !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom);
    }

    /**
     * 加载流书详情
     * @param bookFlowId
     * @param userId
     */
    public void loadBookDetail(String bookFlowId, String userId) {
        // Sends id and userId as query parameters; a reply of any code posts MSG_BOOK_DETAIL,
        // whose branch also requests the current comment page.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", bookFlowId);
        params.put("userId", userId);
        ApiClient.get(ApiClient.buildUrl(ApiClient.BOOK_FLOW_DETAIL, params), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtils.e(result);
                // The whole body is parsed as a BookDetailBean; the code check happens later in
                // MessageHandler on the main thread.
                BookDetailBean detailBean = new Gson().fromJson(result, BookDetailBean.class);

                Message message = Message.obtain();
                message.what = MSG_BOOK_DETAIL;
                message.obj = detailBean;
                messageHandler.sendMessage(message);
            }

            // A failed request posts nothing, so the screen keeps whatever it showed before.
            @Override
            public void onFailure(Call call, IOException e) {

            }
        },5);

    }

    /**
     * 加载点赞用户列表
     * @param bookFlowId
     * @param userId
     */
    private void loadThumbUpList(String bookFlowId, String userId) {
        // Always asks for the first page of 10 likers; only the first six are shown as avatars,
        // and the total from the reply is used for the summary text.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", bookFlowId);
        params.put("userId", userId);
        params.put("pageNum", "1");
        params.put("pageSize", "10");
        ApiClient.get(ApiClient.buildUrl(ApiClient.BOOK_FLOW_THUMB_UP_USERS, params), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtils.e(result);
                BookFlowHeadBean thumbUpResponse = new Gson().fromJson(result, BookFlowHeadBean.class);
                Message message = Message.obtain();
                message.what = MSG_THUMB_UP_LIST;
                message.obj = thumbUpResponse;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        },5);

    }

    /**
     * 加载评论
     * @param bookFlowId
     * @param userId
     */
    private void loadComments(final String bookFlowId, final String userId) {
        // resetNoMoreData runs before every request so the no-more flag is recomputed from this
        // reply's hasNextPage.
        refreshLayout.resetNoMoreData();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("id", bookFlowId);
        params.put("userId", userId);
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + pageSize);

        ApiClient.get(ApiClient.buildUrl(ApiClient.BOOK_FLOW_COMMENTS, params), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtils.e(result);
                BookFlowCommentBean detailBean = new Gson().fromJson(result, BookFlowCommentBean.class);

                Message message = Message.obtain();
                message.what = MSG_COMMENT_LIST;
                message.obj = detailBean;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The rollback runs on the main thread through the handler, ending the load-more
                // footer and lowering pageNum so page 3 failing leaves pageNum at 2 and the next
                // load more retries page 3.
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishLoadMore();
                        if (pageNum > 1) {
                            pageNum--;
                        }
                    }
                });
            }
        },5);


    }

    /**
     * 展示流书详情
     * @param data
     */
    private void bindBookDetail(BookDetailBean.DataBean data) {

        // The owner check runs before the adapter is built because the adapter takes isOwner in
        // its constructor.
        if (!TextUtils.isEmpty(userId) && userId.equals(data.getUserId())) {
            isOwner = true;
        } else {
            isOwner = false;
        }

        // A new adapter replaces the old one on each detail reply, so the comment list stays empty
        // until the MSG_COMMENT_LIST reply fills it.
        adapter = new BookFlowCommentAdapter(this, isOwner);
        listView.setAdapter(adapter);

        // Any delFlag other than "0" shows the deleted hint, hides the more menu, disables load
        // more and returns before any header field is bound.
        if (!TextUtils.equals(data.getDelFlag(), "0")) {
            deletedHintText.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.GONE);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableLoadMore(false);
            return;
        } else {
            // A private flow seen by someone other than its owner gets the same hint and disabled
            // load more, but unlike the deleted case the header is still bound below.
            if (TextUtils.equals("1", data.getPrivatePush()) && !TextUtils.equals(data.getUserId(), userId)){
                deletedHintText.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.GONE);
                refreshLayout.setEnableLoadMore(false);
                refreshLayout.setEnableLoadMore(false);
            }
        }

        // The comment frame shows the viewer's own avatar: a default image when no path is stored,
        // a full URL used as is, or a relative path prefixed with ApiClient.FILE_BASE_URL.
        if (TextUtils.isEmpty(myAvatarPath)) {

            // Each Glide load is skipped once the activity is destroyed, because Glide refuses to
            // start a load for a destroyed activity.
            if (!ActivityUtils.isDestroyed(this)) {
                Glide.with(context).load(2131230899)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(headAvatar);
            }
        }else {
            if (myAvatarPath.startsWith("http")) {
                if (!ActivityUtils.isDestroyed(this)) {
                    Glide.with(context).load(myAvatarPath)
                            .apply(new RequestOptions().placeholder(2131230899).transform(new CircleCrop()))
                            .into(headAvatar);
                }
            } else {
                if (!ActivityUtils.isDestroyed(this)) {
                    Glide.with(this).load(ApiClient.FILE_BASE_URL + myAvatarPath)
                            .apply(new RequestOptions().placeholder(2131230899).transform(new CircleCrop()))
                            .into(headAvatar);
                }
            }
        }

        // The owner's avatar goes into both the header and the compact title bar, using the same
        // http-or-relative rule as above; for example a path "a/b.jpg" becomes FILE_BASE_URL +
        // "a/b.jpg".
        String userCoverPath = data.getUserCoverFilePath();
        if (userCoverPath == null) {
            if (!ActivityUtils.isDestroyed(this)) {
                Glide.with(context).load(2131230899)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(userAvatar);
                Glide.with(context).load(2131230899)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(topUserAvatar);
            }
        }else {
            if (userCoverPath.startsWith("http")) {
                if (!ActivityUtils.isDestroyed(this)) {
                    Glide.with(context).load(userCoverPath)
                            .apply(new RequestOptions().placeholder(2131230899).transform(new CircleCrop()))
                            .into(userAvatar);
                    Glide.with(context).load(userCoverPath)
                            .apply(new RequestOptions().placeholder(2131230899).transform(new CircleCrop()))
                            .into(topUserAvatar);
                }
            } else {
                if (!ActivityUtils.isDestroyed(this)) {
                    Glide.with(context).load(ApiClient.FILE_BASE_URL + userCoverPath)
                            .apply(new RequestOptions().placeholder(2131230899).transform(new CircleCrop()))
                            .into(userAvatar);
                    Glide.with(context).load(ApiClient.FILE_BASE_URL + userCoverPath)
                            .apply(new RequestOptions().placeholder(2131230899).transform(new CircleCrop()))
                            .into(topUserAvatar);
                }
            }


        }

        String nickName = data.getNickname();

        headerNicknameText.setText(nickName);
        topNicknameText.setText(nickName);
        // The same read summary is set on the compact bar text here and on the header text below.
        readSummaryText.setText( "已读" + data.getBookCount() + "本" + "·共" + data.getBookFlowCount() + "条流书");

        String sex = data.getSex();
        if (!ActivityUtils.isDestroyed(this)) {
             // Sex "0" and "1" select two different icons; any other value, including null, hides
             // the icon.
             if("0".equals(sex)) {
                Glide.with(this).load(2131230898)
                        .into(sexIcon);
                sexIcon.setVisibility(View.VISIBLE);
            }else if ("1".equals(sex)) {
                 Glide.with(this).load(2131230915)
                         .into(sexIcon);
                 sexIcon.setVisibility(View.VISIBLE);
             }else {
                 sexIcon.setVisibility(View.GONE);
             }
        }


        readCountText.setText("已读" + data.getBookCount() + "本" + "·共" + data.getBookFlowCount() + "条流书");


        // "0" shows the follow label and "1" the unfollow label on both the header and the bottom
        // buttons; any other value leaves both buttons as they were.
        String isFavorite = data.getIsAttentionYou();
        if ("0".equals(isFavorite)) {
            attentionButton.setText("加关注");
            attentionButton.setBackgroundResource(2131231019);
            attentionButton.setTextColor(ContextCompat.getColor(this, 2131099891));

            bottomAttentionButton.setText("加关注");
            bottomAttentionButton.setBackgroundResource(2131231019);
            bottomAttentionButton.setTextColor(ContextCompat.getColor(this, 2131099891));
        } else if ("1".equals(isFavorite)) {
            attentionButton.setText("取消关注");
            attentionButton.setBackgroundResource(2131231026);
            attentionButton.setTextColor(ContextCompat.getColor(this, 2131099709));

            bottomAttentionButton.setText("取消关注");
            bottomAttentionButton.setBackgroundResource(2131231026);
            bottomAttentionButton.setTextColor(ContextCompat.getColor(this, 2131099709));
        }
        // The idea is hidden when its formatted text is empty, so an empty idea takes no space in
        // the header.
        if (TextUtils.isEmpty(TextHelper.format(data.getIdea()))) {
            ideaText.setVisibility(View.GONE);
        } else {
            ideaText.setVisibility(View.VISIBLE);
            ideaText.setText(TextHelper.format(data.getIdea()));
        }

        // One set of options supplies the same default cover for error, fallback and placeholder;
        // a null path loads that default directly.
        RequestOptions imageOptions = new RequestOptions().error(2131230832).fallback(2131230832).placeholder(2131230832);
        String bookCoverPath = data.getBookCoverFilePath();
        if (bookCoverPath == null) {
            if (!ActivityUtils.isDestroyed(this)) {
                Glide.with(context).load(2131230832).into(bookCover);
            }
        } else {
            if (bookCoverPath.startsWith("http")) {
                if (!ActivityUtils.isDestroyed(this)) {
                    Glide.with(context).load(bookCoverPath).apply(imageOptions).into(bookCover);
                }
            } else {
                if (!ActivityUtils.isDestroyed(this)) {
                    Glide.with(context).load(ApiClient.FILE_BASE_URL + bookCoverPath).apply(imageOptions).into(bookCover);
                }
            }
        }

        // The book name is wrapped in corner brackets and the author prefixed with a fixed label
        // before display.
        bookNameText.setText("「" + data.getBookName() + "」");

        authorText.setText("作者/" + data.getAuthor());

        moreFlowText.setText("查看全部" + data.getBookBookFlowCount() + "条流书> >");
        snippetText.setText(TextHelper.format(data.getSnippe()));
        // TimeTextFormatter writes the formatted creation time straight into the view.
        TimeTextFormatter.showTime(data.getCreateTime(), createTimeText);
        browseText.setText(data.getBrowseNumber() + "阅读");
        String privatePush = data.getPrivatePush();
        // INVISIBLE rather than GONE keeps the badge's space reserved, so the header layout does
        // not shift when privacy changes.
        if ("1".equals(privatePush)) {
            privateBadgeText.setVisibility(View.VISIBLE);
        } else {
            privateBadgeText.setVisibility(View.INVISIBLE);
        }

        // Status "0" means the viewer has liked the flow and selects the highlighted icon and
        // colour; every other value, null included, selects the plain look.
        String flowThumbUpStatus = data.getFlowThumbUpStatus();
        if (!TextUtils.isEmpty(flowThumbUpStatus) && "0".equals(flowThumbUpStatus)) {
            thumbUpIcon.setBackgroundResource(2131230855);
            thumbUpCount.setTextColor(ContextCompat.getColor(this, 2131099810));
        } else {
            thumbUpIcon.setBackgroundResource(2131230854);
            thumbUpCount.setTextColor(ContextCompat.getColor(this, 2131099834));
        }
        int thumbUpNum = data.getThumbUpCount();
        // A negative like count is shown as empty text, but bindCounts still leaves it visible
        // because it only hides the value 0.
        if (thumbUpNum < 0) {
            thumbUpCount.setText("");
        } else {
            thumbUpCount.setText("" + thumbUpNum);
        }
        commentCount.setText("" + data.getCommentCount());
        shareCount.setText("" + data.getShareCount());
        // Visibility of the three counters is decided last, after their texts are set.
        bindCounts(data);
    }


    /**
     * 按数量显示或隐藏点赞、评论、分享数
     * @param data
     */
    private void bindCounts(BookDetailBean.DataBean data) {
        // Each counter is hidden at exactly 0 and shown for any other value, so the bottom bar
        // shows no "0" labels.
        if (data.getThumbUpCount() == 0){
            thumbUpCount.setVisibility(View.GONE);
        }else {
            thumbUpCount.setVisibility(View.VISIBLE);
        }

        if (data.getCommentCount() == 0){
            commentCount.setVisibility(View.GONE);
        }else {
            commentCount.setVisibility(View.VISIBLE);
        }

        if (data.getShareCount() == 0){
            shareCount.setVisibility(View.GONE);
        }else {
            shareCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 展示点赞用户头像，最多6个
     * @param thumbUpList
     */
    private void bindThumbUpAvatars(List<BookFlowHeadBean.DataBean.ListBean> thumbUpList) {
        // Old avatars are removed first so repeated like list replies do not stack duplicates.
        thumbUpAvatars.removeAllViews();

        List<BookFlowHeadBean.DataBean.ListBean> thumbUpSubList;
        // At most six avatars are shown; subList takes the first six in the order the server sent
        // them.
        if (thumbUpList.size() > 6) {
            thumbUpSubList = thumbUpList.subList(0, 6);
        } else {
            thumbUpSubList = thumbUpList;
        }
        for (int i = 0; i < thumbUpSubList.size(); i++) {
            View avatarView = View.inflate(this, 2131427551, null);
            thumbUpAvatars.addView(avatarView);
            BookFlowHeadBean.DataBean.ListBean thumbUp = thumbUpSubList.get(i);
            ImageView userHead = (ImageView) avatarView.findViewById(2131296701);
            String headUrl = thumbUp.getFilePath();
            // A path starting with "http" is loaded as is; anything else is prefixed with
            // ApiClient.FILE_BASE_URL.
            if (!TextUtils.isEmpty(headUrl) && headUrl.startsWith("http")) {
                if (!ActivityUtils.isDestroyed(this)) {
                    Glide.with(this).load(headUrl)
                            .apply(new RequestOptions().placeholder(2131230899).transform(new CircleCrop()))
                            .into(userHead);
                }
            } else {
                if (!ActivityUtils.isDestroyed(this)) {
                    Glide.with(this).load(ApiClient.FILE_BASE_URL + headUrl)
                            .apply(new RequestOptions().placeholder(2131230899).transform(new CircleCrop()))
                            .into(userHead);
                }
            }
            // The bean is stored as the view's tag so the click listener reads the user of the
            // avatar actually tapped.
            avatarView.setTag(thumbUp);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLoggedIn) {
                        BookFlowHeadBean.DataBean.ListBean user = (BookFlowHeadBean.DataBean.ListBean) v.getTag();
                        Intent intent = new Intent(BookFlowDetailActivity.this, PersonalHomepageActivity.class);
                        intent.putExtra("usersId", user.getUserId());
                        intent.putExtra("isMyId", false);

                        startActivity(intent);
                    } else {
                        CalendarNavigator.toLogin(context, 1, bookFlowId);
                    }
                }
            });
        }
    }

    /**
     * Posts a top-level comment; postReply uses the same endpoint and adds a parentId field.
     */
    public void postComment(String bookFlowId, String content) {
        FormBody requestBody = new FormBody.Builder()
                .add("bookFlowId", bookFlowId)
                .add("content", content)
                .build();

        // Only a non-null parsed bean is forwarded; a failed request or a null parse posts
        // nothing, so the input bar stays open.
        ApiClient.post(ApiClient.ADD_COMMENT, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e(className , " BookFlowDetailActivity onResponse  "  + result );

                CommentBean commentBean = new Gson().fromJson(result, CommentBean.class);
                if (commentBean != null) {
                    Message message = Message.obtain();
                    message.what = MSG_COMMENT_POSTED;
                    message.obj = commentBean;
                    messageHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        },5);

    }

    /**
     * 点赞和取消点赞
     * @param bookFlowId
     */
    public void toggleThumbUp(String bookFlowId) {
        // While a request for this flow is pending, a tap changes nothing. The id is removed
        // again in the MSG_THUMB_UP branch when the server answers with code "0", or when the
        // request fails.
        if (thumbUpIds.contains(bookDetail.getId())) {
            return;
        }
        // The request body carries only the flow id; whether it likes or unlikes is decided by the
        // current status below.
        FormBody requestBody = new FormBody.Builder()
                .add("bookFlowId", bookFlowId)
                .build();

        // The screen changes before the server answers. Example: status "0" with 5 likes becomes
        // status "1" with 4; status "1" or null with 5 becomes "0" with 6.
        if (bookDetail.getFlowThumbUpStatus() != null && !TextUtils.equals(bookDetail.getFlowThumbUpStatus(), "1") ) {
            bookDetail.setFlowThumbUpStatus("1");
            int likeCount = bookDetail.getThumbUpCount() - 1;
            thumbUpCount.setText("" + likeCount);
            bookDetail.setThumbUpCount(likeCount);
            thumbUpIcon.setBackgroundResource(2131230854);
            thumbUpCount.setTextColor(ContextCompat.getColor(this, 2131099834));
            ToastUtils.show( "取消点赞");
        } else {
            bookDetail.setFlowThumbUpStatus("0");
            int likeCount = bookDetail.getThumbUpCount() + 1;
            thumbUpCount.setText("" + likeCount);
            bookDetail.setThumbUpCount(likeCount);
            thumbUpIcon.setBackgroundResource(2131230855);
            thumbUpCount.setTextColor(ContextCompat.getColor(this, 2131099810));
            ToastUtils.show( "点赞成功");
        }

        // The id is added only after the local change, marking the request as pending until the
        // reply or failure removes it.
        thumbUpIds.add(bookDetail.getId());
        ApiClient.post(ApiClient.THUMB_UP_BOOK_FLOW, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();

                Log.e("TAG" , " BookFlowDetailActivity onResponse  "  + result );

                ThumbUpBean thumbUpBean = new Gson().fromJson(result, ThumbUpBean.class);

                if (thumbUpBean != null) {
                    Message message = Message.obtain();
                    message.what = MSG_THUMB_UP;
                    message.obj = thumbUpBean;
                    messageHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Removal runs on the main thread through the handler; the local count and icon
                // are not reverted on failure.
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        thumbUpIds.remove(bookDetail.getId());
                    }
                });
            }
        },5);
    }

    /**
     * 评论点赞
     * @param commentId
     * @param pos
     * @param view
     */
    public void toggleCommentThumbUp(String commentId, final int pos, final View view) {
        // Position and view are kept in fields because the reply is handled in MessageHandler,
        // which has no access to these arguments.
        thumbUpPosition = pos;
        thumbUpView = view;

        FormBody requestBody = new FormBody.Builder()
                .add("id", commentId)
                .build();

        ApiClient.post(ApiClient.THUMB_UP_COMMENT, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException  {
                String result = response.body().string();

                Log.e("TAG" , " BookFlowDetailActivity onResponse  "  + result );

                ThumbUpComment thumbUpComment = new Gson().fromJson(result, ThumbUpComment.class);
                if (thumbUpComment != null) {
                    Message message = Message.obtain();
                    message.what = MSG_COMMENT_THUMB_UP;
                    message.obj = thumbUpComment;
                    messageHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        },5);

    }




    /**
     * 二级评论点赞
     * @param item
     * @param secondCommentBean
     * @param secondCommentAdapter
     * @param view
     */
    public void toggleSecondCommentThumbUp(BookFlowCommentBean.DataBean.ListBean.secondCommentBean item,
                                           BookFlowCommentBean.DataBean.ListBean.secondCommentBean secondCommentBean,
                                           final SecondCommentAdapter secondCommentAdapter ,final View view) {
        // The request uses item's id, while the reply updates secondCommentBean and notifies the
        // adapter passed here.
        selectedSecondComment = secondCommentBean;
        this.secondCommentAdapter = secondCommentAdapter;

        FormBody requestBody = new FormBody.Builder()
                .add("id", item.getId())
                .build();
        commentThumbView = view;
        ApiClient.post(ApiClient.THUMB_UP_COMMENT, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException  {
                String result = response.body().string();

                Log.e("TAG" , " BookFlowDetailActivity onResponse  "  + result );

                ThumbUpComment thumbUpComment = new Gson().fromJson(result, ThumbUpComment.class);
                if (thumbUpComment != null) {
                    Message message = Message.obtain();
                    message.what = MSG_SECOND_COMMENT_THUMB_UP;
                    message.obj = thumbUpComment;
                    messageHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        },5);
    }

    /**
     * 评论回复
     * @param bookFlowId
     * @param content
     * @param commentId
     */
    public void postReply(String bookFlowId, String content, String commentId) {
        // parentId tells the server which comment is being answered; the reply posts
        // MSG_SECOND_COMMENT_POSTED instead of MSG_COMMENT_POSTED.
        FormBody requestBody = new FormBody.Builder()
                .add("bookFlowId", bookFlowId)
                .add("content", content)
                .add("parentId", commentId)
                .build();

        ApiClient.post(ApiClient.ADD_COMMENT, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException  {
                String result = response.body().string();

                Log.e("TAG" , " BookFlowDetailActivity onResponse  "  + result );

                CommentBean commentBean = new Gson().fromJson(result, CommentBean.class);
                if (commentBean != null) {
                    Message message = Message.obtain();
                    message.what = MSG_SECOND_COMMENT_POSTED;
                    message.obj = commentBean;
                    messageHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        },5);

    }

    /**
     * 弹出评论回复/复制/举报框
     */
    private void showCommentMenu() {
        // When menuDialog is null a new bottom menu with reply, copy and report items is built and
        // shown; otherwise bottomMenuDialog is shown again only if its dialog exists and is not
        // already showing.
        if (menuDialog == null) {
            bottomMenuDialog = new BottomMenuFragment();
            List<MenuItem> menuItemList = new ArrayList<>();
            MenuItem item1 = new MenuItem();
            item1.setSubtitle("回复");
            item1.setMenuItemOnClickListener(new MenuItemClickListener(bottomMenuDialog, item1) {

                @Override
                public void onClickMenuItem(View view, MenuItem item) {
                    // 隐藏
                    commentBar.setVisibility(View.GONE);
                    inputBar.setVisibility(View.VISIBLE);
                    KeyboardUtils.showSoftInput(BookFlowDetailActivity.this, commentInput);
                    commentInput.setHint("回复：" + myNickName);
                    // This item sets isReplying without changing replyParentId or
                    // replyCommentPosition, so the reply goes to whatever target those fields
                    // already hold.
                    isReplying = true;
                }
            });

            MenuItem item2 = new MenuItem();
            item2.setSubtitle("复制");
            item2.setMenuItemOnClickListener(new MenuItemClickListener(bottomMenuDialog, item2) {

                @Override
                public void onClickMenuItem(View view, MenuItem item) {
                    ScreenshotUtil.copyText(BookFlowDetailActivity.this, copyText);

                }
            });

            MenuItem item3 = new MenuItem();
            item3.setSubtitle("举报");
            item3.setMenuItemOnClickListener(new MenuItemClickListener(bottomMenuDialog, item2) {

                @Override
                public void onClickMenuItem(View view, MenuItem item) {
                    if (isLogin) {
                        // Report type "1" with replyParentId as the id; the report screen is
                        // opened, not a direct request.
                        report("1", replyParentId);
                    } else {
                        CalendarNavigator.toLogin(context, 1, bookFlowId);
                    }
                }
            });

            menuItemList.add(item1);
            menuItemList.add(item2);
            menuItemList.add(item3);
            bottomMenuDialog.setMenuItems(menuItemList);
            bottomMenuDialog.show(getFragmentManager(), "BottomMenuHeadImg");
        } else {
            if (bottomMenuDialog.getDialog() != null && !bottomMenuDialog.getDialog().isShowing()) {
                bottomMenuDialog.show(getFragmentManager(), "BottomMenuHeadImg");

            }
        }


    }


    /**
     * 删除流书
     * @param bookFlowId
     */
    public void deleteBook(String bookFlowId) {
        // Uses ApiClient.delete with the flow id in a form body; a "0" reply broadcasts the
        // deletion and closes this screen.
        FormBody requestBody = new FormBody.Builder()
                .add("id", bookFlowId)
                .build();

        ApiClient.delete(ApiClient.DELETE_BOOK_FLOW, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException  {
                String result = response.body().string();

                Log.e("TAG" , " BookFlowDetailActivity onResponse  "  + result );

                DeleteBookBean deleteBookBean = new Gson().fromJson(result, DeleteBookBean.class);
                if (deleteBookBean != null) {
                    Message message = Message.obtain();
                    message.what = MSG_DELETE_BOOK;
                    message.obj = deleteBookBean;
                    messageHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        },5);

    }


    /**
     * 评论举报
     * @param commentId
     */
    public void reportComment(String commentId) {
        // Sends the report directly; only the MSG_REPORT toast shows the result.
        FormBody requestBody = new FormBody.Builder()
                .add( "commentId", commentId)
                .build();

        ApiClient.post(ApiClient.REPORT_COMMENT, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();

                Log.e("TAG", " BookFlowDetailActivity onResponse  " + result);

                ReportBean reportBean = new Gson().fromJson(result, ReportBean.class);
                if (reportBean != null) {
                    Message message = Message.obtain();
                    message.what = MSG_REPORT;
                    message.obj = reportBean;
                    messageHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        },5);
    }

    /**
     *  获取折叠布局滚动位置
     * @return
     */
    public int computeScrollOffset() {
        // Assumes every item above has the same height as the first visible one. Example: first
        // visible position 3, height 200 px, top -40 gives 3 * 200 - (-40) = 640 px.
        int scrollHeight;
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        View headerView = layoutManager.findViewByPosition(firstVisibleItem);
        int itemHeight = headerView.getHeight();
        int top = headerView.getTop();
        int tabHeight =   firstVisibleItem * itemHeight - top;
        scrollHeight = tabHeight;
        return scrollHeight;
    }


    /**
     * 记录阅读
     * @param bookFlowId
     */
    public void recordRead(String bookFlowId) {
        // Only counts the read on the server; the reply body is not read.
        FormBody requestBody = new FormBody.Builder()
                .add("bookFlowId", bookFlowId)
                .build();

        ApiClient.post(ApiClient.RECORD_READ, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException  {

            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        },5);

    }

    /**
     * 上报流书分享
     * @param bookFlowId
     * @param type
     * @param shareChannel
     * @param format
     * @param contentType
     * @param qrCode
     */
    public void shareBookFlow(String bookFlowId, String type,String shareChannel ,String format , String contentType ,String qrCode ) {
        // All six values are sent as form fields; a "0" reply raises the local share count once in
        // the MSG_SHARE branch and may trigger the reward dialog.
        FormBody requestBody = new FormBody.Builder()
                .add("id", bookFlowId)
                .add("type", type)
                .add("shareChannel", shareChannel)
                .add("format", format)
                .add("contentType", contentType)
                .add("qrCode", qrCode)
                .build();

        ApiClient.post(ApiClient.ADD_BOOK_FLOW_SHARE, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();

                Log.e("TAG", " addBookflowShare " + result);

                ShareBean shareBean = new Gson().fromJson(
                        result, ShareBean.class);

                Message message = Message.obtain();
                message.what = MSG_SHARE;
                message.obj = shareBean;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        },5);

    }



    public void addBrowseNumber(String bookFlowId) {
        // Sent as PUT; the reply is only logged.
        FormBody requestBody = new FormBody.Builder()
                .add("id", bookFlowId)
                .build();

        ApiClient.put(ApiClient.ADD_BROWSE_NUMBER, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("TAG", " addBrowseNumber " + response.body().string());

            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        },5);
    }

    /**
     * 更新浏览权重
     */
    public void editBrowseWeight() {
        // An empty form body is posted; the reply is only logged.
        FormBody requestBody = new FormBody.Builder().build();

        ApiClient.post(ApiClient.EDIT_BROWSE_WEIGHT, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException   {
                Log.e("TAG" , " editBrowseWeight "  + response.body().string() );

            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        },5);

    }

    /**
     *  设置流书是否私密
     * @param id 流书id
     * @param privatePush
     */
    public void updatePrivatePush(String id, String privatePush) {
        // Sent as PUT; the MSG_PRIVATE_PUSH branch flips the local privatePush value rather than
        // reading it from the reply.
        FormBody requestBody = new FormBody.Builder()
                .add( "id", id)
                .add("privatePush", privatePush)
                .build();

        ApiClient.put(ApiClient.UPDATE_PRIVATE_PUSH, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException  {
                String result = response.body().string();

                BangBean readDelBean = new Gson().fromJson(result, BangBean.class);
                if (readDelBean != null) {
                    Message message = Message.obtain();
                    message.what = MSG_PRIVATE_PUSH;
                    message.obj = readDelBean;
                    messageHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        },5);

    }

    /**
     * 添加浏览记录
     */
    public void addBrowseRecord(String bookFlowId) {
        // userId is read again from preferences here, and the body is the same whether or not it
        // is empty, so a logged-out view is sent with an empty userId next to the device id.
        String usersId = PrefsUtils.getString("usersId", "");

        FormBody body;
        if (!TextUtils.isEmpty(usersId)) {
            body = new FormBody.Builder()
                    .add("equipmentId", MyApplication.deviceId)
                    .add("userId", usersId)
                    .add("bookFlowId", bookFlowId)
                    .build();
        } else {
            body = new FormBody.Builder()
                    .add("equipmentId", MyApplication.deviceId)
                    .add("userId", usersId)
                    .add("bookFlowId", bookFlowId)
                    .build();
        }

        ApiClient.post(ApiClient.ADD_BROWSE_RECORD, body, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException   {
                Log.e("TAG" , " V2_3addBrowseRecord " + response.body().string() );

            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        },5);

    }

    /**
     * 关注或取消关注作者
     */
    public void attentionUser() {
        // One request is sent for both following and unfollowing; the MSG_ATTENTION branch decides
        // which label to show from the reply text.
        if (bookDetail == null) return;
        FormBody body = new FormBody.Builder()
                .add("starUserId", bookDetail.getUserId())
                .build();

        ApiClient.delete(ApiClient.ATTENTION_USER, body, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();

                Log.e("TAG" , " PersonalHomepageActivity onResponse  "  + result );

                AttentionBean attentionBean = new Gson().fromJson(result, AttentionBean.class);
                if (attentionBean != null) {
                    Message message = Message.obtain();
                    message.what = MSG_ATTENTION;
                    message.obj = attentionBean;
                    messageHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        },5);
    }


    /**
     * 页面销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending message and runnable, so no MessageHandler branch runs after the
        // activity is gone.
        messageHandler.removeCallbacksAndMessages(null);

        Glide.with(getApplicationContext()).onDestroy();
    }

    /**
     * Static so it holds no implicit reference to the activity; the activity is reached only
     * through the WeakReference.
     */
    static class MessageHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        MessageHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The weak reference is read once per message; several branches test the result for
            // null before using it.
            BookFlowDetailActivity activity = (BookFlowDetailActivity) activityRef.get();
            switch (msg.what) {
                case MSG_BOOK_DETAIL:
                    // The comment page is requested whatever the detail reply says, and the
                    // pull-to-refresh indicator is ended here.
                    activity.loadComments(activity.bookFlowId, activity.userId);
                    activity.refreshLayout.finishRefresh();
                    if (activity != null) {

                        BookDetailBean detailBean = (BookDetailBean) msg.obj;
                        // Only a reply with code "0" and non-null data replaces bookDetail and
                        // rebinds the header; otherwise the server message is shown and the old
                        // detail stays.
                        if (detailBean != null && detailBean.getData() != null && TextUtils.equals("0", detailBean.getCode())) {
                            activity.bookDetail = detailBean.getData();
                            if (activity.bookDetail != null) {
                                activity.bindBookDetail(activity.bookDetail);
                            }
                        }else{
                            ToastUtils.show(activity, detailBean.getMsg());
                        }
                    }
                    break;

                case MSG_COMMENT_POSTED:
                    if (activity != null) {
                        CommentBean commentBean = (CommentBean) msg.obj;
                        if ("0".equals(commentBean.getCode())) {
                            // After a successful post, the empty hint is hidden, the input is
                            // cleared and closed, and the keyboard is hidden before the list
                            // changes.
                            activity.emptyHintText.setVisibility(View.GONE);
                            ToastUtils.show(activity, "评论发布成功");
                            activity.commentInput.setText("");
                            KeyboardUtils.hideSoftInput(activity, activity.commentInput.getWindowToken());
                            activity.inputBar.setVisibility(View.GONE);
                            activity.commentBar.setVisibility(View.VISIBLE);
                            CommentBean.DataBean data = commentBean.getData();
                            // 新发的评论直接插入到评论列表最前面
                            BookFlowCommentBean.DataBean.ListBean tagComBook = new BookFlowCommentBean.DataBean.ListBean();

                            String mbookFlowId = data.getBookFlowId();
                            String Id = data.getId();
                            data.getParentId();
                            data.getUserId();
                            data.getCommentParentId();
                            String content = data.getContent();
                            String createTime = data.getCreateTime();
                            data.getDelFlag();
                            data.getIsFirst();
                            String nickname = data.getNickname();
                            data.getSex();
                            String type = data.getType();

                            tagComBook.setBookFlowId(mbookFlowId);
                            tagComBook.setId(Id);
                            // Server fields give the id, content, time and type, while userId, sex
                            // and avatar come from the viewer's cached values so the new row shows
                            // the viewer.
                            tagComBook.setUserId(activity.userId);
                            tagComBook.setContent(content);
                            tagComBook.setCreateTime(createTime);
                            tagComBook.setNickname(nickname);
                            tagComBook.setSex(activity.mySex);
                            tagComBook.setType(type);
                            tagComBook.setFilePath(activity.myAvatarPath);
                            tagComBook.setSecondCommentList(new ArrayList<>());

                            // The new comment goes to the top of the adapter list; later pages
                            // from the server are appended after it.
                            activity.adapter.getList().add(0,tagComBook);
                            activity.adapter.notifyDataSetChanged();
                            // The comment count is raised locally by one instead of reloading the
                            // detail.
                            activity.bookDetail.setCommentCount(activity.bookDetail.getCommentCount() + 1);
                            activity.commentCount.setText("" + activity.bookDetail.getCommentCount());
                            activity.bindCounts(activity.bookDetail);
                            // A non-empty commentRemind is parsed as an int and broadcast with the
                            // goldDiaogShow tag.
                            if (commentBean.getData() != null && !TextUtils.isEmpty(commentBean.getData().getCommentRemind())){
                                EventBus.getDefault().post(new MessageEvent(EventTag.goldDiaogShow , Integer.parseInt(commentBean.getData().getCommentRemind())));
                            }
                        } else {
                            ToastUtils.show(activity, commentBean.getMsg());
                        }

                    }

                    break;
                case MSG_THUMB_UP:
                    if (activity != null) {
                        ThumbUpBean thumbUpBean = (ThumbUpBean) msg.obj;
                        // On success the like list is reloaded to refresh the avatars, and the
                        // flow id is removed from the pending set so the next tap can send again.
                        if ("0".equals(thumbUpBean.getCode())) {
                            activity.bindCounts(activity.bookDetail);
                            activity.loadThumbUpList(activity.bookFlowId, activity.userId);
                            activity.bindCounts(activity.bookDetail);
                            // A reply with a code other than "0" leaves the id in the pending set,
                            // so later taps on this flow return at once.
                            activity.thumbUpIds.remove(activity.bookDetail.getId());
                            if (thumbUpBean.getData() != null && !TextUtils.isEmpty(thumbUpBean.getData().getThumbUpRemind())){
                                EventBus.getDefault().post(new MessageEvent(EventTag.goldDiaogShow ,Integer.parseInt(thumbUpBean.getData().getThumbUpRemind())));
                            }
                        }else{
                            ToastUtils.show(activity, thumbUpBean.getMsg());
                        }

                    }
                    break;
                case MSG_COMMENT_THUMB_UP:
                    if (activity != null) {
                        // The view is re-enabled before the code is checked, so it becomes usable
                        // again whatever the reply says.
                        if (activity.thumbUpView != null){
                            activity.thumbUpView.setEnabled(true);
                        }
                        ThumbUpComment comment = (ThumbUpComment) msg.obj;
                        if ("0".equals(comment.getCode())) {
                            // 按返回信息更新列表项的点赞状态
                            if (activity.thumbUpPosition == -1) {
                                return;
                            }
                            String text = comment.getMsg();
                            ToastUtils.show(activity, text);
                            // The reply text decides the change: the like message raises status
                            // and count, the cancel message lowers them, and any other text leaves
                            // the item as it was.
                            BookFlowCommentBean.DataBean.ListBean item = (BookFlowCommentBean.DataBean.ListBean) activity.adapter.getList().get(activity.thumbUpPosition);
                            if (TextUtils.equals("评论点赞成功", text)) {
                                item.setCommentThumbUpStatus(1);
                                item.setCommetLikeCount(item.getCommetLikeCount() + 1);

                            } else if (TextUtils.equals("取消评论点赞", text)) {
                                item.setCommentThumbUpStatus(0);
                                item.setCommetLikeCount(item.getCommetLikeCount() - 1);

                            }

                            activity.adapter.notifyDataSetChanged();
                        }
                        else{
                            ToastUtils.show(activity, comment.getMsg());
                        }
                    }
                    break;
                // Both outcomes show the server message.
                case MSG_COMMENT_RESULT:
                    if (activity != null) {
                        CommentBean commentResult = (CommentBean) msg.obj;
                        if ("0".equals(commentResult.getCode())) {
                            ToastUtils.show(activity, commentResult.getMsg());
                        } else {
                            ToastUtils.show(activity, commentResult.getMsg());
                        }
                    }
                    break;
                case MSG_SECOND_COMMENT_THUMB_UP:
                    if (activity != null) {
                        if (activity.commentThumbView != null){
                            activity.commentThumbView.setEnabled(true);
                        }
                        ThumbUpComment comment = (ThumbUpComment) msg.obj;
                        if ("0".equals(comment.getCode())) {
                            // 按返回信息更新二级评论的点赞状态
                            if (activity.selectedSecondComment == null) {
                                return;
                            }
                            String text = comment.getMsg();
                            ToastUtils.show(activity, text);

                            // Second-level status is stored as the strings "1" and "0", while
                            // top-level comments use the ints 1 and 0.
                            if (TextUtils.equals("评论点赞成功", text)) {
                                activity.selectedSecondComment.setCommentThumbUpStatus("1");
                                activity.selectedSecondComment.setCommetLikeCount(activity.selectedSecondComment.getCommetLikeCount() + 1);

                            } else if (TextUtils.equals("取消评论点赞", text)) {
                                activity.selectedSecondComment.setCommentThumbUpStatus("0");
                                activity.selectedSecondComment.setCommetLikeCount(activity.selectedSecondComment.getCommetLikeCount() - 1);

                            }
                            activity.secondCommentAdapter.notifyDataSetChanged();
                        }
                        else{
                            ToastUtils.show(activity, comment.getMsg());
                        }
                    }
                    break;
                case MSG_SECOND_COMMENT_POSTED:
                    if (activity != null) {
                        CommentBean replyBean = (CommentBean) msg.obj;
                        if ("0".equals(replyBean.getCode())) {
                            activity.emptyHintText.setVisibility(View.GONE);
                            ToastUtils.show(activity, "评论发布成功");
                            activity.commentInput.setText("");
                            CommentBean.DataBean data = replyBean.getData();
                            String replyBookFlowId = data.getBookFlowId();
                            String replyId = data.getId();
                            String parentId = data.getParentId();
                            data.getUserId();
                            String commentParentId = data.getCommentParentId();
                            String content = data.getContent();
                            String createTime = data.getCreateTime();
                            data.getDelFlag();
                            data.getIsFirst();
                            data.getNickname();
                            data.getReplyUserName();
                            data.getSex();
                            String type = data.getType();
                            // With no adapter the reply cannot be placed, so the branch returns
                            // after clearing the input text but before closing the input bar.
                            if (activity.adapter == null) {
                                return;
                            }
                            // 把新回复插入到所回复评论的二级列表最前面
                            BookFlowCommentBean.DataBean.ListBean parentComment = (BookFlowCommentBean.DataBean.ListBean) activity.adapter.getList().get(activity.replyCommentPosition);
                            List<BookFlowCommentBean.DataBean.ListBean.secondCommentBean> secondCommentList = parentComment.getSecondCommentList();
                            BookFlowCommentBean.DataBean.ListBean.secondCommentBean reply = new BookFlowCommentBean.DataBean.ListBean.secondCommentBean();
                            // The parent's reply count is raised even when its second-level list
                            // is null and the reply itself is not inserted.
                            parentComment.setSecondCommentCount(parentComment.getSecondCommentCount() + 1);
                            reply.setBookFlowId(replyBookFlowId);
                            reply.setId(replyId);
                            reply.setCreateTime(createTime);
                            reply.setUserId(activity.userId);
                            reply.setContent(content);
                            reply.setFilePath(activity.myAvatarPath);
                            reply.setSex(activity.mySex);
                            reply.setNickname(activity.myNickName);
                            reply.setType(type);
                            reply.setReplyUserId(activity.bookDetail.getId());
                            reply.setReplyUserName(activity.replyUserName);
                            reply.setParentId(parentId);
                            reply.setCommentParentId(commentParentId);
                            if (secondCommentList != null) {
                                secondCommentList.add(0, reply);
                            }
                            activity.adapter.notifyDataSetChanged();
                            KeyboardUtils.hideSoftInput(activity, activity.commentInput.getWindowToken());
                            activity.inputBar.setVisibility(View.GONE);
                            activity.commentBar.setVisibility(View.VISIBLE);
                            // Replies count toward the flow's comment total just like top-level
                            // comments.
                            activity.bookDetail.setCommentCount(activity.bookDetail.getCommentCount() + 1);
                            activity.commentCount.setText("" + activity.bookDetail.getCommentCount());
                            activity.bindCounts(activity.bookDetail);
                            if (replyBean.getData() != null && !TextUtils.isEmpty(replyBean.getData().getCommentRemind())){
                                EventBus.getDefault().post(new MessageEvent(EventTag.goldDiaogShow , Integer.parseInt(replyBean.getData().getCommentRemind())));
                            }
                        } else {
                            ToastUtils.show(activity, replyBean.getMsg());
                        }
                    }
                    break;
                case MSG_COMMENT_LIST:
                    // Load more is ended first, so the footer stops spinning even when the reply
                    // is rejected.
                    activity.refreshLayout.finishLoadMore();
                    activity.commentResponse = (BookFlowCommentBean) msg.obj;
                    //评论列表
                    if (activity.commentResponse != null
                            && TextUtils.equals("0", activity.commentResponse.getCode())
                            && activity.commentResponse.getData() != null) {
                        // hasNextPage false marks no more data, which onLoadMore also checks
                        // before raising pageNum.
                        if ( !activity.commentResponse.getData().isHasNextPage()) {
                            activity.refreshLayout.setNoMoreData(true);
                        }
                        if (activity.adapter != null) {
                            // 第一页替换数据，其余页追加
                            if (activity.pageNum == 1) {
                                activity.adapter.setList(activity.commentResponse.getData().getList());
                            } else {
                                activity.adapter.addList(activity.commentResponse.getData().getList());
                            }

                            if (activity.adapter.getList().isEmpty()) {
                                activity.emptyHintText.setVisibility(View.VISIBLE);
                            } else {
                                activity.emptyHintText.setVisibility(View.GONE);
                            }
                        }
                    } else if (activity.pageNum > 1) {
                        activity.pageNum--;
                    }
                    break;
                case MSG_REPORT:
                    if (activity != null) {
                        ReportBean reportResponse = (ReportBean) msg.obj;
                        if ("0".equals(reportResponse.getCode())) {
                            ToastUtils.show(activity, "举报成功");
                        } else {
                            ToastUtils.show(activity, reportResponse.getMsg());
                        }
                    }
                    break;
                case MSG_DELETE_BOOK:
                    if (activity != null) {
                        DeleteBookBean deleteResponse = (DeleteBookBean) msg.obj;
                        if ("0".equals(deleteResponse.getCode())) {
                            // The deleteFlowbookSucess event carries the flow id so other screens
                            // can drop it, and this screen finishes after the toast.
                            EventBus.getDefault().post(new MessageEvent(EventTag.deleteFlowbookSucess, activity.bookFlowId));
                            ToastUtils.show(activity, deleteResponse.getMsg());
                            activity.finish();
                        }
                        else{
                            ToastUtils.show(activity, deleteResponse.getMsg());
                        }
                    }
                    break;
                // The code check's result is not used, so this branch changes nothing.
                case MSG_USER_DETAIL:
                    if (activity != null) {
                        UserDetailBean detailBean = (UserDetailBean) msg.obj;
                        "0".equals(detailBean.getCode());
                    }
                    break;

                case MSG_THUMB_UP_LIST:

                    BookFlowHeadBean thumbUpResponse = (BookFlowHeadBean) msg.obj;
                    //设置头像列表
                    if (thumbUpResponse != null
                            && TextUtils.equals("0", thumbUpResponse.getCode())
                            &&  thumbUpResponse.getData() != null
                            &&  thumbUpResponse.getData().getList().size() > 0) {

                        activity.bindThumbUpAvatars( thumbUpResponse.getData().getList());
                        // More than six likers gets a leading "···" to show that not all avatars
                        // fit; for example a total of 9 gives "···9人赞了TA" and 4 gives "4人赞了TA".
                        if ( thumbUpResponse.getData().getTotal() > 6) {
                            activity.thumbUpSummary.setText("···" +  thumbUpResponse.getData().getTotal() + "人赞了TA");
                        } else {
                            activity.thumbUpSummary.setText( thumbUpResponse.getData().getTotal() + "人赞了TA");
                        }
                        activity.thumbUpLine.setVisibility(View.VISIBLE);
                        activity.thumbUpDivider.setVisibility(View.VISIBLE);
                        activity.thumbUpLayout.setVisibility(View.VISIBLE);
                    } else {
                        // An empty or rejected like list hides the avatar row together with its
                        // line and divider.
                        activity.thumbUpLine.setVisibility(View.GONE);
                        activity.thumbUpDivider.setVisibility(View.GONE);
                        activity.thumbUpLayout.setVisibility(View.GONE);

                    }
                    break;
                case MSG_ATTENTION:
                    if (activity != null) {
                        AttentionBean attentionBean = (AttentionBean) msg.obj;
                        if ("0".equals(attentionBean.getCode())) {
                            String text = attentionBean.getMsg();

                            if (activity.bookDetail != null) {
                                // Only a message containing the unfollow success text sets the
                                // unfollowed state; any other success message sets the followed
                                // state.
                                if (text.contains("取消关注成功") ) {
                                    activity.bookDetail.setIsAttentionYou("0");
                                    activity.bottomAttentionButton.setText("加关注");
                                    activity.bottomAttentionButton.setBackgroundResource(2131231019);
                                    activity.bottomAttentionButton.setTextColor(ContextCompat.getColor(activity, 2131099891));

                                    activity.attentionButton.setText("加关注");
                                    activity.attentionButton.setBackgroundResource(2131231019);
                                    activity.attentionButton.setTextColor(ContextCompat.getColor(activity, 2131099891));
                                } else {
                                    activity.bookDetail.setIsAttentionYou("1");
                                    activity.bottomAttentionButton.setText("取消关注");
                                    activity.bottomAttentionButton.setBackgroundResource(2131231026);
                                    activity.bottomAttentionButton.setTextColor(ContextCompat.getColor(activity, 2131099709));

                                    activity.attentionButton.setText("取消关注");
                                    activity.attentionButton.setBackgroundResource(2131231026);
                                    activity.attentionButton.setTextColor(ContextCompat.getColor(activity, 2131099709));
                                }
                            }
                            ToastUtils.show(activity, attentionBean.getMsg());
                        }else{
                            ToastUtils.show(activity, attentionBean.getMsg());
                        }

                    }
                    break;
                case MSG_SHARE:
                    if (activity != null) {
                        ShareBean shareBean = (ShareBean) msg.obj;
                        if ("0".equals(shareBean.getCode())) {
                            // The server-confirmed share raises the count here, once per share.
                            activity.bookDetail.setShareCount(activity.bookDetail.getShareCount() + 1);
                            activity.shareCount.setText( "" + activity.bookDetail.getShareCount());
                            activity.bindCounts(activity.bookDetail);
                            if (shareBean.getData()  == null){
                                return;
                            }
                            // Both reward fields are optional and added together; for example
                            // first share 10 and share 5 give 15, and when both are empty the sum
                            // is 0 and no event is posted.
                            int remindSum =  0;
                            if (!TextUtils.isEmpty(shareBean.getData().getFirstShareRemind())) {
                                remindSum =  Integer.parseInt(shareBean.getData().getFirstShareRemind());
                            }

                            if (!TextUtils.isEmpty(shareBean.getData().getShareRemind())) {
                                remindSum = remindSum + Integer.parseInt(shareBean.getData().getShareRemind());
                            }

                            if (remindSum > 0){
                                //分享下金币奖励
                                EventBus.getDefault().post(new MessageEvent(EventTag.goldDiaogShow , remindSum));

                            }

                        }
                    }
                    break;

                // A successful reply toggles the local value: "1" becomes "0" and hides the badge,
                // and any other value becomes "1" and shows it.
                case MSG_PRIVATE_PUSH:
                    if (activity != null) {
                        BangBean bangBean = (BangBean) msg.obj;
                        if (TextUtils.equals("0", bangBean.getCode())) {
                            ToastUtils.show( "设置成功");
                            if (activity.bookDetail != null) {
                                if ("1".equals(activity.bookDetail.getPrivatePush())) {
                                    activity.bookDetail.setPrivatePush("0");
                                    activity.privateBadgeText.setVisibility(View.INVISIBLE);
                                } else {
                                    activity.bookDetail.setPrivatePush("1");
                                    activity.privateBadgeText.setVisibility(View.VISIBLE);
                                }
                            }

                        }else{
                            ToastUtils.show(activity, bangBean.getMsg());
                        }

                    }

                    break;
            }
        }
    }


    /**
     * Only when the detail loaded are its counts returned; the status goes into the Intent as a
     * string with "" prepended, so null becomes "null".
     */
    @Override
    public void onBackPressed() {
        if (bookDetail != null) {
            Intent data = new Intent();
            data.putExtra("flowThumbUpStatus", "" + bookDetail.getFlowThumbUpStatus());
            data.putExtra("thumbUpNum", bookDetail.getThumbUpCount());
            data.putExtra("commentNum", bookDetail.getCommentCount());
            data.putExtra("shareCount", bookDetail.getShareCount());
            data.putExtra("browseNumber", bookDetail.getBrowseNumber());
            NorveViaBean norveViaBean = new NorveViaBean();
            norveViaBean.setId(bookDetail.getId());
            // The cache stores a boolean: status "0" means liked, anything else means not liked.
            if (TextUtils.equals("0", bookDetail.getFlowThumbUpStatus())) {
                norveViaBean.setThumbUp(true);
            } else {
                norveViaBean.setThumbUp(false);
            }
            norveViaBean.setThumbCount(bookDetail.getThumbUpCount());

            norveViaBean.setCommentCount(bookDetail.getCommentCount());
            norveViaBean.setShareCount(bookDetail.getShareCount());
            norveViaBean.setBookFlowCount(bookDetail.getBrowseNumber());
            norveViaBean.setBrowseNumber(bookDetail.getBrowseNumber());
            norveViaBean.setPrivatePush(bookDetail.getPrivatePush());
            // The cache is keyed by the flow id, and onActivityResult reads the same key back.
            MyApplication.bookCache.put(bookDetail.getId(), norveViaBean);
            setResult(Activity.RESULT_OK, data);
            EventBus.getDefault().post(new MessageEvent(EventTag.refreshMainData, null));
        }

        // When the tracked activity list exists but is empty, MainActivity is started in a new
        // task before this screen finishes, so back still lands on the main screen.
        List<Activity> list = EventBusHelper.activities;
        if (list != null && list.isEmpty()) {
            MainActivity.startMainNewTask(this);
        }
        super.onBackPressed();
    }



    /**
     * Splits text across two TextViews after the first one is laid out: the first keeps its
     * opening line and the second gets the rest.
     */
    public void setTwoLineText(final TextView textView, final TextView otherTextView, final String text) {
        textView.setText(text);
        textView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first so the split runs only on the next
                        // draw.
                        textView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // 第一个 TextView 只保留首行，其余文字交给第二个 TextView
                        Layout layout = textView.getLayout();
                        if (layout != null) {
                            int start = layout.getLineStart(0);
                            int end = layout.getLineEnd(0);
                            String text1 = text.substring(start, end);
                            String text2 = text.substring(text1.length());
                            textView.setText(text1);
                            otherTextView.setText(text2);
                        }
                        // Returning false cancels this draw pass; the new text causes another
                        // layout and draw with the split applied.
                        return false;
                    }
                }
        );
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share SDK results arrive through onActivityResult, so every result is forwarded to
        // UMShareAPI before this screen's own handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // A successful return from the editor opened with request code 57 skips all cache and
        // comment updates.
        if (resultCode == RESULT_OK && requestCode == 57) {
            return;
        } else {
            // Any other successful result copies the cached counts for this flow, but only
            // non-zero ones, so a cached 0 leaves the shown value unchanged.
            if (resultCode == RESULT_OK) {
                NorveViaBean cachedBook = (NorveViaBean) MyApplication.getBookCache()
                        .get(bookFlowId);
                if (cachedBook != null) {
                    cachedBook.getBrowseNumber();
                    if (cachedBook.getShareCount() != 0) {
                        bookDetail.setShareCount(cachedBook.getShareCount());
                        shareCount.setText( "" + bookDetail.getShareCount());
                    }
                    if (cachedBook.getThumbCount() != 0) {
                        bookDetail.setThumbUpCount(cachedBook.getThumbCount());
                        thumbUpCount.setText("" + bookDetail.getThumbUpCount());
                    }
                    if (cachedBook.getCommentCount() != 0) {
                        bookDetail.setCommentCount(cachedBook.getCommentCount());
                        commentCount.setText("" + bookDetail.getCommentCount());
                    }
                    // The cached boolean is turned back into the status string: true becomes "0"
                    // and false becomes "1".
                    bookDetail.setFlowThumbUpStatus(cachedBook.isThumbUp() ? "0" : "1");
                    // 点赞状态
                    String flowThumbUpStatus = bookDetail.getFlowThumbUpStatus();
                    if (!TextUtils.isEmpty(flowThumbUpStatus) && "0".equals(flowThumbUpStatus)) {
                        thumbUpIcon.setBackgroundResource(2131230855);
                        thumbUpCount.setTextColor(ContextCompat.getColor(this, 2131099810));
                    } else {
                        thumbUpIcon.setBackgroundResource(2131230854);
                        thumbUpCount.setTextColor(ContextCompat.getColor(this, 2131099834));
                    }

                }
            }
            // Request code 101 returns from a comment's detail screen with the updated comment and
            // a map of its second-level comments keyed by id.
            if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
                BookFlowCommentBean.DataBean.ListBean secondCommentBean = (BookFlowCommentBean.DataBean.ListBean) data.getSerializableExtra("mSecondCommentBean");
                SerializableMap stringListBeanMap2 = (SerializableMap) data.getSerializableExtra("mStringListBeanMap");
                Map<String, MoreBookCommentBean.DataBean.ListBean> mStringListBeanMap = stringListBeanMap2.getMap();
                // The top-level comment at selectedPosition takes the returned like status and
                // count.
                if (secondCommentBean != null && selectedPosition != -1) {
                    BookFlowCommentBean.DataBean.ListBean dataBeanListBeanX = (BookFlowCommentBean.DataBean.ListBean) adapter.getList().get(selectedPosition);
                    dataBeanListBeanX.setCommentThumbUpStatus(secondCommentBean.getCommentThumbUpStatus());
                    dataBeanListBeanX.setCommetLikeCount(secondCommentBean.getCommetLikeCount());
                    adapter.notifyDataSetChanged();
                }
                if (mStringListBeanMap != null ){
                    List<BookFlowCommentBean.DataBean.ListBean.secondCommentBean> secondCommentLists = ((BookFlowCommentBean.DataBean.ListBean) adapter.getList().get(selectedPosition)).getSecondCommentList();
                    if (secondCommentLists != null) {
                        for (int i = 0; i < secondCommentLists.size(); i++) {
                            BookFlowCommentBean.DataBean.ListBean.secondCommentBean secondCommentBeanB = secondCommentLists.get(i);

                            // Only second-level comments present in the returned map are updated;
                            // others keep their state.
                            MoreBookCommentBean.DataBean.ListBean listBean = mStringListBeanMap.get(secondCommentBeanB.getId());
                            if (listBean != null) {
                                secondCommentBeanB.setCommentThumbUpStatus("" + listBean.getCommentThumbUpStatus());
                                secondCommentBeanB.setCommetLikeCount(listBean.getCommetLikeCount());
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                }


            }
        }

    }

    /**
     * 添加-友盟
     */
    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the login state from the base class on every resume, since login can happen on
        // a screen opened from here.
        isLoggedIn = loadLoginState();
        MobclickAgent.onResume( this );

    }
    /**
     * 添加-友盟
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause( this );

        // Called on every pause, while startPageTimer runs only once, from initAfterCreate.
        submitPageTimer();
    }

    /** Umeng page timing: the page's time runs from startPageTimer until submitPageTimer. */
    private void startPageTimer() {
        MobclickAgent.onPageStart("BookFlowDetailActivity");
    }

    private void submitPageTimer() {
        MobclickAgent.onPageEnd("BookFlowDetailActivity");
    }

    /**
     * Delivered on the main thread, so each branch may touch views and bookDetail directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        // An edit elsewhere reloads the whole detail for this flow.
        if (EventTag.refreshFlowbookDedit.equals(event.getEventTag())){
            loadBookDetail(bookFlowId, userId);

        }else if (EventTag.updatePrivatePush.equals(event.getEventTag())){

            // Requests the opposite of the current privatePush value: "1" asks for "0" and
            // anything else asks for "1".
            updatePrivatePush(bookDetail.getId() ,TextUtils.equals("1",bookDetail.getPrivatePush()) ? "0":"1");

        }

        else if (EventTag.delComment.equals(event.getEventTag())){

            // A deletion from the more-comments screen reloads the detail and like list; any other
            // deletion lowers the local count by one without a request.
            if (TextUtils.equals("morebookcommentdel" , (String) event.getObject())){
                //更多页面删除：需要刷新书籍详情评论数量
                loadBookDetail(bookFlowId, userId);
                loadThumbUpList(bookFlowId, userId);

            }else{
                bookDetail.setCommentCount(bookDetail.getCommentCount() - 1);
                commentCount.setText("" + bookDetail.getCommentCount());
                bindCounts(bookDetail);
            }
        }



    }
}
