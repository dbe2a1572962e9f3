/*
 * Shows one book-flow comment passed in through the intent as a header card, lists its replies
 * page by page below it, and lets the signed-in user reply, like, follow the author and post new
 * comments. Each network action goes through ApiClient, and its callback parses the JSON with Gson
 * and posts the bean to MessageHandler under one of the MSG_ codes. handleMessage then updates the
 * views along with the shared flowComment, adapter and paging state. The reply target, the liked
 * reply and the replying flag wait in fields between a request and its handler case. On back, the
 * changed header comment and a map of liked replies go back as the activity result.
 */
package com.norvevia.activity.mySet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.AttentionBean;
import com.norvevia.bean.BookFlowCommentBean;
import com.norvevia.bean.CommentBean;
import com.norvevia.bean.MoreBookCommentBean;
import com.norvevia.bean.SerializableMap;
import com.norvevia.bean.ThumbUpComment;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.view.refresh.CustomRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.CommentAdapter;
import unnamed.DensityUtil;
import org.greenrobot.eventbus.EventBus;
import okhttp3.FormBody;
import okhttp3.Call;
import okhttp3.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import unnamed.KeyboardUtils;
import unnamed.LogUtils;
import unnamed.CalendarNavigator;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import unnamed.PrefsUtils;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.TextHelper;
import unnamed.TimeUtils;
import unnamed.ToastUtils;

public class MoreBookFlowCommentActivity extends BaseActivity {

    /**
     * Message codes that route each parsed response to its branch in MessageHandler.handleMessage;
     * each request callback posts with exactly one of them.
     */
    private static final int MSG_COMMENT_LIST = 100;
    private static final int MSG_ATTENTION = 101;
    private static final int MSG_THUMB_UP_FLOW = 102;
    private static final int MSG_SEND_COMMENT = 103;
    private static final int MSG_THUMB_UP_COMMENT = 104;

    private LinearLayout backLayout;
    private RelativeLayout titleBar;
    private ImageView avatarView;
    private TextView nicknameView;
    private ImageView genderIcon;
    private LinearLayout likeLayout;
    private ImageView likeIcon;
    private TextView likeCountText;
    private TextView followButton;
    private TextView contentText;
    private TextView timeText;
    private TextView toolbarCount;
    private SmartRefreshLayout refreshLayout;
    private ListView commentList;
    private RelativeLayout inputPanel;
    private EditText inputEdit;
    private TextView sendButton;

