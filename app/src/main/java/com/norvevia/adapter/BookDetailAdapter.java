/*
 * Drives the book detail list for BooKDetailActivity: a header with cover, title, author, counts
 * and a subscribe toggle, then entries with avatar, snippet, idea, counts and a star. The
 * constructor casts its context to that activity and reads the login flag once. Header subscribe
 * taps call activity.toggleSubscribe. Entry taps open BookFlowDetailActivity or
 * PersonalHomepageActivity through activity.startActivityForResult with one request code, then
 * report the position to readCallback. While logged out, the avatar, comment and star taps send
 * the user to login. Thumb-up taps are passed to OnThumbUpListener.
 */
package com.norvevia.adapter;

import android.content.Context;
import android.content.Intent;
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

import com.norvevia.R;
import com.norvevia.activity.mySet.BooKDetailActivity;
import com.norvevia.activity.mySet.BookFlowDetailActivity;
import com.norvevia.activity.mySet.PersonalHomepageActivity;
import com.norvevia.bean.MyBookDetailBean;
import com.norvevia.bean.MyBookNorveviaBean;

import java.util.List;

import unnamed.ApiClient;
import unnamed.OnItemClickListener;
import unnamed.TextHelper;
import unnamed.RoundedTransform;
import unnamed.CalendarNavigator;
import unnamed.PrefsUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

/**
 * Position 0 is a book header bound from MyBookDetailBean.DataBean. Every other row is an entry
 * bound from MyBookNorveviaBean.DataBean.ListBean. The list holds both kinds as Object.
 */
