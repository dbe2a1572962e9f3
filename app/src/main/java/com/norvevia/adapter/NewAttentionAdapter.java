/*
 * Binds a RecyclerView list of book-flow posts, each showing the poster's avatar and nickname, a
 * book cover, an idea and snippet, like/comment/share counts and a nested comment list, with an
 * optional advertisement header in slot 0. Data enters through setItems, addItems and
 * setAdvertise. getItemCount, getItemViewType and onBindViewHolder all shift by one slot while an
 * advertisement is set. Taps open detail screens through the fragment for a result and report the
 * tapped item index to itemClickListener. A like is applied to the item at once, then sent to the
 * server; thumbUpPendingIds blocks a second request for the same id, and replies come back on
 * ThumbUpHandler.
 */
package com.norvevia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.homepage.MainActivity;
import com.norvevia.activity.mySet.BooKDetailActivity;
import com.norvevia.activity.mySet.BookFlowDetailActivity;
import com.norvevia.activity.mySet.PersonalHomepageActivity;
import com.norvevia.activity.webview.H5LoadActivity;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.BasePopBean;
import com.norvevia.bean.MainAdvertisebean;
import com.norvevia.bean.NewMainAttentionBean;
import com.norvevia.bean.ThumbUpBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.fragment.MainAttentionFragment;
import com.norvevia.view.AutohightListVIew;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.CommentListAdapter;
import unnamed.ApiClient;
import unnamed.OnItemClickListener;
import unnamed.OnViewClickListener;
import unnamed.PrefsUtils;
import unnamed.TimeTextFormatter;
import unnamed.TextHelper;
import unnamed.RoundedTransform;
import unnamed.CalendarNavigator;
import unnamed.KeyboardHelper;
import unnamed.ShareHelper;
import unnamed.ShareUtil.ShareCallback;
import unnamed.ToastUtils;
import unnamed.KeyboardUtils;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class NewAttentionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes. TYPE_HEADER is also compared directly against the adapter position in
     * getItemViewType, so it must stay 0, the slot the header occupies.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    List<NewMainAttentionBean.DataBean.ListBean> items = new ArrayList<>();
    /**
     * Ids of book flows with a like request in flight. The constructor points this at the
     * application-wide list, so pending ids are seen by any other code that uses that same list.
     */
    List<String> thumbUpPendingIds;
    /**
     * Read once in the constructor from preferences; every login-gated tap checks this copy, so a
     * later login only takes effect for an adapter created after it.
     */
    private boolean isLoggedIn;
    /**
     * Mirrors soft-keyboard visibility from the listener set up in the constructor; the comment
     * tap opens the input only while this is false.
     */
    private boolean commentPanelOpen;
    private Activity activity;
    private View shareView;
    private View rootView;
    Context context;
    private final MainAttentionFragment fragment;
    private static final int MSG_THUMB_UP = 0x66;
    private static final int MSG_RESERVED = 0x67;
    /**
     * Request codes handed to fragment.startActivityForResult, so results arrive in the fragment
     * rather than the activity. The flow-detail code is also reused for the personal homepage
     * screen.
     */
    private static final int REQUEST_BOOK_FLOW_DETAIL = 2;
    private static final int REQUEST_BOOK_DETAIL = 6;
    private final OnItemClickListener itemClickListener;
    private MainAdvertisebean.DataBean advertise;
    /**
     * The item most recently passed to toggleThumbUp; the request callbacks use the captured item
     * parameter instead.
     */
    private NewMainAttentionBean.DataBean.ListBean thumbUpItem;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the adapter, so thumb-up
     * replies and failure rollbacks run on that thread.
     */
    private ThumbUpHandler handler = new ThumbUpHandler ();
    /**
     * Overwritten on every item bind with that row's user id, so it holds the user of the last
     * bound row; the advertisement tap uses it only as a fallback when no id is stored in
     * preferences.
     */
    private String currentUserId;

    /**
     * Wires the shared pending-id list, the login flag and a keyboard listener; the activity
     * passed in must be a MainActivity for the comment tap to work, because that handler casts it.
     */
    public NewAttentionAdapter(Context context, MainAttentionFragment fragment, Activity activity, View rootView, OnItemClickListener itemClickListener) {
        this.context = context;
        this.fragment = fragment;
        this.activity = activity;
        this.rootView = rootView;
        this.itemClickListener = itemClickListener;
        thumbUpPendingIds = MyApplication.tagList;
        isLoggedIn = PrefsUtils.getBoolean("isLogin", false);

        KeyboardHelper keyboardHelper = new KeyboardHelper();
        keyboardHelper.attach(NewAttentionAdapter.this.activity);
        keyboardHelper.setOnKeyboardListener(new KeyboardHelper.OnKeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean visible) {
                commentPanelOpen = visible;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (advertise != null) {
            if (viewType == TYPE_HEADER) {
                return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.advertise_item, parent, false));
            }
        }
        return new NewAttentionAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.main_attention_items, parent, false));
    }

    public List<NewMainAttentionBean.DataBean.ListBean> getItems() {
        return items;
    }

    /**
     * Swaps in a new empty list without notifying the RecyclerView, so the caller must follow with
     * addItems or a notify call before the next layout.
     */
    public void clearItems() {
        items = new ArrayList<>();
    }

    /**
     * Appends into whatever list is current. After setItems this is the caller's own list object,
     * so the caller sees the added rows too.
     */
    public void addItems(List<NewMainAttentionBean.DataBean.ListBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list reference instead of copying it, then refreshes every row.
     */
    public void setItems(List<NewMainAttentionBean.DataBean.ListBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Setting or clearing the advertisement changes the item count by one, which is why the whole
     * data set is refreshed.
     */
    public void setAdvertise(MainAdvertisebean.DataBean advertise) {
        this.advertise = advertise;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Header branch: fills the advertisement picture, hides the TextView when the rate is 0,
        // and wires one click that opens the target and one that dismisses the header.
        if (advertise != null && holder instanceof HeaderViewHolder) {
            HeaderViewHolder head = (HeaderViewHolder) holder;
            if (advertise != null) {
                RequestOptions options = new RequestOptions()
                        .transform(new RoundedTransform(context, 0))
                        .error(R.drawable.default_message_head)
                        .fallback(R.drawable.default_message_head)
                        .placeholder(R.drawable.default_message_head);

                // An empty picture path loads the default drawable; otherwise the view tag caches
                // the last loaded URL, so rebinding the same advertisement starts no new Glide
                // request.
                String url = advertise.getPicturePath();
                if (TextUtils.isEmpty(url)) {
                    Glide.with(context)
                            .load(R.drawable.default_message_head)
                            .into(head.advertiseCloseIcon);
                } else {
                    Object tagObj = head.advertiseCloseIcon.getTag();
                    // The tag must be null or a String here; this cast depends on only this
                    // adapter setting the tag.
                    String tagStr = (String) tagObj;
                    boolean isViewTagChanged = !TextUtils.equals(tagStr, url);
                    if (isViewTagChanged) {
                        // Paths not starting with "http" are treated as server-relative and
                        // prefixed with ApiClient.BASE_URL; for example "/ad/a.png" loads BASE_URL
                        // + "/ad/a.png".
                        if (url.startsWith("http")) {
                            Glide.with(context)
                                    .load(url)
                                    .into(head.advertiseCloseIcon);
                        } else {
                            Glide.with(context)
                                    .load(ApiClient.BASE_URL + url)
                                    .into(head.advertiseCloseIcon);
                        }
                    }
                    head.advertiseCloseIcon.setTag(url);
                }
                // Only a rate of exactly 0 hides this view; nothing here makes it visible again
                // when a later advertisement has a non-zero rate.
                if (advertise.getRate() == 0) {
                    head.advertiseImage.setVisibility(View.GONE);
                }
            }
            // Opens the advertisement target chosen by its type string: "0" opens the URL in a web
            // page, "1" a book flow, "2" a book detail. Any other type opens nothing, but the
            // click is still reported.
            head.advertiseCloseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String skipId = advertise.getUrl();
                    // The stored login user id comes first; if it is empty, the user of the last
                    // bound row is used instead.
                    String userId = PrefsUtils.getString(context, "usersId", "");
                    if (TextUtils.isEmpty(userId)) {
                        userId = currentUserId;
                    }
                    if (advertise != null) {
                        if (!TextUtils.isEmpty(advertise.getUrl())) {
                            switch (advertise.getType()) {
                                case "0":  //H5
                                    Intent intent = new Intent(context, H5LoadActivity.class);
                                    intent.putExtra("url", skipId);
                                    context.startActivity(intent);
                                    break;
                                case "1":  //书流
                                    // A book-flow target needs a user id, so with neither a stored
                                    // id nor a bound row the tap is silently ignored, yet it is
                                    // still reported below.
                                    if (!TextUtils.isEmpty(userId)) {
                                        MobclickAgent.onEvent(context, "bookFlowDetail", "main");
                                        Intent intent1 = new Intent(context, BookFlowDetailActivity.class);
                                        intent1.putExtra("id", skipId);
                                        intent1.putExtra("userId", userId);
                                        fragment.startActivityForResult(intent1, REQUEST_BOOK_FLOW_DETAIL);
                                    }
                                    break;
                                case "2":   //图书
                                    Intent intent2 = new Intent(context, BooKDetailActivity.class);
                                    // Prepending "" turns the URL field into a String extra even
                                    // if it were null, giving "null".
                                    intent2.putExtra("bookId", "" + skipId);
                                    fragment.startActivityForResult(intent2, REQUEST_BOOK_DETAIL);
                                    MobclickAgent.onEvent(context, "bookdetail", "main");
                                    break;
                            }
                            // Reported whenever the URL is non-empty, whichever branch ran.
                            reportAdvertiseClick(advertise);
                        }
                    }
                }
            });


            head.advertiseImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This clears the header, tells the RecyclerView that its slot is gone and
                    // stores the dismiss time.
                    advertise = null;
                    head.advertiseLayout.setVisibility(View.GONE);
                    // advertise is cleared first, so getItemCount already reports one fewer row
                    // when the removal of slot 0 is announced.
                    notifyItemRemoved(0);
                    // The dismiss time is stored in milliseconds under this key as spelled.
                    PrefsUtils.putLong("mian_advertise_time", System.currentTimeMillis());
                }
            });
        }

        // Item branch: converts the adapter position to a list index, then binds images, texts,
        // counts, like state and every click handler for that row.
        if (holder instanceof ViewHolder) {
            final ViewHolder view = (ViewHolder) holder;
            // 有广告时第一个位置是广告头部
            if (advertise != null) position--;

            // Example: with an advertisement, adapter position 3 reads items.get(2); without one
            // it reads items.get(3).
            final NewMainAttentionBean.DataBean.ListBean item = items.get(position);
            // Final copy of the list index, not the adapter position, captured by every click
            // handler below and passed to itemClickListener.
            final int itemPosition = position;
            currentUserId = item.getUserId();
            List<NewMainAttentionBean.DataBean.ListBean.CommentListBean> commentList = item.getCommentList();
            // A fresh comment adapter is built on each bind and given the list index, so the
            // nested list always shows this item's comments.
            final CommentListAdapter commentListAdapter = new CommentListAdapter(this, position, context, fragment, itemClickListener);
            view.commentList.setAdapter(commentListAdapter);
            commentListAdapter.setComments(commentList);
            // A null or empty comment list hides both the nested list and its divider; any other
            // list shows both.
            if (commentList == null || commentList.size() == 0) {
                view.commentList.setVisibility(View.GONE);
                view.divider.setVisibility(View.GONE);
            } else {
                view.commentList.setVisibility(View.VISIBLE);
                view.divider.setVisibility(View.VISIBLE);
            }

            String userCoverFilePath = item.getUserCoverFilePath();
            // An empty avatar path loads the default round icon and clears the tag, so a later
            // non-empty path on a recycled view always reloads.
            if (TextUtils.isEmpty(userCoverFilePath)) {
                Glide.with(context)
                        .load(R.drawable.head_icon)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(view.avatarImage);
                view.avatarImage.setTag(null);
            } else {
                // Reloads only when the path differs from the one recorded in the tag, which stops
                // recycled rows from flickering on rebind. Relative paths get BASE_URL as for the
                // header.
                boolean isViewTagChanged = !TextUtils.equals(userCoverFilePath, (String) view.avatarImage.getTag());
                if (isViewTagChanged) {
                    if (userCoverFilePath.startsWith("http")) {
                        Glide.with(context).load(userCoverFilePath)
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.head_icon)
                                        .transform(new CircleCrop()))
                                .into(view.avatarImage);
                    } else {
                        Glide.with(context).load(ApiClient.BASE_URL + userCoverFilePath)
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.head_icon)
                                        .transform(new CircleCrop()))
                                .into(view.avatarImage);
                    }
                }
                view.avatarImage.setTag(userCoverFilePath);
            }

            // The book cover has no tag check and is requested on every bind; error, fallback and
            // placeholder all use the same book placeholder.
            String bookFilePath = item.getBookFilePath();
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.book_place_holder)
                    .fallback(R.drawable.book_place_holder)
                    .placeholder(R.drawable.book_place_holder);
            if (TextUtils.isEmpty(bookFilePath)) {
                Glide.with(context)
                        .load(R.drawable.book_place_holder)
                        .into(view.bookCover);
            } else {
                if (bookFilePath.startsWith("http")) {
                    Glide.with(context).load(bookFilePath)
                            .apply(options)
                            .into(view.bookCover);
                } else {
                    Glide.with(context).load(ApiClient.BASE_URL + bookFilePath)
                            .apply(options)
                            .into(view.bookCover);
                }
            }

            TimeTextFormatter.format(item.getCreateTime(), view.timeView);
            view.snippetView.setText(TextHelper.nullToEmpty(item.getSnippe()));
            // Opens the book flow with both its id and its user id for a result, then reports the
            // row index.
            view.snippetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "bookFlowDetail", "main");
                    Intent intent1 = new Intent(context, BookFlowDetailActivity.class);
                    intent1.putExtra("id", item.getId());
                    intent1.putExtra("userId", item.getUserId());
                    fragment.startActivityForResult(intent1, REQUEST_BOOK_FLOW_DETAIL);
                    itemClickListener.onItemClick(itemPosition);
                }
            });
            view.nicknameView.setText(item.getNickname());

            // A null or empty idea hides the view; the click handler is attached either way.
            if (TextUtils.isEmpty(TextHelper.nullToEmpty(item.getIdea()))) {
                view.ideaView.setVisibility(View.GONE);
            } else {
                view.ideaView.setVisibility(View.VISIBLE);
                view.ideaView.setText(TextHelper.nullToEmpty(item.getIdea()));
            }
            view.ideaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "bookFlowDetail", "main");
                    Intent intent1 = new Intent(context, BookFlowDetailActivity.class);

                    intent1.putExtra("id", item.getId());
                    intent1.putExtra("userId", item.getUserId());
                    fragment.startActivityForResult(intent1, REQUEST_BOOK_FLOW_DETAIL);
                    itemClickListener.onItemClick(itemPosition);
                }
            });

            // The "view all" link shows when the total exceeds 2 or exceeds the comments on hand.
            // Example: count 2 with 1 listed shows it, count 2 with 2 listed hides it, count 3
            // with 3 listed shows it.
            if (item.getCommentCount() > 2 || item.getCommentCount() > (commentList == null ? 0 : commentList.size())) {
                view.viewAllCommentsView.setVisibility(View.VISIBLE);
                view.viewAllCommentsView.setText("查看全部" + item.getCommentCount() + "条评论 >");
            } else {
                view.viewAllCommentsView.setVisibility(View.GONE);
            }
            view.bookNameView.setText(item.getBookName());
            view.authorView.setText("作者/" + item.getAuthor());
            view.bookFlowCountView.setText(item.getBookFlowCount() + "条流书 >");
            // A negative like count is shown as blank; a count of 0 is later replaced by a text
            // label.
            if (item.getThumbCount() < 0) {
                view.thumbCountView.setText("");
            } else {
                view.thumbCountView.setText(item.getThumbCount() + "");
            }
            view.commentCountView.setText(item.getCommentCount() + "");
            view.shareCountView.setText(item.getShareCount() + "");

            // Status "0" is liked, as the toggle below and the server have it.
            if (!TextUtils.equals(item.getFlowThumbUpStatus(), "0")) {
                // Any status other than "0", null included, draws the unliked icon with black_f2
                // text; "0" draws the liked icon with red text.
                Glide.with(context)
                        .load(R.drawable.thumb_not_icon)
                        .into(view.thumbIcon);
                view.thumbCountView.setTextColor(ContextCompat.getColor(context, R.color.black_f2));
            } else {
                Glide.with(context)
                        .load(R.drawable.thumb_icon)
                        .into(view.thumbIcon);
                view.thumbCountView.setTextColor(ContextCompat.getColor(context, R.color.red));
            }
            // Each count view stays visible; a zero count shows a word label instead of "0", and a
            // non-zero count keeps the number set above.
            if (item.getThumbCount() == 0) {
                view.thumbCountView.setVisibility(View.VISIBLE);
                view.thumbCountView.setText("赞");
            } else {
                view.thumbCountView.setVisibility(View.VISIBLE);
            }
            if (item.getCommentCount() == 0) {
                view.commentCountView.setVisibility(View.VISIBLE);
                view.commentCountView.setText("评论");
            } else {
                view.commentCountView.setVisibility(View.VISIBLE);
            }
            if (item.getShareCount() == 0) {
                view.shareCountView.setVisibility(View.VISIBLE);
                view.shareCountView.setText("转发");
            } else {
                view.shareCountView.setVisibility(View.VISIBLE);
            }
            // Opens book detail with the book id as a String extra, then reports the row index.
            view.bookLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BooKDetailActivity.class);
                    intent.putExtra("bookId", "" + item.getBookId());
                    fragment.startActivityForResult(intent, REQUEST_BOOK_DETAIL);
                    itemClickListener.onItemClick(itemPosition);
                    MobclickAgent.onEvent(context, "bookdetail", "main");
                }
            });
            // Logged-in users open the poster's homepage by user id; others are sent to login.
            view.userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLoggedIn) {
                        Intent intent1 = new Intent(context, PersonalHomepageActivity.class);
                        intent1.putExtra("usersId", item.getUserId());
                        fragment.startActivityForResult(intent1, REQUEST_BOOK_FLOW_DETAIL);
                        itemClickListener.onItemClick(itemPosition);
                    } else {
                        CalendarNavigator.toLogin(context);
                    }
                }
            });
            // Opens the host activity's comment input for this item after a 200 ms delay on the
            // application main handler. While the keyboard is already up the tap does nothing;
            // setReplyTarget gets the item, its index and this adapter.
            view.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLoggedIn) {
                        MobclickAgent.onEvent(context, "comment", "main");
                        final MainActivity mainActivity = (MainActivity) activity;
                        if (!commentPanelOpen) {
                            MyApplication.mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mainActivity.commentLayout.setVisibility(View.VISIBLE);
                                    KeyboardUtils.showSoftInput(mainActivity, mainActivity.commentInput);
                                    itemClickListener.onItemClick(itemPosition);
                                    mainActivity.setReplyTarget(item, itemPosition, NewAttentionAdapter.this);
                                }
                            }, 200);
                        }
                    } else {
                        CalendarNavigator.toLogin(context);
                    }
                }
            });
            // Unlike the other book-flow launches, this one passes only the id as a String, with
            // no user id extra.
            view.viewAllCommentsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLoggedIn) {
                        MobclickAgent.onEvent(context, "bookFlowDetail", "main");
                        Intent intent1 = new Intent(context, BookFlowDetailActivity.class);
                        intent1.putExtra("id", item.getId() + "");
                        fragment.startActivityForResult(intent1, REQUEST_BOOK_FLOW_DETAIL);
                        itemClickListener.onItemClick(itemPosition);
                    } else {
                        CalendarNavigator.toLogin(context);
                    }
                }
            });
            // Requires login; toggleThumbUp changes the item and refreshes the list before the
            // analytics event is sent.
            view.thumbLayout.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (isLoggedIn) {
                        toggleThumbUp(item);
                        MobclickAgent.onEvent(context, " thumbsup", "main");
                    } else {
                        CalendarNavigator.toLogin(context);
                    }
                }
            });

            view.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the latest tapped share view is kept in the field; the callback
                    // re-enables the captured v instead.
                    shareView = v;
                    // The tapped view stays disabled until its share callback posts back to the
                    // main handler, or the login redirect enables it again. shareView holds only
                    // the most recently tapped view.
                    shareView.setEnabled(false);
                    if (isLoggedIn) {
                        MobclickAgent.onEvent(context, " share", "main");

                        // Copies the row's display fields into a BasePopBean that is handed to the
                        // share helper.
                        BasePopBean basePopData = new BasePopBean();
                        basePopData.setUserCoverFilePath(item.getUserCoverFilePath());
                        basePopData.setBookCoverFilePath(item.getBookFilePath());
                        basePopData.setBookCount(item.getBookCount());
                        basePopData.setIdea(item.getIdea());
                        basePopData.setAuthor(item.getAuthor());
                        basePopData.setBrowseNumber(item.getBrowseNumber());
                        basePopData.setSnippe(item.getSnippe());
                        basePopData.setDelFlag(item.getDelFlag());
                        basePopData.setUserId(item.getUserId());
                        basePopData.setBookName(item.getBookName());
                        basePopData.setBookId(item.getBookId());
                        basePopData.setCommentCount(item.getCommentCount());
                        basePopData.setShareCount(item.getShareCount());
                        basePopData.setBookFlowCount(item.getBookFlowCount());
                        basePopData.setCreateTime(item.getCreateTime());
                        basePopData.setNickname(item.getNickname());
                        basePopData.setId(item.getId());
                        basePopData.setThumbCount(item.getThumbCount());

                        // The result may arrive on any thread, so the work is posted to the main
                        // handler. A result of "1" counts as a completed share: the item's share
                        // count goes up by one and the list is redrawn; any other result only
                        // re-enables the view.
                        ShareHelper.share(basePopData, rootView, activity, new ShareCallback() {
                            @Override
                            public void onResult(final String s) {
                                MyApplication.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        v.setEnabled(true);
                                        if (TextUtils.equals("1", s)) {
                                            item.setShareCount(item.getShareCount() + 1);
                                            notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        v.setEnabled(true);
                        CalendarNavigator.toLogin(context);
                    }
                }
            });
        }
    }

    /**
     * One extra slot for the header when an advertisement is set; for example 10 items give 11
     * rows.
     */
    @Override
    public int getItemCount() {
        return advertise == null ? items.size() : items.size() + 1;
    }

    /**
     * Only position 0 can be the header, and only while an advertisement is set.
     */
    @Override
    public int getItemViewType(int position) {
        return (advertise != null) && (position == TYPE_HEADER) ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Flips the like state on the item at once, then sends one request per id at a time. Null or
     * "1" counts as unliked and becomes "0" with count+1; "0" becomes "1" with count-1. Any other
     * status changes nothing locally, but a request may still be sent.
     */
    public void toggleThumbUp(NewMainAttentionBean.DataBean.ListBean item) {
        thumbUpItem = item;
        if (thumbUpItem.getFlowThumbUpStatus() == null || TextUtils.equals(thumbUpItem.getFlowThumbUpStatus(), "1")) {
            ToastUtils.show(context, "点赞成功");
            if (thumbUpItem != null) {
                thumbUpItem.setThumbCount(thumbUpItem.getThumbCount() + 1);
                thumbUpItem.setFlowThumbUpStatus("0");
            }
        } else if (TextUtils.equals(thumbUpItem.getFlowThumbUpStatus(), "0")) {


            if (thumbUpItem != null) {
                ToastUtils.show(context, "取消点赞");
                thumbUpItem.setThumbCount(thumbUpItem.getThumbCount() - 1);
                thumbUpItem.setFlowThumbUpStatus("1");
            }
        }
        notifyDataSetChanged();
        // While a request for this id is pending, the local toggle stands and nothing new is sent,
        // so the server sees only the request already in flight.
        if (thumbUpPendingIds.contains(item.getId())) {
            return;
        }
        thumbUpPendingIds.add(item.getId());
        // Records the state the request was sent for: true means the item was liked when the
        // request left.
        final boolean sentThumbUp = TextUtils.equals(item.getFlowThumbUpStatus(), "0");
        FormBody body = new FormBody.Builder()
                .add("bookFlowId", item.getId())
                .build();
        // On failure the id leaves thumbUpPendingIds and the item returns to its state before the
        // request, unless it was toggled again meanwhile.
        ApiClient.post(ApiClient.THUMB_UP_URL, body, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on the HTTP callback thread, so the parsed reply is passed to the handler
                // instead of touching views here.
                String resp = response.body().string();
                Gson gson = new Gson();
                ThumbUpBean thumbUpBean = gson.fromJson(resp, ThumbUpBean.class);
                // A body that parses to null is handled as a failure.
                if (thumbUpBean != null) {
                    // The id travels in the message data, so the handler clears the right entry
                    // even if other items were toggled since.
                    Message msg = Message.obtain();
                    msg.what = MSG_THUMB_UP;
                    msg.obj = thumbUpBean;
                    msg.getData().putString("id", item.getId());
                    handler.sendMessage(msg);
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Rollback runs on the handler's thread, because it changes the item and notifies
                // the adapter.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        thumbUpPendingIds.remove(item.getId());
                        // Undoes only if the item still shows the sent state. Example: sent while
                        // liked with count 5; on failure the status is still "0", so the count
                        // becomes 4 and the status "1". If the user unliked meanwhile, nothing
                        // changes.
                        if (TextUtils.equals(item.getFlowThumbUpStatus(), sentThumbUp ? "0" : "1")) {
                            item.setThumbCount(item.getThumbCount() + (sentThumbUp ? -1 : 1));
                            item.setFlowThumbUpStatus(sentThumbUp ? "1" : "0");
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }, 5);
    }

    /**
     * Inner, non-static handler bound to the adapter's creating thread; it processes thumb-up
     * replies for this adapter.
     */
    class ThumbUpHandler extends Handler {

        private ThumbUpHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only thumb-up replies are acted on; the reply object is assumed non-null because the
            // sender checks it.
            if (msg.what == MSG_THUMB_UP) {
                ThumbUpBean obj = (ThumbUpBean) msg.obj;
                if (TextUtils.isEmpty(obj.getMsg())) {

                } else {
                    String msg1 = obj.getMsg();
                    // This removes the id of the item that sent this response, carried in the
                    // message data. An empty msg leaves the id listed, so later taps on that item
                    // stay local.
                    thumbUpPendingIds.remove(msg.getData().getString("id"));
                }
                // A non-empty thumbUpRemind is parsed as an int and posted over EventBus with the
                // goldDiaogShow tag; Integer.parseInt throws if the text is not a decimal integer.
                if (obj.getData() != null && !TextUtils.isEmpty(obj.getData().getThumbUpRemind())) {
                    EventBus.getDefault().post(new MessageEvent(EventTag.goldDiaogShow, Integer.parseInt(obj.getData().getThumbUpRemind())));
                }
            }
        }
    }

    /**
     * Holds the three views of the advertisement layout, found once when the holder is created.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView advertiseImage;
        ImageView advertiseCloseIcon;
        RelativeLayout advertiseLayout;


        public HeaderViewHolder(View itemView) {
            super(itemView);
            advertiseImage = itemView.findViewById(R.id.advertise_tv);
            advertiseCloseIcon = itemView.findViewById(R.id.advertise_close_iv);
            advertiseLayout = itemView.findViewById(R.id.advertise_layout);
        }
    }

    /**
     * Caches every view of one post row, looked up once per inflated layout so that binding needs
     * no further findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout bookLayout;
        ImageView avatarImage;
        TextView ideaView;
        TextView viewAllCommentsView;
        TextView nicknameView;
        TextView timeView;
        TextView snippetView;
        TextView bookNameView;
        ImageView bookCover;
        TextView authorView;
        TextView bookFlowCountView;
        LinearLayout thumbLayout;
        ImageView thumbIcon;
        TextView thumbCountView;
        LinearLayout commentLayout;
        TextView commentCountView;
        LinearLayout shareLayout;
        TextView shareCountView;
        View divider;
        AutohightListVIew commentList;
        LinearLayout userLayout;
        ImageView extraIcon;

        public ViewHolder(View view) {
            super(view);
            avatarImage = (ImageView) view.findViewById(R.id.item_avatar);
            bookCover = (ImageView) view.findViewById(R.id.item_book_cover);
            thumbIcon = view.findViewById(R.id.thumb_icon);
            extraIcon = view.findViewById(R.id.extra_icon);

            nicknameView = (TextView) view.findViewById(R.id.user_nickname);
            timeView = (TextView) view.findViewById(R.id.flow_create_time);
            ideaView = (TextView) view.findViewById(R.id.flow_idea);
            snippetView = (TextView) view.findViewById(R.id.flow_snippe);
            bookNameView = (TextView) view.findViewById(R.id.book_name);
            authorView = (TextView) view.findViewById(R.id.book_author);
            bookFlowCountView = (TextView) view.findViewById(R.id.flow_count);
            thumbCountView = (TextView) view.findViewById(R.id.thumb_count);
            commentCountView = (TextView) view.findViewById(R.id.comment_count);
            shareCountView = (TextView) view.findViewById(R.id.share_count);
            viewAllCommentsView = (TextView) view.findViewById(R.id.view_all_comments);

            bookLayout = (LinearLayout) view.findViewById(R.id.book_layout);
            thumbLayout = (LinearLayout) view.findViewById(R.id.thumb_layout);
            commentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
            shareLayout = (LinearLayout) view.findViewById(R.id.share_layout);
            commentList = (AutohightListVIew) view.findViewById(R.id.comment_list);
            userLayout = (LinearLayout) view.findViewById(R.id.user_layout);
            divider = view.findViewById(R.id.divide_view);
        }
    }

    /**
     * Posts the advertisement id to the click URL; the outcome does not change any state or view,
     * and failures are not acted on.
     */
    private void reportAdvertiseClick(MainAdvertisebean.DataBean item) {
        FormBody body = new FormBody.Builder()
                .add("id", item.getId())
                .build();
        ApiClient.post(ApiClient.ADVERT_CLICK_URL, body, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }
}
