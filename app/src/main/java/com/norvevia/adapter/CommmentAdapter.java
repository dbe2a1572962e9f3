/*
 * Lists comment notifications in a RecyclerView, with one item_comment row per CommmentBean list
 * entry. setComments replaces the list and addComments extends it, but neither call notifies the
 * RecyclerView, so the caller must do that. Binding loads a circular avatar and fills the name,
 * text, time and a prefix chosen by the entry's type. It also wires two taps: the avatar opens the
 * commenter's homepage and the rest of the row opens the book-flow detail screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.mySet.BookFlowDetailActivity;
import com.norvevia.activity.mySet.PersonalHomepageActivity;
import com.norvevia.bean.CommmentBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class CommmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The list starts empty so addComments works before any setComments call. setComments keeps
     * the caller's list itself, and later appends go into that same list.
     */
    private List<CommmentBean.DataBean.ListBean> comments = new ArrayList<>();

    public CommmentAdapter(Context context) {
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommmentAdapter.CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment, parent,
                false));
    }

    public void setComments(List<CommmentBean.DataBean.ListBean> comments) {
        this.comments = comments;
    }

    public void addComments(List<CommmentBean.DataBean.ListBean> comments) {
        this.comments.addAll(comments);
    }


    public List<CommmentBean.DataBean.ListBean> getComments() {
        return comments;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentViewHolder viewHolder = (CommentViewHolder) holder;
        final CommmentBean.DataBean.ListBean bean = comments.get(position);
        String url = bean.getFilePath();
        // The avatar source depends on the path. A null path uses the bundled default drawable, a
        // path starting with "http" is loaded as is, and anything else is treated as relative and
        // prefixed with ApiClient.BASE_URL. The default drawable also serves as the placeholder
        // while a remote image loads.
        if (url == null) {
            Glide.with(context).load(R.drawable.default_ly_touxiang_1).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(viewHolder.avatar);
        } else if (url.startsWith("http")) {
            Glide.with(context).load(url).apply(new RequestOptions().placeholder(R.drawable.default_ly_touxiang_1).transform(new CircleCrop())).into(viewHolder.avatar);
        } else {
            Glide.with(context).load(ApiClient.BASE_URL + url).apply(new RequestOptions().placeholder(R.drawable.default_ly_touxiang_1).transform(new CircleCrop())).into(viewHolder.avatar);
        }

        viewHolder.nickname.setText(bean.getNickname());
        viewHolder.content.setText(bean.getContent());
        viewHolder.idea.setText(bean.getIdea());
        // TextUtils.equals is null-safe, so a missing status simply hides the badge.
        if (TextUtils.equals(bean.getStatus(), "2")) {
            viewHolder.statusBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.statusBadge.setVisibility(View.GONE);
        }
        // This keeps characters 5 to 9, which for a value shaped like "yyyy-MM-dd HH:mm" is the
        // "MM-dd" part. Null values and values of ten characters or fewer leave the text
        // untouched.
        if (bean.getCreateTime() != null && bean.getCreateTime().length() > 10) {
            String time = bean.getCreateTime().substring(5, 10);
            viewHolder.createTime.setText(time);
        }

        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PersonalHomepageActivity.class);
                // isMyId false tells the homepage it is showing another user, identified by the
                // comment's active user id.
                intent.putExtra("usersId", bean.getActiveUserId());
                intent.putExtra("isMyId", false);
                context.startActivity(intent);
            }
        });
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BookFlowDetailActivity.class);
                // The detail screen gets the book-flow id when the comment has one and falls back
                // to the comment's own id. The "" + turns both ids into String extras.
                if (TextUtils.isEmpty(bean.getBookFlowId())) {
                    intent.putExtra("id", "" + bean.getId());
                } else {
                    intent.putExtra("id", "" + bean.getBookFlowId());
                }
                intent.putExtra("userId", "" + bean.getActiveUserId());
                context.startActivity(intent);
            }
        });
        // Calling equals on the constant first also handles a null type, which falls to the reply
        // prefix.
        if ("1".equals(bean.getType())) {
            viewHolder.typeText.setText("评论了你的流书：");
        } else {
            viewHolder.typeText.setText("回复了你的评论：");
        }


    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * This holder looks up the row's views once per inflated row. Note that nickname is bound to
     * R.id.title and content to R.id.info.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView nickname, content, createTime;
        ImageView avatar;
        TextView idea,typeText,statusBadge;
        RelativeLayout itemLayout;


        public CommentViewHolder(View v) {
            super(v);
            nickname = (TextView) v.findViewById(R.id.title);
            content = (TextView) v.findViewById(R.id.info);
            createTime = (TextView) v.findViewById(R.id.shijian);
            avatar = (ImageView) v.findViewById(R.id.img);
            idea = (TextView) v.findViewById(R.id.tv_idea);
            itemLayout = (RelativeLayout) v.findViewById(R.id.item_layout);
            typeText = (TextView) v.findViewById(R.id.type_text);
            statusBadge = (TextView) v.findViewById(R.id.status_badge);
        }
    }
}