    private BookFlowCommentBean.DataBean.ListBean flowComment;
    private CommentAdapter adapter;
    /**
     * Page to request next, starting at 1. Refresh resets it to 1 and load-more increments it. A
     * failed or rejected load steps it back by one, so the next try asks for the same page. Page 1
     * replaces the adapter data and any later page appends to it.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private String myNickname;
    private String myAvatarPath;
    private String myUserId;
    /**
     * replyTarget and replying decide what a send posts: when replying is true the comment goes
     * under replyTarget's id and flow, otherwise under flowComment. replyTo sets both; the bottom
     * bar click and a successful send set replying back to false.
     */
    private MoreBookCommentBean.DataBean.ListBean replyTarget;
    private boolean replying;
    private RelativeLayout bottomBar;
    private TextView titleCount;
    /**
     * isMyself is read from the intent and handed only to CommentAdapter. isLoggedIn gates follow,
     * send, the bottom bar and reply; when it is false those taps open the login screen instead.
     */
    private boolean isMyself;
    private boolean isLoggedIn;
    /**
     * Last accepted comment page; onLoadMore reads its last-page flag to stop paging before
     * sending another request. It is set only after the handler's code and data checks pass, so
     * its data is not null.
     */
    private MoreBookCommentBean commentResponse;
    private ImageView titleAvatar;
    private TextView titleNickname;
    private TextView titleFollowButton;
    private TextView statusText;
    private TextView readCountText;
    /**
     * likedComment and thumbUpView hold the target of the latest thumbUpComment call until its
     * response is handled; a newer call replaces both.
     */
    private MoreBookCommentBean.DataBean.ListBean likedComment;
    private View thumbUpView;
    /**
     * Replies whose like state changed on this screen, keyed by comment id, so liking the same
     * reply twice keeps one entry holding its latest state; handed back to the caller in
     * onBackPressed through resultMap.
     */
    private Map<String, MoreBookCommentBean.DataBean.ListBean> updatedComments = new HashMap<>();
    private SerializableMap resultMap;

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_book_flow_comment;
    }

    @Override
    public void initData() {
        resultMap = new SerializableMap();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initAfterCreate() {
        // Own profile values are read once and cached for the life of this activity. Login state
        // is read here and again in onResume.
        myUserId = PrefsUtils.getString(this, "usersId", "");
        isLoggedIn = PrefsUtils.getBoolean("isLogin", false);
        myAvatarPath = PrefsUtils.getString("myCoverFilePath", "");
        myNickname = PrefsUtils.getString("nickName", "");

        backLayout = findViewById(R.id.layout_back);
        titleCount = findViewById(R.id.tv_toolbar_count);
        commentList = findViewById(R.id.comment_list);
        // The flow comment's own card is inflated as a list header, so it scrolls with the replies
        // and sits at ListView position 0; the scroll tracking below counts its height like any
        // row.
        View header = View.inflate(this, R.layout.head_view_more_comment, null);
        avatarView = header.findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(clickListener);
        nicknameView = header.findViewById(R.id.tv_nickname);
        genderIcon = header.findViewById(R.id.iv_gender);
        likeLayout = header.findViewById(R.id.layout_like);
        likeIcon = header.findViewById(R.id.iv_like);
        likeCountText = header.findViewById(R.id.tv_like_count);
        likeLayout.setOnClickListener(clickListener);
        followButton = header.findViewById(R.id.tv_follow);
        contentText = header.findViewById(R.id.tv_content);
        timeText = header.findViewById(R.id.tv_time);
        commentList.addHeaderView(header);
        backLayout.setOnClickListener(clickListener);
        // tv_toolbar_count is also looked up for titleCount, so toolbarCount and titleCount refer
        // to the same view.
        toolbarCount = findViewById(R.id.tv_toolbar_count);
        refreshLayout = findViewById(R.id.refreshLayout);
        inputPanel = findViewById(R.id.layout_input_panel);
        inputEdit = findViewById(R.id.et_input);
        sendButton = findViewById(R.id.et_send);
        titleBar = findViewById(R.id.layout_title_bar);
        titleAvatar = findViewById(R.id.iv_title_avatar);
        titleNickname = findViewById(R.id.tv_title_nickname);
        statusText = findViewById(R.id.tv_status_info);
        readCountText = findViewById(R.id.tv_book_info);
        titleFollowButton = findViewById(R.id.tv_follow_title);
        bottomBar = findViewById(R.id.layout_bottom_bar);

        bottomBar.setOnClickListener(clickListener);
        titleFollowButton.setOnClickListener(clickListener);
        followButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        commentList.setOnScrollListener(scrollListener);

        // The comment shown at the top arrives serialized in the intent. When it is missing, the
        // header stays empty and no first page is requested.
        flowComment = (BookFlowCommentBean.DataBean.ListBean) getIntent().getSerializableExtra("secondCommentBean");
        isMyself = getIntent().getBooleanExtra("myselfNorvevia", false);
        adapter = new CommentAdapter(this, isMyself);
        commentList.setAdapter(adapter);

        if (flowComment != null) {
            fillHeader();
            loadComments();
        }

        // Pull-to-refresh starts again from page 1. Load-more asks for the next page unless the
        // last accepted response already said it was the last page; in that case it ends the load
        // and marks no more data without a request.
        refreshLayout.setRefreshHeader((RefreshHeader) new CustomRefreshHeader(this, getResources().getColor(R.color.refresh_color)))
                .setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                        pageNum = 1;
                        loadComments();
                    }
                })
                .setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                        if (commentResponse != null && commentResponse.getData().isIsLastPage()) {
                            ToastUtils.show("没有更多数据");
                            refreshLayout.finishLoadMore();
                            refreshLayout.setNoMoreData(true);
                            return;
                        }
                        pageNum++;
                        loadComments();
                    }
                });

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    String commentInput = editable.toString();
                    if (!TextUtils.isEmpty(commentInput)) {
                        // The warning fires only when the length is exactly 255, so it shows once
                        // as the text reaches that length rather than on every later change.
                        if (commentInput.length() == 255) {
                            ToastUtils.show("评论内容最多255个字符");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume, so returning from the login screen opened by a gated action
        // takes effect without recreating the activity.
        isLoggedIn = PrefsUtils.getBoolean("isLogin", false);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }


    /**
     * One listener serves every clickable view. As a field it is created when the activity object
     * is constructed, so it already exists when initAfterCreate registers it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layout_back:
                    onBackPressed();
                    break;
                case R.id.iv_avatar:
                    if (flowComment != null) {
                        CalendarNavigator.toUserHomepage(context, flowComment.getUserId());
                    }
                    break;
                case R.id.tv_follow:
                case R.id.tv_follow_title:
                    if (isLoggedIn) {
                        followUser();
                    } else {
                        CalendarNavigator.toLogin(MoreBookFlowCommentActivity.this);
                    }
                    break;
                case R.id.et_send:
                    // Sending posts the current text. For a top-level comment the parent is the
                    // flow comment itself and the field is cleared right away. For a reply the
                    // parent is replyTarget, and the text stays until the success case clears it.
                    // An empty field shows a tip and stops here.
                    if (isLoggedIn) {
                        String commentInput = inputEdit.getText().toString();
                        if (TextUtils.isEmpty(commentInput)) {
                            ToastUtils.showTip(context, "评论内容不能为空!");
                            return;
                        }
                        if (!replying) {
                            if (flowComment != null) {
                                inputEdit.setText("");
                                sendComment(flowComment.getBookFlowId(), commentInput, flowComment.getId());
                            }
                        } else {
                            if (replyTarget != null) {
                                sendComment(replyTarget.getBookFlowId(), commentInput, replyTarget.getId());
                            }
                        }
                    } else {
                        CalendarNavigator.toLogin(MoreBookFlowCommentActivity.this);
                    }
                    break;
                case R.id.layout_like:
                    // Disabled so repeated taps do not send overlapping like requests. It is
                    // re-enabled in the response and failure callbacks of thumbUpFlowComment.
                    likeLayout.setEnabled(false);
                    thumbUpFlowComment();
                    break;
                // Opening the panel from the bottom bar always starts a top-level comment, so
                // clearing replying drops any earlier reply target.
                case R.id.layout_bottom_bar:
                    if (isLoggedIn) {
                        replying = false;
                        inputPanel.setVisibility(View.VISIBLE);
                        bottomBar.setVisibility(View.GONE);
                        KeyboardUtils.showSoftInput(MoreBookFlowCommentActivity.this, inputEdit);
                        inputEdit.setHint("交流让思想的火花碰撞");
                    } else {
                        CalendarNavigator.toLogin(MoreBookFlowCommentActivity.this);
                    }
                    break;
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so one tap outside the input panel while an EditText has
        // focus hides the keyboard and swaps the panel back to the bottom bar. The event is still
        // passed on afterwards, so the tapped view receives it too.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideInput(v, ev)) {
                KeyboardUtils.hideSoftInput(this, v.getWindowToken());
                inputPanel.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断事件是否在输入框外部
     */
    private boolean isTouchOutsideInput(View v, MotionEvent event) {
        // True only when the focused view is an EditText and the touch lies outside the input
        // panel's rectangle in window coordinates. The comparisons are strict, so a touch exactly
        // on an edge counts as outside: with the panel at left 0, a touch at x 0 is outside. Focus
        // on any other view type returns false.
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            inputPanel.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + inputPanel.getHeight(), right = left + inputPanel.getWidth();
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    /**
     * Requests one page of replies to flowComment, sending the current user id, pageNum and
     * pageSize as query parameters. The parsed bean goes to MSG_COMMENT_LIST. On a network
     * failure, both refresh states are ended and a load-more page increment is undone, on the UI
     * thread.
     */
    private void loadComments() {
        LinkedHashMap<String, String> queryMap = new LinkedHashMap<>();
        queryMap.put("id", flowComment.getId());
        queryMap.put("userId", myUserId);
        queryMap.put("pageNum", pageNum + "");
        queryMap.put("pageSize", pageSize + "");
        String params = ApiClient.buildUrl(ApiClient.URL_MORE_COMMENT, queryMap);
        ApiClient.get(params, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Gson returns null for an empty body, and the MSG_COMMENT_LIST case checks for a
                // null bean before using it.
                String body = response.body().string();
                LogUtils.e(body);
                Gson gson = new Gson();
                MoreBookCommentBean commentBean = gson.fromJson(body, MoreBookCommentBean.class);
                Message message = Message.obtain();
                message.what = MSG_COMMENT_LIST;
                message.obj = commentBean;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    if (pageNum > 1) {
                        pageNum--;
                    }
                });
            }
        }, 5);
    }


    /**
     * Posts the author's user id to the attention endpoint. Following and unfollowing use the same
     * request; the handler tells which happened from the returned message text. Network failures
     * are ignored here.
     */
    public void followUser() {
        if (flowComment == null) {
            return;
        }
        FormBody formBody = new FormBody.Builder()
                .add("starUserId", flowComment.getUserId())
                .build();
        ApiClient.post(ApiClient.URL_ATTENTION, formBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseData = response.body().string();
                Log.e("TAG", " PersonalHomepageActivity onResponse  " + responseData);
                Gson gson = new Gson();
                AttentionBean attentionBean = gson.fromJson(responseData, AttentionBean.class);
                if (attentionBean != null) {
                    Message message = Message.obtain();
                    message.what = MSG_ATTENTION;
                    message.obj = attentionBean;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }


    /**
     * Toggles the like on the header comment by its id. likeLayout, disabled by the click handler,
     * is re-enabled on the UI thread as soon as a response or failure arrives, before the body is
     * parsed.
     */
    public void thumbUpFlowComment() {
        FormBody body = new FormBody.Builder()
                .add("id", flowComment.getId())
                .build();
        ApiClient.post(ApiClient.URL_THUMB_UP_COMMENT, body, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                runOnUiThread(() -> likeLayout.setEnabled(true));
                final String responseData = response.body().string();
                Log.e("TAG", " BookFlowDetailActivity onResponse  " + responseData);
                Gson gson = new Gson();
                ThumbUpComment thumbUpComment = gson.fromJson(responseData, ThumbUpComment.class);
                if (thumbUpComment != null) {
                    Message message = Message.obtain();
                    message.what = MSG_THUMB_UP_FLOW;
                    message.obj = thumbUpComment;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> likeLayout.setEnabled(true));
            }
        }, 5);
    }

    /**
     * Likes or unlikes one reply. The request carries only commentId. The bean and the tapped view
     * are kept in fields because the MSG_THUMB_UP_COMMENT case updates that bean's status and
     * count and re-enables that view.
     */
    public void thumbUpComment(String commentId, MoreBookCommentBean.DataBean.ListBean listBean, View view) {
        this.likedComment = listBean;
        this.thumbUpView = view;
        FormBody body = new FormBody.Builder()
                .add("id", commentId)
                .build();
        ApiClient.post(ApiClient.URL_THUMB_UP_COMMENT, body, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseData = response.body().string();
                Log.e("TAG", " BookFlowDetailActivity onResponse  " + responseData);
                Gson gson = new Gson();
                ThumbUpComment thumbUpComment = gson.fromJson(responseData, ThumbUpComment.class);
                if (thumbUpComment != null) {
                    Message message = Message.obtain();
                    message.what = MSG_THUMB_UP_COMMENT;
                    message.obj = thumbUpComment;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }


    /**
     * Posts a new comment with its flow id, text and parent id. On failure the text is put back
     * only if the field is empty, so anything typed since is not overwritten, and a failure toast
     * is shown.
     */
    public void sendComment(String bookFlowId, String content, String parentId) {
        FormBody body = new FormBody.Builder()
                .add("bookFlowId", bookFlowId)
                .add("content", content)
                .add("parentId", parentId)
                .build();
        ApiClient.post(ApiClient.URL_ADD_COMMENT, body, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseData = response.body().string();
                Log.e(className, " BookFlowDetailActivity onResponse  " + responseData);
                Gson gson = new Gson();
                CommentBean commentBean = gson.fromJson(responseData, CommentBean.class);
                if (commentBean != null) {
                    Message message = Message.obtain();
                    message.what = MSG_SEND_COMMENT;
                    message.obj = commentBean;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    if (TextUtils.isEmpty(inputEdit.getText())) {
                        inputEdit.setText(content);
                    }
                    ToastUtils.show(context, "评论发送失败");
                });
            }
        }, 5);
    }

    /**
     * Returns the header comment, including any like or follow change made here, and the map of
     * changed replies as a RESULT_OK result. The map goes inside resultMap, which initData
     * creates.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("mSecondCommentBean", flowComment);
        resultMap.setMap(updatedComments);
        intent.putExtra("mStringListBeanMap", resultMap);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Opens the input panel to answer a reply: it sets replying and replyTarget and puts the
     * target's nickname in the hint. The keyboard is requested now and again 200 ms later through
     * the application's main handler. Without login it opens the login screen and leaves the reply
     * state unchanged.
     */
    public void replyTo(MoreBookCommentBean.DataBean.ListBean clickListBean) {
        if (isLoggedIn) {
            replying = true;
            replyTarget = clickListBean;
            inputPanel.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            KeyboardUtils.showSoftInput(this, inputEdit);
            inputEdit.setHint("回复：" + replyTarget.getNickname());
            MyApplication.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showSoftInput(MoreBookFlowCommentActivity.this, inputEdit);
                }
            }, 200);
        } else {
            CalendarNavigator.toLogin(this);
        }

    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can touch
     * views; request callbacks reach the views only through it or through runOnUiThread.
     */
    private Handler handler = new MessageHandler();

    /**
     * Applies each parsed response to the views and the activity state. data keeps the latest
     * accepted page's data object.
     */
    class MessageHandler extends Handler {
        private MoreBookCommentBean.DataBean data;

        private MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_COMMENT_LIST:
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    MoreBookCommentBean loadedResponse = (MoreBookCommentBean) msg.obj;
                    // A non-"0" code or missing data leaves the current list as it is and steps a
                    // load-more page back. This check runs after the refresh layout calls above, so
                    // a failed load still ends the refresh.
                    if (loadedResponse == null
                            || !TextUtils.equals(loadedResponse.getCode(), "0")
                            || loadedResponse.getData() == null
                            || loadedResponse.getData().getList() == null) {
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        return;
                    }
                    commentResponse = loadedResponse;
                    data = commentResponse.getData();
                    // A total of 37, for example, sets the title to 37 followed by the
                    // comment-count suffix.
                    titleCount.setText(data.getTotal() + "条评论");

                    // pageNum 1 comes from the first load or a pull-to-refresh and replaces the
                    // rows; any higher page appends to them. The no-more-data flag is set here but
                    // never cleared in this class.
                    if (pageNum == 1) {
                        adapter.setData(commentResponse.getData().getList());
                    } else {
                        adapter.addData(commentResponse.getData().getList());
                    }
                    if (!commentResponse.getData().isHasNextPage()) {
                        refreshLayout.setNoMoreData(true);
                    }

                    // A successful list load also closes the keyboard and the input panel and
                    // brings back the bottom bar.
                    KeyboardUtils.hideSoftInput(MoreBookFlowCommentActivity.this, inputPanel.getWindowToken());
                    inputPanel.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.VISIBLE);
                    break;
                case MSG_ATTENTION:
                    AttentionBean attentionBean = (AttentionBean) msg.obj;
                    // Any code other than "0" shows the server message and stops before the
                    // buttons change.
                    if (attentionBean == null || !"0".equals(attentionBean.getCode())) {
                        ToastUtils.show(context, attentionBean.getMsg());
                        return;
                    }
                    String result = attentionBean.getMsg();
                    if (attentionBean != null) {
                        // Only the message text tells follow from unfollow. If it contains the
                        // unfollow-success phrase, flowComment's follow flag becomes 0 and both
                        // buttons get the follow style. Any other success message sets 1 and the
                        // cancel style. The header and title bar buttons are updated together so
                        // they stay matched.
                        if (result.contains("取消关注成功")) {
                            flowComment.setIsAttentionYou(0);
                            titleFollowButton.setText("加关注");
                            titleFollowButton.setBackgroundResource(R.drawable.shape_item_follow_btn);
                            titleFollowButton.setTextColor(ContextCompat.getColor(context, R.color.c_25282D));
                            followButton.setText("加关注");
                            followButton.setBackgroundResource(R.drawable.shape_item_follow_btn);
                            followButton.setTextColor(ContextCompat.getColor(context, R.color.c_25282D));
                        } else {
                            flowComment.setIsAttentionYou(1);
                            titleFollowButton.setText("取消关注");
                            titleFollowButton.setBackgroundResource(R.drawable.shape_item_follow_btn_cancel);
                            titleFollowButton.setTextColor(ContextCompat.getColor(context, R.color.c_929292));
                            followButton.setText("取消关注");
                            followButton.setBackgroundResource(R.drawable.shape_item_follow_btn_cancel);
                            followButton.setTextColor(ContextCompat.getColor(context, R.color.c_929292));
                        }
                        ToastUtils.show(context, attentionBean.getMsg());
                    } else {
                        ToastUtils.show(context, attentionBean.getMsg());
                    }
                    break;
                case MSG_THUMB_UP_FLOW:
                    ThumbUpComment thumbUpComment = (ThumbUpComment) msg.obj;
                    // With code "0", the message text picks the change: the like-success text sets
                    // status 1 and adds one, so 3 becomes 4, while the cancel text sets 0 and
                    // subtracts one. Any other text leaves the bean as it is. Icon, colour and
                    // count are then redrawn from the bean in every case.
                    if ("0".equals(thumbUpComment.getCode())) {
                        if (flowComment != null) {
                            String msgStr = thumbUpComment.getMsg();
                            ToastUtils.show(context, msgStr);
                            if (TextUtils.equals("评论点赞成功", msgStr)) {
                                flowComment.setCommentThumbUpStatus(1);
                                flowComment.setCommetLikeCount(flowComment.getCommetLikeCount() + 1);
                            } else if (TextUtils.equals("取消评论点赞", msgStr)) {
                                flowComment.setCommentThumbUpStatus(0);
                                flowComment.setCommetLikeCount(flowComment.getCommetLikeCount() - 1);
                            }
                            if (flowComment.getCommentThumbUpStatus() == 1) {
                                Glide.with(context).load(R.mipmap.thumb_up_select)
                                        .into(likeIcon);
                                likeCountText.setTextColor(ContextCompat.getColor(context, R.color.c_ff4442));
                            } else {
                                Glide.with(context).load(R.mipmap.thumb_up_normal)
                                        .into(likeIcon);
                                likeCountText.setTextColor(ContextCompat.getColor(context, R.color.c_3d4d5d));
                            }

                            likeCountText.setText(flowComment.getCommetLikeCount() + "");

                            // A count of 0 hides the number so only the icon shows; fillHeader
                            // applies the same rule.
                            if (flowComment.getCommetLikeCount() == 0) {
                                likeCountText.setVisibility(View.GONE);
                            } else {
                                likeCountText.setVisibility(View.VISIBLE);
                            }
                        }


                    } else {
                        ToastUtils.show(context, thumbUpComment.getMsg());
                    }
                    break;
                case MSG_SEND_COMMENT:
                    CommentBean commentBean = (CommentBean) msg.obj;
                    // On success the input is cleared and closed. A row is built locally from the
                    // response plus the cached own nickname, avatar path and user id, then
                    // inserted at the top of the list without a reload.
                    if ("0".equals(commentBean.getCode())) {
                        ToastUtils.show(context, "评论发布成功");
                        inputEdit.setText("");
                        KeyboardUtils.hideSoftInput(MoreBookFlowCommentActivity.this, inputEdit.getWindowToken());
                        inputPanel.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.VISIBLE);
                        MoreBookCommentBean.DataBean.ListBean listBean = new MoreBookCommentBean.DataBean.ListBean();
                        CommentBean.DataBean dataBean = commentBean.getData();
                        String id = dataBean.getBookFlowId();
                        String commentId = dataBean.getId();
                        String parentId = dataBean.getParentId();
                        dataBean.getUserId();
                        String commentParentId = dataBean.getCommentParentId();
                        String content = dataBean.getContent();
                        String createTime = dataBean.getCreateTime();
                        dataBean.getDelFlag();
                        dataBean.getIsFirst();
                        dataBean.getNickname();
                        dataBean.getReplyUserName();
                        String sex = dataBean.getSex();
                        String type = dataBean.getType();
                        listBean.setNickname(myNickname);
                        listBean.setBookFlowId(id);
                        listBean.setId(commentId);
                        listBean.setCreateTime(createTime);
                        listBean.setUserId(myUserId);
                        listBean.setContent(content);
                        listBean.setFilePath(myAvatarPath);
                        listBean.setSex(sex);
                        listBean.setType(type);
                        // The reply-to user is the reply target when replying, otherwise the flow
                        // comment's author; replying is cleared afterwards so the next send
                        // defaults to a top-level comment.
                        listBean.setReplyUserId(replying ? replyTarget.getUserId() : flowComment.getUserId());
                        if (replying) {
                            listBean.setReplyUserName(replyTarget.getNickname());
                        } else {
                            listBean.setReplyUserName(flowComment.getNickname());
                        }
                        replying = false;
                        listBean.setParentId(parentId);
                        listBean.setCommentParentId(commentParentId);
                        adapter.getData().add(0, listBean);
                        adapter.notifyDataSetChanged();
                        //金币奖励弹框
                        if (commentBean.getData() != null && !TextUtils.isEmpty(commentBean.getData().getCommentRemind())) {
                            // commentRemind must hold a decimal integer for Integer.parseInt; the
                            // number is posted on the default EventBus with the goldDiaogShow tag.
                            EventBus.getDefault().post(new MessageEvent(EventTag.goldDiaogShow, Integer.valueOf(Integer.parseInt(commentBean.getData().getCommentRemind()))));
                        }
                    } else {
                        ToastUtils.show(context, commentBean.getMsg());
                    }
                    break;
                case MSG_THUMB_UP_COMMENT:
                    // Re-enables the view saved by thumbUpComment before the code is checked, so
                    // it is enabled again for success and error codes alike.
                    thumbUpView.setEnabled(true);
                    ThumbUpComment likeData = (ThumbUpComment) msg.obj;
                    if ("0".equals(likeData.getCode())) {
                        if (likedComment != null) {
                            String msgString = likeData.getMsg();
                            ToastUtils.show(context, msgString);
                            // Same toggle rule as the header like: the success text sets status 1
                            // and adds one, the cancel text sets 0 and subtracts one. The whole
                            // list is redrawn and the bean is stored in updatedComments under its
                            // id for onBackPressed.
                            if (TextUtils.equals("评论点赞成功", msgString)) {
                                likedComment.setCommentThumbUpStatus(1);
                                likedComment.setCommetLikeCount(likedComment.getCommetLikeCount() + 1);
                            } else if (TextUtils.equals("取消评论点赞", msgString)) {
                                likedComment.setCommentThumbUpStatus(0);
                                likedComment.setCommetLikeCount(likedComment.getCommetLikeCount() - 1);
                            }

                            adapter.notifyDataSetChanged();
                            updatedComments.put(likedComment.getId(), likedComment);
                        }
                    } else {
                        ToastUtils.show(context, likeData.getMsg());
                    }
                    break;

            }
        }
    }

    /**
     * Height and top offset of a list row, last recorded while it was the first visible child;
     * itemInfos keys it by ListView position.
     */
    class ScrollItemInfo {
        int height = 0;
        int top = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued messages so that none of them reaches a handler case after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Maps ListView positions to ScrollItemInfo; positions never seen at the top have no entry.
     */
    private SparseArray itemInfos = new SparseArray(0);
    private int firstVisibleItem = 0;

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            //firstVisibleItem 第一个可见的条目索引值
            //visibleItemCount 当前一个屏幕的可见条目数
            //totalItemCount 总共条目的总数
            MoreBookFlowCommentActivity.this.firstVisibleItem = firstVisibleItem;

            // getChildAt(0) is the first visible row, so its height and top are recorded under the
            // current first position and reused by getScrollY later. An existing entry is updated
            // rather than replaced.
            View firstVisibleChildView = view.getChildAt(0);
            if (firstVisibleChildView != null) {
                ScrollItemInfo itemInfo = (ScrollItemInfo) itemInfos.get(firstVisibleItem);
                if (itemInfo == null) {
                    itemInfo = new ScrollItemInfo();
                }
                itemInfo.height = firstVisibleChildView.getHeight();
                itemInfo.top = firstVisibleChildView.getTop();
                itemInfos.append(firstVisibleItem, itemInfo);

                // The scroll distance in pixels is converted to dp and compared with 160. Past it,
                // the count title hides and the title bar with avatar, name and follow button
                // shows; at or below it, the reverse. The visibility checks make each swap happen
                // once per crossing.
                int scrolledY = getScrollY();
                int headerHeadCommentHeight = DensityUtil.px2dp(MoreBookFlowCommentActivity.this, scrolledY);
                if (headerHeadCommentHeight > 160 && titleCount.getVisibility() == View.VISIBLE) {
                    titleCount.setVisibility(View.GONE);
                    titleBar.setVisibility(View.VISIBLE);
                } else if (headerHeadCommentHeight <= 160 && titleCount.getVisibility() != View.VISIBLE) {
                    titleCount.setVisibility(View.VISIBLE);
                    titleBar.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 计算ListView的滚动距离
     */
    private int getScrollY() {
        // Estimates how far the list has scrolled: the recorded heights of all rows above the
        // first visible one are added up, minus that row's top, which is zero or negative. For
        // example, rows 0 to 2 recorded at 300, 100 and 100 px with row 3 at top -40 give 500 + 40
        // = 540.
        int itemHeightRecord = 0;
        for (int i = 0; i < firstVisibleItem; i++) {
            ScrollItemInfo itemInfo = (ScrollItemInfo) itemInfos.get(i);
            // items skipped by a fast fling have no recorded height
            if (itemInfo != null) {
                itemHeightRecord += itemInfo.height;
            }
        }

        ScrollItemInfo topItemInfo = (ScrollItemInfo) itemInfos.get(firstVisibleItem);
        // With no record yet, the top counts as 0 and the result is just the summed heights.
        if (topItemInfo == null) {
            topItemInfo = new ScrollItemInfo();
        }
        return itemHeightRecord - topItemInfo.top; // 该距离等于滑动的上卷高度
    }

    /**
     * Fills the header card and the title bar from flowComment: avatar, nickname, read and flow
     * counts, gender, like state, follow state, text and time.
     */
    private void fillHeader() {
        String authorAvatarPath = flowComment.getFilePath();
        // An empty path loads the default avatar, a path starting with "http" is loaded as it is,
        // and any other path is appended to ApiClient.IMAGE_BASE_URL. Both avatars are
        // circle-cropped and use the default image as placeholder.
        if (TextUtils.isEmpty(authorAvatarPath)) {
            Glide.with(this).load(R.mipmap.icon_default_user_avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(avatarView);
            Glide.with(this).load(R.mipmap.icon_default_user_avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(titleAvatar);
        } else if (authorAvatarPath.startsWith("http")) {
            Glide.with(this).load(authorAvatarPath).apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.mipmap.icon_default_user_avatar)).into(avatarView);
            Glide.with(this).load(authorAvatarPath).apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.mipmap.icon_default_user_avatar)).into(titleAvatar);
        } else {
            Glide.with(this).load(ApiClient.IMAGE_BASE_URL + authorAvatarPath).apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.mipmap.icon_default_user_avatar)).into(avatarView);
            Glide.with(this).load(ApiClient.IMAGE_BASE_URL + authorAvatarPath).apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.mipmap.icon_default_user_avatar)).into(titleAvatar);
        }
        nicknameView.setText(flowComment.getNickname());
        titleNickname.setText(flowComment.getNickname());
        readCountText.setText("已读" + flowComment.getBookCount() + "本·共" + flowComment.getBookFlowCount() + "条流书");
        // An empty sex hides the icon; "0" shows the girl icon and any other value the boy icon.
        String sex = flowComment.getSex();
        if (TextUtils.isEmpty(sex)) {
            genderIcon.setVisibility(View.GONE);
        } else {
            genderIcon.setVisibility(View.VISIBLE);
            if ("0".equals(sex)) {
                Glide.with(this).load(R.mipmap.icon_gender_girl).into(genderIcon);
            } else {
                Glide.with(this).load(R.mipmap.icon_gender_boy).into(genderIcon);
            }
        }
        if (flowComment.getCommentThumbUpStatus() == 1) {
            Glide.with(this).load(R.mipmap.thumb_up_select).into(likeIcon);
            likeCountText.setTextColor(ContextCompat.getColor(MoreBookFlowCommentActivity.this, R.color.c_ff4442));
        } else {
            Glide.with(this).load(R.mipmap.thumb_up_normal).into(likeIcon);
            likeCountText.setTextColor(ContextCompat.getColor(MoreBookFlowCommentActivity.this, R.color.c_3d4d5d));

        }
        likeCountText.setText(flowComment.getCommetLikeCount() + "");

        if (flowComment.getCommetLikeCount() == 0) {
            likeCountText.setVisibility(View.GONE);
        } else {
            likeCountText.setVisibility(View.VISIBLE);
        }
        // Only 0 and 1 restyle the buttons; any other value leaves both as the layout defines
        // them.
        int isAttentionYou = flowComment.getIsAttentionYou();
        if (isAttentionYou == 0) {
            followButton.setText("加关注");
            followButton.setBackgroundResource(R.drawable.shape_item_follow_btn);
            followButton.setTextColor(ContextCompat.getColor(MoreBookFlowCommentActivity.this, R.color.c_25282D));
            titleFollowButton.setText("加关注");
            titleFollowButton.setBackgroundResource(R.drawable.shape_item_follow_btn);
            titleFollowButton.setTextColor(ContextCompat.getColor(MoreBookFlowCommentActivity.this, R.color.c_25282D));
        } else if (isAttentionYou == 1) {
            followButton.setText("取消关注");
            followButton.setBackgroundResource(R.drawable.shape_item_follow_btn_cancel);
            followButton.setTextColor(ContextCompat.getColor(MoreBookFlowCommentActivity.this, R.color.c_929292));
            titleFollowButton.setText("取消关注");
            titleFollowButton.setBackgroundResource(R.drawable.shape_item_follow_btn_cancel);
            titleFollowButton.setTextColor(ContextCompat.getColor(MoreBookFlowCommentActivity.this, R.color.c_929292));

        }

        contentText.setText(TextHelper.formatContent(flowComment.getContent()));
        // A delete flag of "1" replaces the formatted content with a deleted notice in grey and
        // hides the like control.
        if (TextUtils.equals(flowComment.getDelFlag(), "1")) {
            contentText.setText("该条评论已被删除");
            contentText.setTextColor(Color.parseColor("#D5D4D4"));
            likeLayout.setVisibility(View.GONE);
        }

        // The time must match yyyy-MM-dd HH:mm:ss; a ParseException leaves timeText unchanged.
        // Calendar months start at zero, hence the plus one.
        String timeString = flowComment.getCreateTime();
        Calendar calendar = Calendar.getInstance();
        Date date = null;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = simpleDateFormat.parse(timeString);
            calendar.setTime(date);
            int theYear = calendar.get(Calendar.YEAR);
            int theMonth = calendar.get(Calendar.MONTH) + 1;
            int theDay = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            // Today shows only hour and minute, this year adds month and day, and older times add
            // the year too. Minutes are not zero-padded: 14:05 today shows "14: 5", and 9:30 on
            // the third of March this year shows "3-3  9: 30".
            if (TimeUtils.isToday(timeString)) {
                timeText.setText(hour + ": " + minute);
            } else if (TimeUtils.isThisYear(timeString)) {
                timeText.setText(theMonth + "-" + theDay + "  " + hour + ": " + minute);
            } else {
                timeText.setText(theYear + "-" + theMonth + "-" + theDay + "  " + hour + ": " + minute);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
