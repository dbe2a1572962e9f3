/*
 * Shows a feed of shared book posts in a RecyclerView that mixes two row layouts: a full post row
 * and a picture row. getItemViewType reads each item's isShowImage flag, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder tells the two apart by holder class. Post
 * rows load an avatar and a book cover with Glide and fill in counts and text. They also set click
 * handlers that either open activities directly or pass likes and row clicks to an
 * OnBookActionListener. The adapter and every click handler share the context and the listener
 * field, and the listener may be set at any point after construction.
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
import com.norvevia.activity.ReadCalendar.MyNewReadCalendarActivity;
import com.norvevia.activity.mySet.BooKDetailActivity;
import com.norvevia.activity.mySet.BookFlowDetailActivity;
import com.norvevia.bean.RecommentBookBean;

import java.util.List;

import unnamed.ApiClient;
import unnamed.CalendarNavigator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import unnamed.PrefsUtils;
import unnamed.TextHelper;

/**
 * Every row is bound from dataList at the row's adapter position, and the adapter keeps no other
 * state about a row, so a rebind always redraws the row from its bean.
 */
public class StackBookHomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows, to start Glide loads, to read colors and to start activities, so it
     * must be able to start activities, for example an Activity.
     */
    private Context context;
    /**
     * The list given to the constructor is stored as is, so changes the caller makes to it show up
     * only after the adapter is notified.
     */
    private List<RecommentBookBean.DataBean> dataList;
    /**
     * Stays null until setListener is called; the click handlers read it only when clicked, so a
     * listener set after binding still gets the clicks.
     */
    private OnBookActionListener listener;

    public StackBookHomePageAdapter(Context context, List<RecommentBookBean.DataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    //按条目是否展示图片区分布局：0 普通条目，1 图片条目
    @Override
    public int getItemViewType(int position) {
        // Type 1 uses the picture layout (MyViewHolderTwo) and type 0 the normal layout
        // (ViewHolder). onCreateViewHolder treats every type other than 0 as the picture layout.
        return dataList.get(position).isShowImage() ? 1 : 0;
    }

    /**
     * Any viewType other than 0 falls through to the picture layout, so this matches
     * getItemViewType, which returns only 0 or 1.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_new_homecalendarlist, parent, false));
        }
        return new MyViewHolderTwo(LayoutInflater.from(context).inflate(R.layout.item_new_homecalendarlist_two, parent, false));
    }


    /**
     * The holder class decides the branch, which stays in step with onCreateViewHolder because
     * each viewType always creates the same holder class.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            String thumbCount = position + "";
            viewHolder.thumbCountView.setText(thumbCount);
            // Declared final so the click handlers below can capture the bean that was bound at
            // this position.
            final RecommentBookBean.DataBean item = dataList.get(position);

            //用户头像
            String userImage = item.getUserCoverFilePath();
            // An empty path gets the empty image. A path starting with "http" is used as is; any
            // other path is relative and is prefixed with ApiClient.BASE_URL.
            if (TextUtils.isEmpty(userImage)) {
                // An empty avatar path still gets the circle crop, so an empty avatar keeps the
                // same round shape as a loaded one.
                Glide.with(context).load(R.drawable.icon_empty_image)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(viewHolder.avatarView);
            } else {
                if (userImage.startsWith("http")) {
                    Glide.with(context).load(userImage)
                            .apply(new RequestOptions().placeholder(R.drawable.icon_empty_image).transform(new CircleCrop()))
                            .into(viewHolder.avatarView);
                } else {
                    Glide.with(context).load(ApiClient.BASE_URL + userImage)
                            .apply(new RequestOptions().placeholder(R.drawable.icon_empty_image).transform(new CircleCrop()))
                            .into(viewHolder.avatarView);
                }
            }


            //书籍图片
            String bookImage = item.getBookCoverFilePath();
            // error, fallback and placeholder all use the empty image, so a failed or missing
            // cover never shows a blank or stale picture.
            RequestOptions options = new RequestOptions().error(R.drawable.icon_empty_image)
                    .fallback(R.drawable.icon_empty_image).placeholder(R.drawable.icon_empty_image);
            // This load skips the shared options, because loading the empty image directly needs
            // no placeholder or fallback.
            if (TextUtils.isEmpty(bookImage)) {
                Glide.with(context).load(R.drawable.icon_empty_image).into(viewHolder.bookCoverView);
            } else {
                if (bookImage.startsWith("http")) {
                    Glide.with(context).load(bookImage).apply(options).into(viewHolder.bookCoverView);
                } else {
                    Glide.with(context).load(ApiClient.BASE_URL + bookImage).apply(options).into(viewHolder.bookCoverView);
                }
            }

            // The snippet and idea texts go through TextHelper.formatText, while nickname, book
            // name and author are set as they come from the bean.
            viewHolder.snippetView.setText(TextHelper.formatText(item.getSnippe()) + "");
            viewHolder.nicknameView.setText(item.getNickname());
            viewHolder.ideaView.setText(TextHelper.formatText(item.getIdea()));
            viewHolder.bookNameView.setText(item.getBookName());
            viewHolder.authorView.setText(item.getAuthor());
            // The counts are turned into text by appending an empty string, so each number is
            // shown in its plain decimal form.
            viewHolder.thumbCountView.setText(item.getThumbCount() + "");
            viewHolder.commentCountView.setText(item.getCommentCount() + "");
            // The browse number is followed by a fixed suffix inside the same string, so this view
            // gets no separate label.
            viewHolder.readCountView.setText(item.getBrowseNumber() + " \u9605\u8bfb");
            viewHolder.shareCountView.setText(item.getShareCount() + "");
            // Listeners are set again on every bind, so a recycled view always acts on its current
            // item.
            viewHolder.snippetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the snippet or the idea text opens the same book flow, for this
                    // post's id and for its author's user id.
                    CalendarNavigator.openBookFlow(context, item.getId(), item.getUserId());
                }
            });
            viewHolder.ideaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same call as the snippet handler, so both text areas lead to the same
                    // screen.
                    CalendarNavigator.openBookFlow(context, item.getId(), item.getUserId());
                }
            });


            //书籍详情
            viewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The book id is sent as a String under "bookId" because it is joined to an
                    // empty string, whatever its type in the bean.
                    Intent intent = new Intent(context, BooKDetailActivity.class);
                    intent.putExtra("bookId", item.getBookId() + "");
                    context.startActivity(intent);
                }
            });
            //评论
            viewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The post id is sent as a String under "id", and "isWrite" is set to true.
                    Intent intent = new Intent(context, BookFlowDetailActivity.class);
                    intent.putExtra("id", item.getId() + "");
                    intent.putExtra("isWrite", true);
                    context.startActivity(intent);
                }
            });

            //点赞
            viewHolder.thumbLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time. If the list changes without a
                    // rebind, the listener gets the old position.
                    if (PrefsUtils.getBoolean("isLogin", false)){
                        if (listener != null) {
                            // Passes the post id and the position captured at bind time, so a
                            // listener that updates a row must check that the position still
                            // points at this post.
                            listener.onThumbClick(item.getId(), position);
                        }

                    }else {
                        // Users who are not logged in are sent to login instead of liking.
                        CalendarNavigator.toLogin(context);
                    }

                }
            });
            //查看日历数据
            viewHolder.userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Viewing another user's calendar is also gated on the "isLogin" preference,
                    // the same way liking is.
                    if (PrefsUtils.getBoolean("isLogin", false)) {
                        CalendarNavigator.openUserCalendar(context, item.getUserId());

                    }else {
                        CalendarNavigator.toLogin(context);
                    }
                }
            });


            //列表跳转

            viewHolder.listLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike liking and the user calendar, a row click has no login check and goes
                    // straight to the listener.
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });


            //是否赞过了
            if (item.isThumbUp()) {
                // Both branches set the icon and the text color, so a recycled row never keeps the
                // like state of its previous post.
                Glide.with(context).load(R.drawable.icon_new_zaned).into(viewHolder.thumbImageView);
                viewHolder.thumbCountView.setTextColor(ContextCompat.getColor(context, R.color.zaned_color));
            } else {
                Glide.with(context).load(R.drawable.icon_new_zan).into(viewHolder.thumbImageView);
                viewHolder.thumbCountView.setTextColor(ContextCompat.getColor(context, R.color.b_sm_color));
            }


        } else if (holder instanceof MyViewHolderTwo) {
            final MyViewHolderTwo pictureHolder = ((MyViewHolderTwo) holder);
            // A null type throws in the string switch below. "noPicture" and unknown types leave
            // the recycled holder's title, text and image unchanged.
            String type = dataList.get(position).getShowPictureType();
            //showPicture1,showPicture2,showPicture3,noPicture
            switch (type) {
                // Each picture type sets the title, the description and the image together, so the
                // three always come from the same case.
                case "showPicture1":
                    pictureHolder.titleView.setText("\u8ba1\u5212\u8bfb\u4e00\u672c\u4e66\u5f88\u6162");
                    pictureHolder.descriptionView.setText("\u4e0d\u5982\u5199\u6761\u6d41\u4e66\u5b9e\u5728");
                    Glide.with(context).load(R.drawable.icon_bt_show_three).into(pictureHolder.imageView);
                    break;
                case "showPicture2":
                    pictureHolder.titleView.setText("\u5f00\u542f\u4f60\u7684\u9605\u8bfb\u8ba1\u5212");
                    pictureHolder.descriptionView.setText("\u4ece\u53d1\u5e03\u6d41\u4e66\u5f00\u59cb");
                    Glide.with(context).load(R.drawable.icon_bt_show_two).into(pictureHolder.imageView);
                    break;
                case "showPicture3":
                    pictureHolder.titleView.setText("P\u56fe\u7f8e\u989c\u723d\u4e00\u65f6");
                    pictureHolder.descriptionView.setText("\u8bfb\u4e66\u6c14\u8d28\u7f8e\u4e00\u4e16");
                    Glide.with(context).load(R.drawable.icon_bt_show_one).into(pictureHolder.imageView);
                    break;
                case "noPicture":
                    break;
            }

            // This always opens MyNewReadCalendarActivity, whatever the picture type.
            pictureHolder.showMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // No extras are added, so the activity opens with no data about the tapped
                    // row.
                    Intent intent = new Intent(context, MyNewReadCalendarActivity.class);
                    context.startActivity(intent);
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // The count is the list size, so every position passed to bind and to getItemViewType is a
        // valid index.
        return dataList.size();
    }

    /**
     * Returns whatever listener is stored, which is null until one is set.
     */
    public OnBookActionListener getListener() {
        return listener;
    }

    /**
     * Replacing or clearing the listener takes effect at the next click without a rebind, because
     * the handlers read the field and do not copy it.
     */
    public void setListener(OnBookActionListener listener) {
        this.listener = listener;
    }


    //第二种布局：图片条目
    public class MyViewHolderTwo extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView descriptionView;
        TextView showMoreView;
        ImageView imageView;

        /**
         * Views are looked up once per holder, so each bind reuses these references and does not
         * search the row again.
         */
        public MyViewHolderTwo(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_description);
            showMoreView = (TextView) itemView.findViewById(R.id.tv_show_more);
            imageView = (ImageView) itemView.findViewById(R.id.in_bot_img);
        }
    }


    //第一种布局：普通条目
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView snippetView;//日历title

        TextView nicknameView;//用户昵称

        TextView ideaView;//分享的内容

        TextView createdAtView;//没啥用


        /*
          书籍信息
         */
        LinearLayout moreLayout;//书籍详情点击
        ImageView bookCoverView;//书籍图片

        /*
           用户信息
          */
        TextView dateSuffixView;
        RelativeLayout userLayout;//查看点击本人日历
        ImageView avatarView;//用户头像

        /*
        互动交流
         */
        LinearLayout thumbLayout;//点赞点击
        ImageView thumbImageView;//点赞图片
        TextView thumbCountView;//点赞数量

        LinearLayout commentLayout;//评论点击
        ImageView commentImageView;
        TextView commentCountView;//评论数量

        LinearLayout listLayout;//列表跳转
        ImageView shareImageView;
        TextView shareCountView;//共享数量


        TextView bookNameView;//书籍名称
        TextView authorView;//作者名

        TextView readCountView;//书籍阅读数量


        /**
         * Each field is looked up once here by its layout id, so each id must exist in the post
         * row layout, and the casts must match the view types the layout declares.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            thumbCountView = (TextView) itemView.findViewById(R.id.tvZanNumber);
            snippetView = (TextView) itemView.findViewById(R.id.tv_calendar_name);
            nicknameView = (TextView) itemView.findViewById(R.id.tvEndDate);
            ideaView = (TextView) itemView.findViewById(R.id.tvContent);
            createdAtView = (TextView) itemView.findViewById(R.id.tvCreatedAt);
            commentCountView = (TextView) itemView.findViewById(R.id.tvPinLunNumber);
            avatarView = (ImageView) itemView.findViewById(R.id.imTeacher);
            shareImageView = (ImageView) itemView.findViewById(R.id.imgshare);
            dateSuffixView = (TextView) itemView.findViewById(R.id.tvDatehouzi);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.more_layout);
            thumbImageView = (ImageView) itemView.findViewById(R.id.img_zan);
            userLayout = (RelativeLayout) itemView.findViewById(R.id.user_layout);
            shareCountView = (TextView) itemView.findViewById(R.id.tvShareNumber);
            commentImageView = (ImageView) itemView.findViewById(R.id.img_pinlun);
            bookNameView = (TextView) itemView.findViewById(R.id.book_name_tv);
            authorView = (TextView) itemView.findViewById(R.id.book_auto_tv);
            readCountView = (TextView) itemView.findViewById(R.id.tvBookReadNumber);
            bookCoverView = (ImageView) itemView.findViewById(R.id.img_book_url);
            thumbLayout = (LinearLayout) itemView.findViewById(R.id.dianzan_layout);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.pinlun_layout);
            listLayout = (LinearLayout) itemView.findViewById(R.id.list_layout);


        }
    }


    /**
     * Callbacks for row actions. Both calls are skipped while no listener is set.
     */
    public interface OnBookActionListener {

        //点赞的通知
        void onThumbClick(String id, int position);

        //点击条目
        void onItemClick(RecommentBookBean.DataBean bookInfo);


    }

}