public class BookDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two view types getItemViewType returns. Only position 0 is a header.
     */
    private static final int TYPE_HEADER = 0x0001;
    private static final int TYPE_ITEM = 0x0002;
    private Context context;
    private final BooKDetailActivity activity;
    private List<Object> dataList;
    private final OnItemClickListener readCallback;
    private OnThumbUpListener listener;
    /**
     * One request code serves every screen this adapter starts, so the activity sees the same code
     * on each result.
     */
    private final int requestCode = 2;
    /**
     * Read once in the constructor. A login after construction is seen only by a new adapter.
     */
    private boolean isLogin;
    public BookDetailAdapter(Context context, List<Object> dataList, OnItemClickListener readCallback) {
        this.context = context;
        // Throws ClassCastException unless the context is a BooKDetailActivity.
        activity = (BooKDetailActivity) context;
        this.dataList = dataList;
        this.readCallback = readCallback;
        // Reads the stored "isLogin" flag, passing false as the default.
        isLogin = PrefsUtils.getBoolean("isLogin", false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new BookHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_book_detail_header, parent, false));
        } else {
            return new ListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_book_detail_list, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Binds by holder class. A null object or a bean of the wrong class returns early and
        // leaves the recycled views as they were.
        if (holder instanceof BookHeaderViewHolder) {
            BookHeaderViewHolder headerHolder = (BookHeaderViewHolder) holder;
            Object object = dataList.get(position);
            if (object == null) {
                return;
            }
            if (object instanceof MyBookDetailBean.DataBean) {
                final MyBookDetailBean.DataBean item = (MyBookDetailBean.DataBean) object;
                String imageUrl = item.getFilePath();
                // The book icon covers the loading, null-model and failure cases, and a
                // RoundedTransform with 2 shapes the cover.
                RequestOptions options = new RequestOptions()
                        .transform(new RoundedTransform(context, 2))
                        .placeholder(R.drawable.default_book_icon)
                        .fallback(R.drawable.default_book_icon)
                        .error(R.drawable.default_book_icon);
                // Cover source: an empty or null path uses the default icon, a path starting with
                // "http" loads as is, and any other path is joined to ApiClient.BASE_URL.
                if (TextUtils.isEmpty(imageUrl)) {
                    Glide.with(context)
                            .load(R.drawable.default_book_icon)
                            .apply(options).into(headerHolder.coverImage);

                } else if (imageUrl.startsWith("http")) {
                    Glide.with(context)
                            .load(imageUrl)
                            .apply(options).into(headerHolder.coverImage);
                } else {
                    Glide.with(context)
                            .load(ApiClient.BASE_URL + imageUrl)
                            .apply(options)
                            .into(headerHolder.coverImage);
                }
                headerHolder.titleText.setText(item.getBookName());
                // String concatenation turns a null author into "作者/null", and a null count
                // likewise shows "null".
                headerHolder.authorText.setText("作者/" + item.getAuthor());
                headerHolder.allCountText.setText(item.getAllCount()+"条");
                headerHolder.browseCountText.setText(item.getBrowseCount()+"人感兴趣");
                // Only "1" counts as subscribed. Null or any other value shows the unsubscribed
                // look.
                final boolean subscribed = "1".equals(item.getHasSubscribe());
                updateSubscribeState(subscribed, headerHolder.subscribeLayout, headerHolder.subscribeIcon, headerHolder.subscribeText);
                headerHolder.subscribeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for the opposite of the state captured at this bind. The header
                        // changes only when the activity rebinds it.
                        BookDetailAdapter.this.activity.toggleSubscribe(!subscribed);
                    }
                });
            }
        } else if (holder instanceof ListViewHolder) {
            final ListViewHolder viewHolder = (ListViewHolder) holder;
            Object object = dataList.get(position);
            if (object == null) {
                return;
            }
            if (object instanceof MyBookNorveviaBean.DataBean.ListBean) {
                final MyBookNorveviaBean.DataBean.ListBean item = (MyBookNorveviaBean.DataBean.ListBean) object;
                String coverUrl = item.getUserCoverFilePath();
                // Entry avatars use the same three cases as the cover, with a circle crop instead
                // of rounded corners.
                if (TextUtils.isEmpty(coverUrl)) {
                    Glide.with(context)
                            .load(R.drawable.user_portrait_default_icon).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(viewHolder.coverImage);
                } else if (coverUrl.startsWith("http")) {
                    Glide.with(context)
                            .load(coverUrl)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(viewHolder.coverImage);
                } else {
                    Glide.with(context)
                            .load(ApiClient.BASE_URL + coverUrl)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(viewHolder.coverImage);
                }
                viewHolder.contentText.setText(TextHelper.format(item.getSnippe()));
                viewHolder.nicknameText.setText(item.getNickname());
                viewHolder.ideaText.setText(TextHelper.format(item.getIdea()));
                // A zero count hides its text. The text is still set below so a shown count is
                // current.
                if (item.getThumbUpCount() == 0) {
                    viewHolder.thumbUpCount.setVisibility(View.GONE);

                } else {
                    viewHolder.thumbUpCount.setVisibility(View.VISIBLE);
                }
                if (item.getCommentCount() == 0) {
                    viewHolder.commentCount.setVisibility(View.GONE);

                } else {
                    viewHolder.commentCount.setVisibility(View.VISIBLE);
                }
                // Appending "" makes a String. A bare int would pick the setText overload that
                // takes a resource id.
                viewHolder.thumbUpCount.setText(item.getThumbUpCount() + "");
                viewHolder.commentCount.setText(item.getCommentCount() + "");
                viewHolder.browseCount.setText(item.getBrowseNumber()+"");
                // A null create time shows "null".
                viewHolder.createTimeText.setText(item.getCreateTime()+"");
                // Snippet taps open the entry with its id and userId whatever the login state,
                // then report the position.
                viewHolder.contentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, BookFlowDetailActivity.class);
                        intent.putExtra("id", item.getId());
                        intent.putExtra("userId", item.getUserId());
                        activity.startActivityForResult(intent, requestCode);
                        readCallback.onItemClick(position);
                    }
                });
                viewHolder.ideaText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, BookFlowDetailActivity.class);
                        intent.putExtra("id", item.getId());
                        intent.putExtra("userId", item.getUserId());
                        activity.startActivityForResult(intent, requestCode);
                        readCallback.onItemClick(position);
                    }
                });
                viewHolder.avatarLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Logged in opens the poster's homepage under "usersId". Otherwise login
                        // is opened with the book id when the activity has one, or without it when
                        // that id is empty.
                        if (isLogin) {
                            Intent intent=new Intent(context, PersonalHomepageActivity.class);
                            intent.putExtra("usersId",item.getUserId());
                            activity.startActivityForResult(intent,requestCode);
                            readCallback.onItemClick(position);
                        } else if(activity!=null&& !TextUtils.isEmpty(activity.getBookId())){
                            CalendarNavigator.toLogin(context,2,activity.getBookId());
                        } else {
                            CalendarNavigator.toLogin(context);
                        }
                    }
                });
                viewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(isLogin){
                            Intent intent = new Intent(context, BookFlowDetailActivity.class);
                            // The comment tap passes the id as a String with isWrite true and no
                            // userId, unlike the snippet and idea taps.
                            intent.putExtra("id", item.getId()+"");
                            intent.putExtra("isWrite",true);
                            activity.startActivityForResult(intent, requestCode);
                            readCallback.onItemClick(position);
                        } else if(activity!=null&& !TextUtils.isEmpty(activity.getBookId())){
                            CalendarNavigator.toLogin(context,2,activity.getBookId());
                        } else {
                            CalendarNavigator.toLogin(context);
                        }
                    }
                });
                viewHolder.thumbUpLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only a logged-in tap with a listener set reaches onThumbUp. The bean is
                        // passed so the listener can update it before a rebind.
                        if(isLogin){
                            if(listener!=null){
                                listener.onThumbUp(item.getId(),position,item);
                            }
                        } else if(activity!=null&& !TextUtils.isEmpty(activity.getBookId())){
                            CalendarNavigator.toLogin(context,2,activity.getBookId());
                        } else {
                            CalendarNavigator.toLogin(context);
                        }
                    }
                });
                // "0" shows the plain star. Any other value, null included, shows the highlighted
                // star in the background colour.
                if("0".equals(item.getHasThumbUp())){
                    Glide.with(context).load(R.drawable.normal_star_icon).into(viewHolder.thumbIcon);
                    viewHolder.thumbUpCount.setTextColor(ContextCompat.getColor(context,2131099810));
                } else {
                    Glide.with(context).load(R.drawable.highlight_star_icon).into(viewHolder.thumbIcon);
                    viewHolder.thumbUpCount.setTextColor(ContextCompat.getColor(context, R.color.background));
                }
                String sex = item.getSex();
                if (TextUtils.isEmpty(sex)) {
                    viewHolder.sexIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.sexIcon.setVisibility(View.VISIBLE);
                    if ("0".equals(sex)) {
                        Glide.with(context).load(R.drawable.sex_boy_icon).into(viewHolder.sexIcon);
                    } else {
                        Glide.with(context).load(R.drawable.sex_girl_icon).into(viewHolder.sexIcon);
                    }
                }
            }
        }
    }

    /**
     * Sets the layout's selected state and swaps the icon, text colour (opaque white or
     * topic_writer_gray) and label together, so the header's four parts always agree.
     */
    private void updateSubscribeState(boolean subscribed, LinearLayout subscribeLayout, ImageView subscribeIcon, TextView subscribeText) {
        subscribeLayout.setSelected(subscribed);
        subscribeIcon.setImageResource(subscribed ? R.drawable.subscribed_icon : R.drawable.subscribe_icon);
        subscribeText.setTextColor(subscribed ? 0xFFFFFFFF : context.getResources().getColor(R.color.topic_writer_gray));
        subscribeText.setText(subscribed ? "已订阅" : "订阅");
    }

    @Override
    public int getItemCount() {
        // Counts the header too, so a list holding only the header bean shows one row.
        return dataList.size();
    }

    /**
     * View lookups for the header row, done once per inflation.
     */
    class BookHeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView allCountText;
        TextView browseCountText;
        ImageView subscribeIcon;
        TextView subscribeText;
        TextView titleText;
        TextView authorText;
        LinearLayout subscribeLayout;
        public BookHeaderViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(2131297217);
            authorText = (TextView) itemView.findViewById(R.id.authorText);
            coverImage = (ImageView) itemView.findViewById(R.id.coverImage);
            allCountText = (TextView) itemView.findViewById(R.id.allCountText);
            browseCountText = (TextView) itemView.findViewById(R.id.browseCountText);
            subscribeLayout = (LinearLayout) itemView.findViewById(R.id.subscribeLayout);
            subscribeIcon = (ImageView) itemView.findViewById(R.id.subscribeIcon);
            subscribeText = (TextView) itemView.findViewById(R.id.subscribeText);
        }
    }

    /**
     * View lookups for an entry row, done once per inflation.
     */
    class ListViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView contentText;
        TextView nicknameText;
        TextView ideaText;
        RelativeLayout avatarLayout;
        ImageView thumbIcon;
        TextView thumbUpCount;
        TextView commentCount;
        TextView createTimeText;
        TextView browseCount;
        ImageView extraIcon;
        ImageView sexIcon;
        LinearLayout commentLayout;
        LinearLayout thumbUpLayout;
        public ListViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.contentText);
            coverImage = (ImageView) itemView.findViewById(2131296566);
            nicknameText = (TextView) itemView.findViewById(2131297281);
            ideaText = (TextView) itemView.findViewById(R.id.ideaText);
            thumbUpCount = (TextView) itemView.findViewById(R.id.thumb_up_count);
            commentCount = (TextView) itemView.findViewById(R.id.comment_count);
            browseCount = (TextView) itemView.findViewById(R.id.browse_count);
            avatarLayout = (RelativeLayout) itemView.findViewById(R.id.avatarLayout);
            thumbIcon = (ImageView) itemView.findViewById(R.id.thumbIcon);
            createTimeText=(TextView)itemView.findViewById(R.id.timeText);
            extraIcon=(ImageView)itemView.findViewById(R.id.extraIcon);
            commentLayout=(LinearLayout) itemView.findViewById(R.id.commentLayout);
            thumbUpLayout=(LinearLayout) itemView.findViewById(R.id.thumbUpLayout);
            sexIcon = (ImageView) itemView.findViewById(R.id.sexIcon);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only index 0 is a header. An entry at index 0 would reach the header holder and be
        // skipped by its instanceof check.
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    public OnThumbUpListener getListener() {
        return listener;
    }

    public void setListener(OnThumbUpListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the entry id, its row position and the bean of the tapped star.
     */
    public interface OnThumbUpListener{
        void onThumbUp(String id,int position,MyBookNorveviaBean.DataBean.ListBean item);
    }
}
