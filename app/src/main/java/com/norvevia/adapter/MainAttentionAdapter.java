/*
 * Binds each followed user's reading entry into one RecyclerView row: avatar, book cover, idea,
 * excerpt, and the like, comment and share counters. Taps on the text, the book area, the avatar
 * row and the comment area open detail or homepage screens through the fragment's
 * startActivityForResult. The login-gated taps send a logged-out user to the login screen instead.
 * A like tap posts to the thumb-up endpoint, and the response is handed to ThumbUpHandler through
 * the shared currentItem and thumbView fields, where the item's count and liked flag change and
 * the list is redrawn. isLogin is read from preferences only in the constructor.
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
import com.norvevia.activity.mySet.BooKDetailActivity;
import com.norvevia.activity.mySet.BookFlowDetailActivity;
import com.norvevia.activity.mySet.PersonalHomepageActivity;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.BasePopBean;
import com.norvevia.bean.MainAttentionBean;
import com.norvevia.bean.ThumbUpBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.fragment.MainAttentionFragment;
import com.norvevia.view.ElipseTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.ShareUtil.ShareCallback;
import unnamed.TextHelper;
import unnamed.CalendarNavigator;
import unnamed.ShareHelper;
import unnamed.ScreenUtils;
import unnamed.PrefsUtils;
import unnamed.ToastUtils;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class MainAttentionAdapter extends RecyclerView.Adapter<MainAttentionAdapter.ViewHolder> {
    Context context;
    /**
     * Backing rows for the list. setItems and clearItems replace this list object, and getItems
     * returns it as is, not a copy.
     */
    List<MainAttentionBean.DataBean.ListBean> items = new ArrayList();
    private static final int REQUEST_CODE_BOOK = 6;
    private static final int REQUEST_CODE_FLOW = 2;
    /**
     * Value of Message.what that handleMessage acts on; a message with any other value is ignored
     * there.
     */
    private static final int MSG_THUMB_UP = 102;

    private final MainAttentionFragment fragment;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter. Network
     * callbacks post through it so that item and view changes run on that thread.
     */
    private ThumbUpHandler handler = new ThumbUpHandler();
    /**
     * Item and view of the thumb-up response being applied; each response sets them to its own
     * request just before ThumbUpHandler runs.
     */
    private MainAttentionBean.DataBean.ListBean currentItem;
    /**
     * The like button of the pending request. It stays disabled until the response or the failure
     * callback turns it back on.
     */
    private View thumbView;
    /**
     * Read once in the constructor and used on each bind to choose how many excerpt lines are
     * shown.
     */
    private final int screenWidth;
    /**
     * Fixed for the adapter's lifetime, because it is only assigned in the constructor.
     */
    private boolean isLogin;
    /**
     * Last share button tapped. It is disabled while the share popup is open.
     */
    private View shareView;
    private Activity activity;
    //分享气泡 锚点视图
    private View anchorView;

    /**
     * fragment launches the detail screens, so their results go to that fragment. context is used
     * for inflation, Glide and toasts, contexts for screen width and the share popup, and
     * approvalview anchors the share bubble.
     */
    public MainAttentionAdapter(MainAttentionFragment fragment, Context context, Activity contexts, View approvalview) {
        super();
        this.fragment = fragment;
        this.context = context;
        this.activity = contexts;
        this.anchorView = approvalview;
        isLogin = PrefsUtils.getBoolean("isLogin", false);
        screenWidth = ScreenUtils.getScreenWidth(activity);
    }

    @NonNull
    @Override
    public MainAttentionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with parent but without attaching lets RecyclerView add the row itself while
        // the parent's layout params still apply.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.main_attnetion_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MainAttentionAdapter.ViewHolder holder, int position) {
        // Each bind attaches new listeners that capture this position's item, so a recycled row
        // always acts on the entry it currently shows.
        final MainAttentionBean.DataBean.ListBean item = items.get(position);
        String userCoverFilePath = item.getUserCoverFilePath();
        if (TextUtils.isEmpty(userCoverFilePath)) {
            Glide.with(context).load(R.drawable.default_avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.m);
            // The tag is cleared so that a later non-empty path on this recycled view does not
            // match an old tag and is loaded.
            holder.m.setTag(null);
        } else {
            // The avatar path stored as the view tag skips a reload when a recycled row already
            // shows the same avatar. Any other path starts a new Glide load.
            if (!TextUtils.equals(userCoverFilePath, (String) holder.m.getTag())) {
                // Paths that start with "http" are loaded unchanged. Any other path is treated as
                // relative and prefixed with ApiClient.FILE_BASE_URL.
                if (userCoverFilePath.startsWith("http")) {
                    Glide.with(context).load(userCoverFilePath)
                            .apply(new RequestOptions().placeholder(R.drawable.default_avatar)
                                    .transform(new CircleCrop()))
                            .into(holder.m);
                } else {
                    Glide.with(context).load(ApiClient.FILE_BASE_URL + userCoverFilePath)

                            .apply(new RequestOptions().placeholder(R.drawable.default_avatar)
                                    .transform(new CircleCrop()))
                            .into(holder.m);
                }

            }
            holder.m.setTag(userCoverFilePath);
        }
        String bookFilePath = item.getBookFilePath();
        // One default cover serves as the error, fallback and placeholder image, so a failed, null
        // or still-loading cover all look the same.
        RequestOptions actions = new RequestOptions().error(R.drawable.icon_book_cover_default).
                fallback(R.drawable.icon_book_cover_default).
                placeholder(R.drawable.icon_book_cover_default);
        if (TextUtils.isEmpty(bookFilePath)) {

            Glide.with(context).load(R.drawable.icon_book_cover_default).into(holder.q);
        } else {
            if (bookFilePath.startsWith("http")) {
                Glide.with(context)
                        .load(bookFilePath).apply(actions)
                        .into(holder.q);
            } else {
                Glide.with(context)
                        .load(ApiClient.FILE_BASE_URL + bookFilePath)
                        .apply(actions)
                        .into(holder.q);

            }
        }
        // The liked state picks both the heart drawable and the colour of the like counter text.
        if (item.isThumbUp()) {
            Glide.with(context).load(R.drawable.love).into(holder.o);
            holder.e.setTextColor(ContextCompat.getColor(context, 2131099810));
        } else {
            Glide.with(context).load(R.drawable.loved).into(holder.o);
            holder.e.setTextColor(ContextCompat.getColor(context, R.color.color_05AA05));
        }
        holder.a.setText(TextHelper.format(item.getIdea()));//书记读书感悟
        holder.b.setText(item.getNickname());
        // Thresholds are tested from the widest down. A width of 720 gives 7 lines, 640 gives 6,
        // and 630 or less gives 5.
        if (screenWidth > 750) {
            holder.w.setMaxShowLines(8);
        } else if (screenWidth > 670) {
            holder.w.setMaxShowLines(7);
        } else if (screenWidth > 630) {
            holder.w.setMaxShowLines(6);
        } else {
            holder.w.setMaxShowLines(5);
        }
        holder.w.setMyText(TextHelper.format(item.getSnippe()));
        holder.h.setText(item.getBookName());//书记名称
        holder.i.setText("作者/" + item.getAuthor());//书记作者
        holder.k.setText(item.getBookFlowCount() + "条流书>");
        holder.l.setText(item.getBookCount() + "本");
        holder.j.setText(item.getBrowseNumber() + " " + "阅读");//浏览量
        // A zero count shows the action word instead of "0". The comment and share counters below
        // follow the same rule.
        if (item.getThumbCount() == 0) {
            holder.e.setText("点赞");
        } else {
            holder.e.setText("" + item.getThumbCount());
        }
        if (item.getCommentCount() == 0) {
            holder.d.setText("评论");
        } else {
            holder.d.setText("" + item.getCommentCount());

        }
        if (item.getShareCount() == 0) {
            holder.g.setText("分享");
        } else {
            holder.g.setText("" + item.getShareCount());

        }
        //跳转阅读流书
        holder.a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BookFlowDetailActivity.class);
                intent.putExtra("id", item.getId());
                intent.putExtra("userId", item.getUserId());
                // Every launch from this adapter uses a request code of 2 or 6, so the fragment's
                // onActivityResult can tell book detail results from the other screens.
                fragment.startActivityForResult(intent, REQUEST_CODE_FLOW);
            }
        });
        holder.w.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BookFlowDetailActivity.class);
                intent.putExtra("id", item.getId());
                intent.putExtra("userId", item.getUserId());
                fragment.startActivityForResult(intent, REQUEST_CODE_FLOW);
            }
        });
        holder.u.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BooKDetailActivity.class);
                // Appending "" turns the book id into a String extra.
                intent.putExtra("bookId", item.getBookId() + "");
                fragment.startActivityForResult(intent, REQUEST_CODE_BOOK);
            }
        });

        //主页
        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    Intent intent = new Intent(context, PersonalHomepageActivity.class);
                    intent.putExtra("usersId", item.getUserId());
                    fragment.startActivityForResult(intent, REQUEST_CODE_FLOW);
                } else {
                    CalendarNavigator.toLogin(context);
                }

            }
        });
        //评论
        holder.s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    Intent intent = new Intent(context, BookFlowDetailActivity.class);
                    // This opens the same flow detail screen with isWrite set to true. Here the id
                    // is sent as a String and no userId extra is added.
                    intent.putExtra("id", item.getId() + "");
                    intent.putExtra("isWrite", true);
                    fragment.startActivityForResult(intent, REQUEST_CODE_FLOW);
                } else {
                    CalendarNavigator.toLogin(context);
                }


            }
        });
        //点赞
        holder.r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    requestThumbUp(item, v);

                } else {
                    CalendarNavigator.toLogin(context);
                }

            }
        });
        //分享
        holder.t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled here so a second tap cannot open another popup. The share
                // callback re-enables it, and so does the logged-out branch.
                shareView = v;
                shareView.setEnabled(false);

                if (isLogin) {
                    // The popup bean is a field-by-field copy of the row item, so the share popup
                    // gets its own object.
                    BasePopBean bean = new BasePopBean();


                    bean.setUserCoverFilePath(item.getUserCoverFilePath());//头像
                    bean.setBookCoverFilePath(item.getBookCoverFilePath());//图书封面
                    bean.setBookCount(item.getBookCount());//书籍藏量
                    bean.setIdea(item.getIdea());//书籍感悟
                    bean.setAuthor(item.getAuthor());//作者
                    bean.setBrowseNumber(item.getBrowseNumber());//浏览个数
                    bean.setSnippe(item.getSnippe());//摘录
                    bean.setDelFlag(item.getDelFlag());//删除
                    bean.setUserId(item.getUserId());//用户id
                    bean.setBookName(item.getBookName());//书籍名字
                    bean.setBookId(item.getBookId());//书籍id编号
                    bean.setCommentCount(item.getCommentCount());//评论数
                    bean.setShareCount(item.getShareCount());
                    bean.setBookFlowCount(item.getBookFlowCount());//书籍流书条数目
                    bean.setCreateTime(item.getCreateTime());//流书创建时间
                    bean.setNickname(item.getNickname());//昵称
                    bean.setId(item.getId());//id流书编号
                    bean.setThumbCount(item.getThumbCount());//点赞数量
                    ShareHelper.share(bean, anchorView, activity, new ShareCallback() {
                        @Override
                        public void onResult(final String data) {

                            // The share result is moved onto MyApplication.mainHandler before
                            // touching views. A result of "1" adds one to the item's share count
                            // and redraws all rows, and any other result only re-enables the
                            // button.
                            MyApplication.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    v.setEnabled(true);

                                    if (TextUtils.equals("1", data)) {
                                        item.setShareCount(item.getShareCount() + 1);
                                        notifyDataSetChanged();
                                    }
                                }
                            });


                        }
                    });
                } else {
                    shareView.setEnabled(true);
                    CalendarNavigator.toLogin(context);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // Guards against setItems having stored null, in which case the list shows zero rows.
        return items == null ? 0 : items.size();
    }

    public void addItems(List<MainAttentionBean.DataBean.ListBean> list) {
        // Appends after the existing rows, as for a next page, and then redraws the whole list.
        items.addAll(list);
        notifyDataSetChanged();
    }

    public List<MainAttentionBean.DataBean.ListBean> getItems() {
        return items;
    }

    public void setItems(List<MainAttentionBean.DataBean.ListBean> items) {
        // Keeps the caller's list object itself. Later changes the caller makes to that list
        // appear at the next notify.
        this.items = items;
        notifyDataSetChanged();
    }

    public void updateItem(int position, MainAttentionBean.DataBean.ListBean add) {
        // position must be within the current list, or List.set throws IndexOutOfBoundsException.
        this.items.set(position, add);
        notifyDataSetChanged();
    }

    public void clearItems() {
        // No notify is sent, so the rows already drawn stay on screen until the next data change
        // is signalled.
        items = new ArrayList<>();
    }

    // 请求点赞接口
    public void requestThumbUp(final MainAttentionBean.DataBean.ListBean item, final View v) {
        // The item and view are stored for the handler, and the button is disabled until a
        // response or failure arrives. The request form carries only the entry id as bookFlowId.
        this.thumbView = v;
        this.currentItem = item;
        thumbView.setEnabled(false);
        FormBody formBody = new FormBody.Builder()
                .add("bookFlowId", item.getId())
                .build();
        ApiClient.post(ApiClient.THUMB_UP_URL, formBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call httpCall, Response response) throws IOException {
                // The body is read and parsed on the network callback. Only a non-null parsed bean
                // is forwarded to the handler.
                String responseString = response.body().string();
                ThumbUpBean bean = new Gson().fromJson(responseString, ThumbUpBean.class);
                if (bean != null) {
                    final Message msg = Message.obtain();
                    msg.what = MSG_THUMB_UP;
                    msg.obj = bean;
                    // Before running, the task sets currentItem and thumbView back to this
                    // request's item and view, because a later tap may have changed those fields
                    // meanwhile. It then calls handleMessage directly instead of sending the
                    // message.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            currentItem = item;
                            thumbView = v;
                            handler.handleMessage(msg);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call httpCall, IOException e) {
                // On a network failure only this request's button is re-enabled and an error toast
                // is shown; no counts change.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                        ToastUtils.show(context, "网络异常");
                    }
                });
            }
        }, 5);
    }

    class ThumbUpHandler extends Handler {

        private ThumbUpHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            ThumbUpBean obj = null;

            // The button is re-enabled first, so it recovers whatever message the server returns.
            if (what == MSG_THUMB_UP) {
                thumbView.setEnabled(true);
                obj = (ThumbUpBean) msg.obj;

                if (!TextUtils.isEmpty(obj.getMsg())) {

                    if (obj.getData() != null) {
                        obj.getData().getIsFirst();
                    }
                    String msg1 = obj.getMsg();
                    // The server message decides the change. 点赞成功 raises the count by one and sets
                    // liked, for example from 3 to 4. 取消点赞 lowers it by one and clears liked. Any
                    // other text changes nothing, but the list is still redrawn.
                    if (TextUtils.equals("点赞成功", msg1)) {
                        ToastUtils.show(context, "点赞成功");
                        if (currentItem != null) {
                            currentItem.setThumbCount(currentItem.getThumbCount() + 1);//点赞数量
                            currentItem.setThumbUp(true);//是否点赞了
                        }
                    } else if (TextUtils.equals("取消点赞", msg1)) {
                        if (currentItem != null) {

                            ToastUtils.show(context, "取消点赞");
                            currentItem.setThumbCount(currentItem.getThumbCount() - 1);
                            currentItem.setThumbUp(false);
                        }
                    }

                    notifyDataSetChanged();

                    // A non-empty thumbUpRemind is parsed as an int and posted on EventBus under
                    // goldDiaogShow. Text that is not a number makes Integer.parseInt throw
                    // NumberFormatException.
                    if (obj.getData() != null && !TextUtils.isEmpty(obj.getData().getThumbUpRemind())) {
                        EventBus.getDefault().post(new MessageEvent(EventTag.goldDiaogShow, Integer.parseInt(obj.getData().getThumbUpRemind())));

                    }

                }

            }
        }

    }

    /**
     * Each view is looked up once when a row is inflated, so onBindViewHolder only sets content
     * and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView a, b, c, d, e, f, g, h, i, j, k, l;
        ImageView m, n, o, p, q;
        LinearLayout r, s, t, u, v;
        RelativeLayout x;
        ElipseTextView w;

        public ViewHolder(View itemView) {
            super(itemView);

            e = (TextView) itemView.findViewById(R.id.approval_text);//点赞
            a = (TextView) itemView.findViewById(R.id.book_flow_content);//书记读书感悟
            b = (TextView) itemView.findViewById(R.id.phone_number);// 昵称
            w = (ElipseTextView) itemView.findViewById(R.id.book_flow_read_content_layout);
            c = (TextView) itemView.findViewById(R.id.comment_text);
            d = (TextView) itemView.findViewById(R.id.short_text);// 评论
            m = (ImageView) itemView.findViewById(R.id.user_header);// 用户头像
            n = (ImageView) itemView.findViewById(R.id.comment_icon);
            f = (TextView) itemView.findViewById(R.id.short_icon);
            o = (ImageView) itemView.findViewById(R.id.approval_icon);
            x = (RelativeLayout) itemView.findViewById(R.id.share_layout);
            g = (TextView) itemView.findViewById(R.id.share_text);//分享
            p = (ImageView) itemView.findViewById(R.id.share_icon);
            h = (TextView) itemView.findViewById(2131297565);//书记名字
            i = (TextView) itemView.findViewById(R.id.book_author);//书记作者
            j = (TextView) itemView.findViewById(R.id.book_read_number);//浏览个数
            q = (ImageView) itemView.findViewById(R.id.book_cover);//图书旁边的图片
            k = (TextView) itemView.findViewById(R.id.book_flow_number);//流书个数
            l = (TextView) itemView.findViewById(R.id.book_colletion);//藏量个数
            u = (LinearLayout) itemView.findViewById(R.id.item_book_detail);//图书区域

            //主页
            v = (LinearLayout) itemView.findViewById(R.id.ll_main);
            //点赞
            r = (LinearLayout) itemView.findViewById(R.id.approval_layout);
            //评论
            s = (LinearLayout) itemView.findViewById(R.id.linear_comment);
            //分享
            t = (LinearLayout) itemView.findViewById(R.id.share_comment);

        }
    }
}
