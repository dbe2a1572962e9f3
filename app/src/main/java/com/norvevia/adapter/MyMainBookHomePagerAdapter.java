/*
 * Binds a list of book-flow posts to RecyclerView rows. Each row shows the poster's avatar and
 * nickname, a book cover and details, a text snippet, and like, comment and share counters. Taps
 * open detail, book or profile screens through the hosting fragment so that results come back to
 * it, or open login when the "isLogin" preference is false. A like flips the row's bean and views
 * at once, records the post id in the application-wide list and posts to the server; the reply is
 * handed to ThumbUpHandler, which removes the id and may post an EventBus event. Sharing disables
 * the tapped layout until the share callback re-enables it and, on result "1", bumps the count.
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
import com.norvevia.bean.BookHomeBean;
import com.norvevia.bean.ThumbUpBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.fragment.BookHomepageFragment;
import com.norvevia.view.ElipseTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AnimHelper;
import unnamed.AnimationEndListener;
import unnamed.ApiClient;
import unnamed.AppConstants;
import org.greenrobot.eventbus.EventBus;
import okhttp3.FormBody;
import okhttp3.Call;
import okhttp3.Response;
import unnamed.ImageLoader;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import unnamed.CalendarNavigator;
import unnamed.OnViewClickListener;
import unnamed.PrefsUtils;
import unnamed.ShareHelper;
import unnamed.ShareUtil.ShareCallback;
import unnamed.TextHelper;

/**
 * Raw RecyclerView.Adapter: onCreateViewHolder always returns the inner ViewHolder and
 * onBindViewHolder casts back to it, so every row uses the one inflated layout.
 */
public class MyMainBookHomePagerAdapter extends RecyclerView.Adapter {

    /**
     * Backing rows, in display order. getItemCount treats null as empty. setDataList stores the
     * caller's reference, so later appends and replacements change that same list object.
     */
    List<BookHomeBean.DataBean> dataList = new ArrayList<>();
    private final BookHomepageFragment fragment;
    Context context;
    private Activity activity;
    private View parentView;
    /**
     * Read once in the constructor; bindItem uses it to choose how many snippet lines to show.
     */
    private final int screenWidth;
    /**
     * The same list object as MyApplication.tagList, not a copy, so ids added or removed here are
     * seen by every other reader of that list.
     */
    List<String> thumbUpIds;
    /**
     * Also used when opening the profile screen. Both codes go through
     * fragment.startActivityForResult, so the fragment's onActivityResult receives them.
     */
    private static final int REQUEST_BOOK_DETAIL = 6;
    private static final int REQUEST_BOOK_FLOW_DETAIL = 2;
    /**
     * Marks thumb-up reply messages; handleMessage ignores any other what value.
     */
    private static final int MSG_THUMB_UP = 0X66;
    /**
     * Built with the no-argument Handler constructor, so it runs messages on the Looper of the
     * thread that creates the adapter. The network callbacks in toggleThumbUp pass results to it
     * instead of changing the id list on their own thread.
     */
    private ThumbUpHandler handler = new ThumbUpHandler();
    /**
     * Last bean passed to toggleThumbUp.
     */
    private BookHomeBean.DataBean currentBean;
    /**
     * Set to the tapped layout on every share tap; the share callback re-enables through its own
     * click parameter, not through this field.
     */
    private View shareClickedView;

