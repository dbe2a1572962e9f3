/*
 * Shows a list of book excerpts in a plain RecyclerView adapter, inflating item_book_flow_list2
 * for each row. onBindViewHolder fills the excerpt, review, time, page label, private marker,
 * round avatar, nickname and read count from the bean at that position. Tapping the excerpt or
 * review logs a Umeng event and opens the excerpt detail screen; tapping the avatar area opens the
 * writer's homepage. The list is held by reference, so the caller must notify the adapter after
 * changing it.
 */
package com.norvevia.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.norvevia.activity.mySet.BookFlowDetailActivity;
import com.norvevia.bean.BookflowDescListBean;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import unnamed.ApiClient;
import unnamed.TimeTextFormatter;
import unnamed.TextHelper;
import unnamed.CalendarNavigator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

/**
 * 书籍摘录书单列表适配
 */
public class BookListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; getItemCount reads its current size on every call.
     */
    private List<BookflowDescListBean> bookList;
    private Context context;

    /**
     * 传入信息
     */
    public BookListAdapter(Context context, List<BookflowDescListBean> bookList) {
        this.context = context;
        this.bookList = bookList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is ignored, so every row uses the same layout and holder.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_book_flow_list2, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ItemViewHolder.
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final BookflowDescListBean bean = bookList.get(position);     //解析BookflowDescListBean书籍

        itemHolder.snippetView.setText(TextHelper.format(bean.getSnippe()));     //书摘
        itemHolder.ideaView.setText(TextHelper.format(bean.getIdea()));      //书评

        TimeTextFormatter.setTimeText(bean.getCreateTime(), itemHolder.timeView);   //创建时间
        //设置页码
        String page = bean.getPage();
        // A page of null, "" or a single space clears the label; any other value is shown as "P "
        // plus the value, so "12" becomes "P 12".
        if (TextUtils.isEmpty(page) || TextUtils.equals(" ", page)) {     //设置空
            itemHolder.pageView.setText("");
        } else {
            itemHolder.pageView.setText("P " + page);
        }
        String privatePush = bean.getPrivatePush();
        // Only the exact string "1" shows the private marker; null or any other value hides it.
        if (TextUtils.equals(privatePush, "1")) {             //隐私状态
            itemHolder.privateLayout.setVisibility(View.VISIBLE);
        } else {
            itemHolder.privateLayout.setVisibility(View.GONE);
        }
        // The page row shows when the page is non-empty or privatePush is anything other than "0".
        // For example, a null page with a null privatePush still shows it, because
        // TextUtils.equals("0", null) is false; it is hidden only for an empty page with
        // privatePush "0".
        if (!TextUtils.isEmpty(page) || !TextUtils.equals("0", privatePush)) {//页码
            itemHolder.pageLayout.setVisibility(View.VISIBLE);
        } else {
            itemHolder.pageLayout.setVisibility(View.GONE);
        }
        //设置头像
        String userCoverFilePath = bean.getUserCoverFilePath();
        // An empty or null path shows the default round image; an "http" path is loaded directly;
        // any other path is prefixed with ApiClient.FILE_BASE_URL. The default image is the
        // placeholder while loading.
        if (TextUtils.isEmpty(userCoverFilePath)) {
            Glide.with(this.context).load(Integer.valueOf(R.drawable.default_cover)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(itemHolder.coverView);
        } else {
            if (userCoverFilePath.startsWith("http")) {
                Glide.with(this.context).load(userCoverFilePath).apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.default_cover)).into(itemHolder.coverView);
            } else {
                Glide.with(this.context).load(ApiClient.FILE_BASE_URL + userCoverFilePath).apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.default_cover)).into(itemHolder.coverView);
            }
        }
        itemHolder.nicknameView.setText(bean.getNickname());    //昵称
        // The read count is shown followed by the "阅读量" suffix.
        itemHolder.browseView.setText(bean.getBrowseNumber() + "阅读量");  //阅读量

        //点击跳转事件
        itemHolder.snippetView.setOnClickListener(new View.OnClickListener() {    //书摘
            @Override
            public void onClick(View v) {
                // The analytics event is sent before the detail screen starts, once per tap; the
                // ids go to the detail screen as strings.
                MobclickAgent.onEvent(context, "bookFlowDetail", "myPublishBook_detail");
                Intent intent = new Intent(context, BookFlowDetailActivity.class);
                intent.putExtra("id", "" + bean.getId());
                intent.putExtra("userId", "" + bean.getUserId());
                context.startActivity(intent);
            }
        });
        itemHolder.ideaView.setOnClickListener(new View.OnClickListener() {       //书评
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "bookFlowDetail", "myPublishBook_detail");
                Intent intent = new Intent(context, BookFlowDetailActivity.class);
                intent.putExtra("id", "" + bean.getId());
                intent.putExtra("userId", "" + bean.getUserId());
                context.startActivity(intent);
            }
        });
        itemHolder.avatarLayout.setOnClickListener(new View.OnClickListener() {   //头像
            @Override
            public void onClick(View v) {
                // Opening the homepage is left to CalendarNavigator, which is given the writer's
                // user id.
                CalendarNavigator.toUserHomepage(context, bean.getUserId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.bookList.size();
    }

    /**
     * Finds each child view once per inflated row, so binding only sets values. bookCoverView is
     * looked up but not bound in onBindViewHolder.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView pageView;     //页码
        LinearLayout privateLayout;    //隐私
        LinearLayout pageLayout;//页码布局
        TextView snippetView;      //书摘
        TextView ideaView;     //书评
        ImageView coverView;      //头像
        ImageView bookCoverView;//书籍封面
        TextView timeView;        //时间
        TextView nicknameView;    //昵称
        TextView browseView;          //阅读量
        RelativeLayout avatarLayout;                 //头像

        public ItemViewHolder(View itemView) {
            super(itemView);
            snippetView = (TextView) itemView.findViewById(R.id.tv_content);
            ideaView = (TextView) itemView.findViewById(R.id.tv_shuping);
            coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
            bookCoverView = (ImageView) itemView.findViewById(R.id.iv_book);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
            browseView = (TextView) itemView.findViewById(R.id.number_of_reader);
            avatarLayout = (RelativeLayout) itemView.findViewById(R.id.rl_top2);
            pageView = (TextView) itemView.findViewById(R.id.tv_index);
            privateLayout = (LinearLayout) itemView.findViewById(R.id.ll_private);
            pageLayout = (LinearLayout) itemView.findViewById(R.id.ll_page);
        }
    }
}
