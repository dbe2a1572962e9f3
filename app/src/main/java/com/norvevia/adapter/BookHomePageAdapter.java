/*
 * Shows recommended flow entries mixed with promo picture rows in a RecyclerView. getItemViewType
 * reads each item's isShowImage flag, onCreateViewHolder turns that type into one of two holder
 * classes, and onBindViewHolder branches on the holder's class to fill it. Taps either start
 * screens directly, through Intents or CalendarNavigator, or are handed to the
 * OnItemActionListener set with setListener. The adapter reads the caller's list directly for
 * positions, types and the item count.
 */
package com.norvevia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.norvevia.bean.RecommentBookBean;

import java.util.List;

import unnamed.ApiClient;
import unnamed.CalendarNavigator;
import unnamed.PrefsUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

/**
 * Plain RecyclerView adapter with two row kinds, chosen per item by isShowImage(). Picture rows
 * show one of three fixed promo texts and images.
 */
public class BookHomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned by getItemViewType and compared in onCreateViewHolder, so both methods must agree
     * on these two values.
     */
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_PICTURE = 2;
    /**
     * Used for inflating rows, for every Glide load and for starting every screen from a tap.
     */
    private Context context;
    /**
     * Stored as passed, not copied; each position indexes straight into it and getItemCount
     * reports its size.
     */
    private List<RecommentBookBean.DataBean> dataList;
    /**
     * Starts null and may stay null; each click path that uses it checks for null first.
     */
    private OnItemActionListener listener;

    /**
     * No listener is set here, so like and share taps do nothing until setListener is called.
     */
    public BookHomePageAdapter(Context context, List<RecommentBookBean.DataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getItemViewType(int position) {
        // Picture rows take type 2; everything else is a normal flow row.
        if (dataList.get(position).isShowImage()) {
            return VIEW_TYPE_PICTURE;
        } else {
            return VIEW_TYPE_NORMAL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Any type other than VIEW_TYPE_NORMAL gets the picture layout.
        if (i == VIEW_TYPE_NORMAL) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(2131427545, viewGroup, false));
        } else {
            return new MyViewHolderTwo(LayoutInflater.from(context).inflate(2131427546, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The branch follows the holder's class, which onCreateViewHolder chose from the view
        // type, so a normal row always gets MyViewHolder.
        boolean isNormalViewHolder = holder instanceof MyViewHolder;
        Log.e("TAG", " BookHomePageAdapter " + position + "  " + isNormalViewHolder);
        if (isNormalViewHolder) {
            final MyViewHolder holder1 = (MyViewHolder) holder;
            // The item is made final so the click listeners below can capture it; each bind
            // replaces them with listeners bound to the new item.
            final RecommentBookBean.DataBean item = dataList.get(position);
            //头像
            String filePath = item.getUserCoverFilePath();
            // Avatar path rules: an empty or null path loads the default drawable. A path starting
            // with "http" is loaded as-is. Anything else is treated as relative, e.g.
            // "covers/a.jpg" loads BASE_URL + "covers/a.jpg".
            if (TextUtils.isEmpty(filePath)) {
                Glide.with(context)
                        .load(2131230904)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(holder1.avatarView);
            } else if (filePath.startsWith("http")) {

                Glide.with(context)
                        .load(filePath).apply(new RequestOptions()
                        .placeholder(2131230904)
                        .transform(new CircleCrop())).into(holder1.avatarView);
            } else {
                Glide.with(context)
                        .load(ApiClient.BASE_URL + filePath).apply(new RequestOptions()
                        .placeholder(2131230904)
                        .transform(new CircleCrop())).into(holder1.avatarView);
            }

            // Appending an empty string turns the value into text; a null snippet shows as the
            // word "null".
            holder1.snippetView.setText(item.getSnippe() + "");
            holder1.nicknameView.setText(item.getNickname());
            holder1.ideaView.setText(item.getIdea());
            // Joins book name and author with a slash, e.g. "Walden" and "Thoreau" give
            // "Walden/Thoreau".
            holder1.bookInfoView.setText(item.getBookName() + "/" + item.getAuthor());
            // Unlike the labels some screens show for zero, counts here always show the number, so
            // zero appears as "0".
            holder1.thumbCountView.setText(item.getThumbCount() + "");
            holder1.commentCountView.setText(item.getCommentCount() + "");
            // E.g. a browse number of 30 shows "30 阅读".
            holder1.browseView.setText(item.getBrowseNumber() + " 阅读");
            holder1.shareCountView.setText(item.getShareCount() + "");

            // The snippet and the idea both open the same flow detail, keyed by entry id and
            // author id.
            holder1.snippetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CalendarNavigator.openBookFlow(context, item.getId(), item.getUserId());
                }
            });
            holder1.ideaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CalendarNavigator.openBookFlow(context, item.getId(), item.getUserId());
                }
            });
            // The book area opens the book page by bookId, which is converted to a string for the
            // extra.
            holder1.bookLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BooKDetailActivity.class);
                    intent.putExtra("bookId", "" + item.getBookId());
                    context.startActivity(intent);
                }
            });
            // Opens flow detail in write mode with no login check; the id is turned into a string
            // before it is put as an extra.
            holder1.writeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BookFlowDetailActivity.class);
                    intent.putExtra("id", "" + item.getId());
                    intent.putExtra("isWrite", true);
                    context.startActivity(intent);
                }
            });
            // Liking needs login and a listener. The position passed is the one captured at bind
            // time.
            holder1.thumbLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PrefsUtils.getBoolean("isLogin", false)) {
                        if (listener != null) {
                            // Only the id and the position go out; the listener must find and
                            // update the item itself.
                            listener.onThumbUp(item.getId(), position);
                        }
                    } else {
                        CalendarNavigator.toLogin(context);
                    }
                }
            });
            // The author's homepage also needs login; otherwise the login screen opens with no
            // request code or source.
            holder1.homepageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PrefsUtils.getBoolean("isLogin", false)) {
                        CalendarNavigator.toUserHomepage(context, item.getUserId());
                    } else {
                        CalendarNavigator.toLogin(context);
                    }
                }
            });
            // Sharing is not gated on login here; the whole item goes to the listener, which does
            // nothing if unset.
            holder1.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });

            // A liked item gets the first icon and color; otherwise the second pair is used.
            if (item.isThumbUp()) {

                // The thumb icon and count color are set on every bind, so a recycled holder never
                // keeps the previous item's liked look.
                Glide.with(context).load(2131230855).into(holder1.thumbIcon);
                holder1.thumbCountView.setTextColor(ContextCompat.getColor(context, 2131099810));
            } else {

                Glide.with(context).load(2131230854).into(holder1.thumbIcon);
                holder1.thumbCountView.setTextColor(ContextCompat.getColor(context, 2131099833));
            }
        } else if (holder instanceof MyViewHolderTwo) {
            MyViewHolderTwo holder2 = (MyViewHolderTwo) holder;
            // showPictureType must not be null, because a string switch dereferences its value.
            String showPictureType = dataList.get(position).getShowPictureType();
            // Only the three known picture keys write text and image. Any other value, including
            // "noPicture", leaves the holder's views as they were.
            switch (showPictureType) {
                case "showPicture1":
                    holder2.titleView.setText("计划读一本书很慢");
                    holder2.subtitleView.setText("不如写条流书实在");

                    Glide.with(context).load(2131231514).into(holder2.pictureView);
                    break;
                case "showPicture2":
                    holder2.titleView.setText("开启你的阅读计划");
                    holder2.subtitleView.setText("从发布流书开始");

                    Glide.with(context).load(2131231515).into(holder2.pictureView);
                    break;
                case "showPicture3":
                    holder2.titleView.setText("P图美颜爽一时");
                    holder2.subtitleView.setText("读书气质美一世");

                    Glide.with(context).load(2131231513).into(holder2.pictureView);
                    break;
                // This key is matched only to end the switch; it writes nothing.
                case "noPicture":
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Rows come from the list's current size, so the caller must notify the adapter after
        // changing the list.
        return dataList.size();
    }

    /**
     * Returns whatever was last set, or null if nothing was.
     */
    public OnItemActionListener getListener() {
        return listener;
    }

    /**
     * Replaces any earlier listener; passing null turns off forwarding of likes and shares.
     */
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * onThumbUp gets the entry id and the position captured at bind time; onItemClick gets the
     * whole bean and is fired only by the share tap.
     */
    public interface OnItemActionListener {
        void onThumbUp(String id, int position);

        void onItemClick(RecommentBookBean.DataBean dataBean);
    }

    /**
     * Holder for promo rows; its views are looked up once when the row layout is inflated.
     */
    public class MyViewHolderTwo extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subtitleView;
        TextView descView;
        ImageView pictureView;

        /**
         * Each lookup runs once per inflated row, and binding only writes the title, subtitle and
         * picture.
         */
        public MyViewHolderTwo(View v) {
            super(v);
            titleView = v.findViewById(R.id.tv_item_book_homte_page_4);
            subtitleView = v.findViewById(R.id.tv_item_book_homte_page_2);
            descView = v.findViewById(R.id.tv_item_book_homte_page_3);
            pictureView = v.findViewById(R.id.iv_item_homte_page_2);
        }
    }

    /**
     * Holder for normal flow rows. All lookups happen once per inflated view, so binding only sets
     * content and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView thumbCountView;
        TextView snippetView;
        TextView nicknameView;
        TextView ideaView;
        TextView bookInfoView;
        TextView commentCountView;
        ImageView avatarView;
        ImageView badgeView;
        TextView browseView;
        LinearLayout bookLayout;
        ImageView thumbIcon;
        RelativeLayout homepageLayout;
        TextView shareCountView;
        ImageView iconView;
        LinearLayout thumbLayout;
        LinearLayout writeLayout;
        LinearLayout shareLayout;

        public MyViewHolder(View v) {
            super(v);
            // Some views are found by numeric id rather than R.id names; both must match ids in
            // the normal row layout, or findViewById returns null and binding fails.
            thumbCountView = v.findViewById(2131297326);
            snippetView = v.findViewById(R.id.tv_book_flow_top_item_message);
            nicknameView = v.findViewById(R.id.tv_book_flow_top_item_nick_name);
            ideaView = v.findViewById(R.id.iv_book_flow_top_item_card_patch);
            bookInfoView = v.findViewById(R.id.tv_book_flow_top_item_source);
            commentCountView = v.findViewById(R.id.tv_book_flow_top_item_comment);
            // The avatar gets a circle crop and a placeholder from onBindViewHolder, so this view
            // needs no shape of its own.
            avatarView = v.findViewById(R.id.civ_book_flow_top_item_icon);
            badgeView = v.findViewById(R.id.iv_personpage_header_medal);
            browseView = v.findViewById(2131297218);
            bookLayout = v.findViewById(R.id.ll_book_flow_each_flow);
            thumbIcon = v.findViewById(R.id.tv_book_flow_top_item_praise_icon);
            homepageLayout = v.findViewById(2131297040);
            shareCountView = v.findViewById(2131297313);
            iconView = v.findViewById(R.id.tv_book_detail_fragment_item_top_token_icon);
            // The like, write and share areas are the tap targets; the icons and counts inside
            // them only show state.
            thumbLayout = v.findViewById(R.id.ll_book_flow_top_item_praise);
            writeLayout = v.findViewById(R.id.ll_book_flow_top_item_comment);
            shareLayout = v.findViewById(R.id.ll_book_flow_top_item_share);
        }
    }
}