    public MyMainBookHomePagerAdapter(BookHomepageFragment fragment, Context context, Activity activity, View parentView) {
        this.fragment = fragment;
        this.context = context;
        this.activity = activity;
        this.parentView = parentView;

        screenWidth = AppConstants.getScreenWidth(this.activity);
        thumbUpIds = MyApplication.tagList;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row take layout params from it.
        View view = LayoutInflater.from(context).inflate(2131427573, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * A null list is ignored. New rows go on the end, then every row is refreshed rather than only
     * the inserted range.
     */
    public void appendDataList(List<BookHomeBean.DataBean> bookHomeBeans){
        if (bookHomeBeans != null){
            dataList.addAll(bookHomeBeans);
            notifyDataSetChanged();
        }
    }

    public void setDataList(List<BookHomeBean.DataBean> dataList){
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * List.set throws IndexOutOfBoundsException when index is outside 0..size-1. The bean is
     * replaced whole, so the refresh rebinds the row from the new values.
     */
    public void replaceItem(int index, BookHomeBean.DataBean newData){
        dataList.set(index, newData);
        notifyDataSetChanged();
    }

    public List<BookHomeBean.DataBean> getDataList() {
        return dataList;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    /**
     * Listeners capture item and position as they are at this bind. Because item is the bean
     * object held in dataList, like and share changes made by the listeners update the list data,
     * and the next bind reads them back.
     */
    public void bindItem(@NonNull final ViewHolder holder, final int position){
        final BookHomeBean.DataBean item = dataList.get(position);
        String userCoverFilePath = item.getUserCoverFilePath();
        if (TextUtils.isEmpty(userCoverFilePath)){
            //用户头像
            ImageLoader.with(context)
                    .load(Integer.valueOf(2131230904))
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(holder.userAvatar);
            // Clearing the tag keeps a later non-empty path from being mistaken for one already
            // loaded into this recycled view.
            holder.userAvatar.setTag(null);
        }else {
            // The tag holds the path last loaded into this view, so an equal path sends no new
            // request. For example, rebinding a row with "a.jpg" skips the load, while a view
            // recycled from a row showing "b.jpg" loads again.
            if (!TextUtils.equals(userCoverFilePath, (String) holder.userAvatar.getTag())){
                // Paths starting with "http" are used as full URLs; any other path is relative and
                // is prefixed with ApiClient.BASE_URL. The book cover below uses the same rule.
                if (userCoverFilePath.startsWith("http")) {
                    //用户头像
                    ImageLoader.with(context)
                            .load(userCoverFilePath)
                            .apply(new RequestOptions()
                                    .placeholder(2131230904)
                                    .transform(new CircleCrop()))
                            .into(holder.userAvatar);
                } else {
                    //用户头像
                    ImageLoader.with(context)
                            .load(ApiClient.BASE_URL + userCoverFilePath)
                            .apply(new RequestOptions()
                                    .placeholder(2131230904)
                                    .transform(new CircleCrop()))
                            .into(holder.userAvatar);
                }
            }
            holder.userAvatar.setTag(userCoverFilePath);
        }


        //图书封面
        String bookCoverPath = item.getBookCoverFilePath();
        // Error, fallback and placeholder all use one drawable, so a pending, failed or null load
        // shows that same cover.
        RequestOptions bookCoverOptions = new RequestOptions()
                .error(2131230832)
                .fallback(2131230832)
                .placeholder(2131230832);
        if (TextUtils.isEmpty(bookCoverPath)){
            ImageLoader.with(context)
                    .load(Integer.valueOf(2131230832))
                    .into(holder.coverIcon);
        }else if (bookCoverPath.startsWith("http")) {
            ImageLoader.with(context)
                    .load(bookCoverPath)
                    .apply(bookCoverOptions)
                    .into(holder.coverIcon);
        }else {
            ImageLoader.with(context)
                    .load(ApiClient.BASE_URL + bookCoverPath)
                    .apply(bookCoverOptions)
                    .into(holder.coverIcon);
        }

        //点赞、赞数显示，及文字颜色判断
        if (item.isThumbUp()){
            ImageLoader.with(context)
                    .load(Integer.valueOf(2131230855))
                    .into(holder.thumbIcon);
            holder.thumbText.setTextColor(ContextCompat.getColor(context, 2131099810));
        }else {
            ImageLoader.with(context)
                    .load(Integer.valueOf(2131230854))
                    .into(holder.thumbIcon);
            holder.thumbText.setTextColor(ContextCompat.getColor(context, 2131099833));
        }

        holder.ideaText.setText(TextHelper.format(item.getIdea()));
        holder.nicknameText.setText(item.getNickname());
        // Narrower screens show fewer snippet lines
        if (screenWidth > 750){
            holder.snippetView.setMaxShowLines(8);
        }else if (screenWidth > 670){
            holder.snippetView.setMaxShowLines(7);
        }else if (screenWidth > 630){
            holder.snippetView.setMaxShowLines(6);
        }else {
            holder.snippetView.setMaxShowLines(5);
        }
        // The line limit is set before the text on every bind, so a recycled view never keeps the
        // previous row's limit.
        holder.snippetView.setMyText(TextHelper.format(item.getSnippe()));
        holder.bookNameText.setText(item.getBookName());
        holder.authorText.setText("作者/"+item.getAuthor());
        holder.bookFlowCountText.setText(item.getBookFlowCount()+"条流书>");
        holder.bookCountText.setText(item.getBookCount()+"本");
        holder.browseCountText.setText(item.getBrowseNumber()+" 阅读");

        // Made visible again on each bind because toggleThumbUp hides it at count zero, and the
        // view may be recycled.
        holder.thumbText.setVisibility(View.VISIBLE);
        // Zero shows a label instead of a number, a negative count shows nothing, and a positive
        // count shows the number. toggleThumbUp handles zero differently and hides the text.
        if (item.getThumbCount() == 0){
            holder.thumbText.setText("点赞");
        }else if (item.getThumbCount() < 0){
            holder.thumbText.setText("");
        }else {
            holder.thumbText.setText(""+item.getThumbCount());
        }

        // Comment and share counts have only the zero case; any other value, negative included, is
        // printed as it is.
        if (item.getCommentCount() == 0){
            holder.commentCountText.setText("评论");
        }else {
            holder.commentCountText.setText(""+item.getCommentCount());
        }

        if (item.getShareCount() == 0){
            holder.shareCountText.setText("分享");
        }else {
            holder.shareCountText.setText(""+item.getShareCount());
        }



        // Idea and snippet taps open the same detail screen without a login check. The comment
        // layout opens it too, but only after login.
        holder.ideaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context,"bookFlowDetail","main");
                Intent detailIntent = new Intent(context, BookFlowDetailActivity.class);
                detailIntent.putExtra("id",item.getId());
                detailIntent.putExtra("userId", item.getUserId());
                fragment.startActivityForResult(detailIntent, REQUEST_BOOK_FLOW_DETAIL);
            }
        });

        holder.snippetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context,"bookFlowDetail","main");
                Intent detailIntent = new Intent(context, BookFlowDetailActivity.class);
                detailIntent.putExtra("id",item.getId());
                detailIntent.putExtra("userId", item.getUserId());
                fragment.startActivityForResult(detailIntent, REQUEST_BOOK_FLOW_DETAIL);
            }
        });

        holder.bookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BooKDetailActivity.class);
                intent.putExtra("bookId",""+item.getBookId());
                fragment.startActivityForResult(intent, REQUEST_BOOK_DETAIL);
                MobclickAgent.onEvent(context,"bookdetail","main");
            }
        });

        holder.userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "isLogin" counts as false when the preference is absent. This login call passes
                // only the context, unlike the comment, like and share paths, which also pass 1
                // and the post id.
                if (PrefsUtils.getBoolean("isLogin", false)){
                    Intent intent = new Intent(context, PersonalHomepageActivity.class);
                    intent.putExtra("usersId",item.getUserId());
                    fragment.startActivityForResult(intent, REQUEST_BOOK_DETAIL);
                }else {
                    CalendarNavigator.toLogin(context);
                }

            }
        });

        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PrefsUtils.getBoolean("isLogin", false)){
                    MobclickAgent.onEvent(context,"comment","main");
                    Intent detailIntent = new Intent(context, BookFlowDetailActivity.class);
                    detailIntent.putExtra("id",item.getId());
                    detailIntent.putExtra("userId", item.getUserId());
                    fragment.startActivityForResult(detailIntent, REQUEST_BOOK_FLOW_DETAIL);
                }else {
                    CalendarNavigator.toLogin(context,1, item.getId());
                }
            }
        });

        holder.thumbUpLayout.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (PrefsUtils.getBoolean("isLogin", false)){
                    MobclickAgent.onEvent(context," thumbsup","main");
                    // toggleThumbUp updates these holder views directly and does not rebind the
                    // row.
                    toggleThumbUp(item, position, holder.thumbIcon, holder.shareIcon, holder.thumbText);
                }else {
                    CalendarNavigator.toLogin(context,1, item.getId());
                }
            }
        });


        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareClickedView = v;

                // When logged in, the layout stays disabled until ShareResultListener reports back.
                shareClickedView.setEnabled(false);
                if (PrefsUtils.getBoolean("isLogin", false)){
                    MobclickAgent.onEvent(context," share","main");
                    //投影弹框 分享
                    BasePopBean basePopBean = new BasePopBean();
                    basePopBean.setUserCoverFilePath( item.getUserCoverFilePath());
                    basePopBean.setBookCoverFilePath( item.getBookCoverFilePath());
                    basePopBean.setBookCount(item.getBookCount());
                    basePopBean.setIdea(item.getIdea());
                    basePopBean.setAuthor(item.getAuthor());
                    basePopBean.setBrowseNumber(item.getBrowseNumber());
                    basePopBean.setSnippe(item.getSnippe());
                    basePopBean.setDelFlag(item.getDelFlag());
                    basePopBean.setUserId(item.getUserId());
                    basePopBean.setBookName(item.getBookName());
                    basePopBean.setBookId(item.getBookId());
                    basePopBean.setCommentCount(item.getCommentCount());
                    basePopBean.setShareCount(item.getShareCount());
                    basePopBean.setBookFlowCount(item.getBookFlowCount());
                    basePopBean.setCreateTime( item.getCreateTime());
                    basePopBean.setNickname(item.getNickname());
                    basePopBean.setId(item.getId());
                    basePopBean.setThumbCount( item.getThumbCount());

                    ShareHelper.share(basePopBean,parentView,activity, new ShareCallback() {
                        @Override
                        public void onResult(final String result) {
                            // Posting to MyApplication.mainHandler runs the view and adapter
                            // updates on that handler's thread, whatever thread calls onResult.
                            MyApplication.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    v.setEnabled(true);
                                    // Only the result "1" counts as a share; any other value, null
                                    // included, just re-enables the layout. The bean is
                                    // incremented before the full refresh rebinds the count.
                                    if (TextUtils.equals("1",result)){
                                        item.setShareCount(item.getShareCount()+1);
                                        notifyDataSetChanged();
                                    }
                                }
                            });

                        }
                    });
                }else {
                    // Re-enabled at once because no share callback will come on this path.
                    shareClickedView.setEnabled(true);
                    CalendarNavigator.toLogin(context,1, item.getId());
                }

            }
        });
    }

    /**
     * Flips the bean's like state and moves its count by one, then updates the given views. For
     * example, count 3 not liked becomes 4 liked, with the liked icon, the animation and text "4";
     * count 1 liked becomes 0 not liked, and the text is hidden.
     */
    public void toggleThumbUp(BookHomeBean.DataBean item, final int position, ImageView thumbIcon, ImageView shareIcon, TextView thumbText) {
        currentBean = item;
        if (!currentBean.isThumbUp()) {
            if (currentBean != null) {
                currentBean.setThumbCount(currentBean.getThumbCount() + 1);
                currentBean.setThumbUp(true);
            }
        }else{
            //取消赞
            if (currentBean != null) {
                currentBean.setThumbCount(currentBean.getThumbCount()-1);
                currentBean.setThumbUp(false);
            }
        }

        // The animation plays only when the post becomes liked, and its end listener does nothing.
        if (currentBean.isThumbUp()){
            ImageLoader.with(context)
                    .load(Integer.valueOf(2131230855))
                    .into(thumbIcon);
            thumbText.setTextColor(ContextCompat.getColor(context, 2131099810));
            AnimHelper.playThumbUpAnimation(thumbIcon, shareIcon, new AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                }
            });
        }else {
            ImageLoader.with(context)
                    .load(Integer.valueOf(2131230854))
                    .into(thumbIcon);
            thumbText.setTextColor(ContextCompat.getColor(context, 2131099833));
        }

        // Unlike bindItem, a count of zero hides the text here instead of showing a label.
        if (currentBean.getThumbCount() == 0){
            thumbText.setVisibility(View.GONE);
        }else {
            thumbText.setVisibility(View.VISIBLE);
        }
        thumbText.setText(""+currentBean.getThumbCount());

        // The id is added before the request is sent, and it is removed later by the handler.
        // List.add allows duplicates and remove(Object) drops only the first match, so two quick
        // taps keep one entry until both replies are handled.
        thumbUpIds.add(currentBean.getId());
        //网络请求
        FormBody formBody = new FormBody.Builder()
                .add("bookFlowId",item.getId()).build();
        // On failure the id leaves the id list; the local count and icon stay as they are.
        final String thumbUpId = item.getId();
        ApiClient.post(ApiClient.THUMB_UP_URL, formBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads and parses the whole body on the callback's thread. Gson returns null for
                // an empty body, and in that case no message is sent.
                String resultStr = response.body().string();
                ThumbUpBean thumbUpBean = new Gson().fromJson(resultStr, ThumbUpBean.class);
                if (thumbUpBean != null){
                    // Message.obtain takes a pooled message. The reply bean, the row position and
                    // the post id travel with it, and sendMessage queues it for ThumbUpHandler's
                    // thread.
                    Message message  = Message.obtain();
                    message.what = MSG_THUMB_UP;
                    message.obj = thumbUpBean;
                    message.arg1 = position;
                    message.getData().putString("bookFlowId", thumbUpId);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // post runs the removal on the handler's thread, the same thread as handleMessage,
                // so this adapter's changes to the id list all happen on one thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        thumbUpIds.remove(thumbUpId);
                    }
                });
            }
        }, 5);
    }

    /**
     * An inner, non-static class, so it reaches the adapter's thumbUpIds; its private constructor
     * is still callable from the enclosing adapter.
     */
    class ThumbUpHandler extends Handler{
        private ThumbUpHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_THUMB_UP){
                final ThumbUpBean thumbUpBean = (ThumbUpBean) msg.obj;

                // Nothing happens unless the reply's msg text is non-empty. The id is removed only
                // when data is also non-null; otherwise it stays in the list.
                if (!TextUtils.isEmpty(thumbUpBean.getMsg())) {
                    if (thumbUpBean.getData() != null) {
                        thumbUpIds.remove(msg.getData().getString("bookFlowId"));
                    }
                    // The remind string must be a decimal integer, because Integer.parseInt throws
                    // NumberFormatException otherwise, on the handler's thread. The parsed value
                    // is boxed and posted with EventTag.goldDiaogShow.
                    if (thumbUpBean.getData() != null && !TextUtils.isEmpty(thumbUpBean.getData().getThumbUpRemind())){
                        EventBus.getDefault().post(new MessageEvent(EventTag.goldDiaogShow, Integer.valueOf(Integer.parseInt(thumbUpBean.getData().getThumbUpRemind()))));
                    }
                }

            }
        }
    }

    /**
     * Looks up each child view once per inflated row, so bindItem can reuse the references every
     * time the row is recycled.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView thumbText;
        TextView ideaText;
        TextView nicknameText;
        ElipseTextView snippetView;
        TextView commentCountText;
        ImageView userAvatar;
        TextView shareCountText;
        TextView bookNameText;
        TextView authorText;
        TextView browseCountText;
        ImageView coverIcon;
        TextView bookFlowCountText;
        TextView bookCountText;
        LinearLayout bookLayout;
        LinearLayout userLayout;
        LinearLayout thumbUpLayout;
        LinearLayout commentLayout;
        LinearLayout shareLayout;
        ImageView shareIcon;
        TextView commentTitleText;
        RelativeLayout itemLayout;
        TextView unusedText;
        ImageView avatarBadge;
        ImageView thumbIcon;

        /**
         * findViewById returns null for an id that the inflated layout lacks, so each id here must
         * exist in the row layout that createItemViewHolder inflates.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            thumbText = itemView.findViewById(R.id.bookhome_item_thumb_text);
            ideaText = itemView.findViewById(R.id.bookhome_item_book_idea_text);
            nicknameText = itemView.findViewById(R.id.bookhome_item_nickname_text);
            snippetView = itemView.findViewById(R.id.bookhome_item_snippet_view);
            commentTitleText = itemView.findViewById(R.id.bookhome_item_comment_title_text);
            commentCountText = itemView.findViewById(R.id.bookhome_item_comment_count_text);
            userAvatar = itemView.findViewById(R.id.bookhome_item_user_avatar);
            avatarBadge = itemView.findViewById(R.id.bookhome_item_avatar_badge);
            unusedText = itemView.findViewById(R.id.bookhome_item_unused_text);
            thumbIcon = itemView.findViewById(R.id.bookhome_item_thumb_up_icon);
            itemLayout = itemView.findViewById(R.id.bookhome_item_layout);
            shareCountText = itemView.findViewById(R.id.bookhome_item_share_count_text);
            shareIcon = itemView.findViewById(R.id.bookhome_item_share_icon);
            bookNameText = itemView.findViewById(R.id.bookhome_item_book_name_text);
            authorText = itemView.findViewById(R.id.bookhome_item_author_text);
            browseCountText = itemView.findViewById(R.id.bookhome_item_browse_count_text);
            coverIcon = itemView.findViewById(R.id.bookhome_item_book_cover_icon);
            bookFlowCountText = itemView.findViewById(R.id.bookhome_item_book_hall_count_text);
            bookCountText = itemView.findViewById(R.id.bookhome_item_book_count_text);
            bookLayout = itemView.findViewById(R.id.bookhome_item_book_layout);
            userLayout = itemView.findViewById(R.id.bookhome_item_user_layout);
            thumbUpLayout = itemView.findViewById(R.id.bookhome_item_thumb_up_layout);
            commentLayout = itemView.findViewById(R.id.bookhome_item_comment_layout);
            shareLayout = itemView.findViewById(R.id.bookhome_item_share_layout);
        }
    }
}
