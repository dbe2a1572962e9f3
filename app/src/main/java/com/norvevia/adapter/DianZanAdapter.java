/*
 * Lists like notifications in a RecyclerView, with one item_dianzan row per DianZanBean page
 * entry. setLikes replaces the list and addLikes appends to it, and neither notifies the
 * RecyclerView, so refreshing is the caller's job. Binding loads a circular avatar and fills the
 * name, idea text, a status badge and a short date. It also wires the avatar to the liker's
 * homepage and the row to the book-flow detail screen.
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
import com.norvevia.activity.mySet.PersonalHomepageActivity;
import com.norvevia.bean.DianZanBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.PrefsUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class DianZanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The list starts empty so addLikes works before setLikes. After setLikes the adapter holds
     * the caller's list, and appends go into it.
     */
    private List<DianZanBean.DataBean.PageListBean> likes = new ArrayList<>();

    public DianZanAdapter(Context context) {
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LikeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dianzan, parent,
                false));
    }

    public void setLikes(List<DianZanBean.DataBean.PageListBean> likes) {
        this.likes = likes;
    }

    public void addLikes(List<DianZanBean.DataBean.PageListBean> likes) {
        this.likes.addAll(likes);
    }

    public List<DianZanBean.DataBean.PageListBean> getLikes() {
        return likes;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LikeViewHolder viewHolder = (LikeViewHolder) holder;
        final DianZanBean.DataBean.PageListBean bean = likes.get(position);
        String url = bean.getFilePath();
        // The avatar follows the same three-way rule as the comment list. A null path falls back
        // to the bundled drawable, "http" paths load directly, and other paths get
        // ApiClient.BASE_URL in front.
        if (url == null) {
            Glide.with(context).load(R.drawable.default_ly_touxiang_1).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(viewHolder.avatar);
        } else if (url.startsWith("http")) {
            Glide.with(context).load(url).apply(new RequestOptions().placeholder(R.drawable.default_ly_touxiang_1).transform(new CircleCrop())).into(viewHolder.avatar);
        } else {
            Glide.with(context).load(ApiClient.BASE_URL + url).apply(new RequestOptions().placeholder(R.drawable.default_ly_touxiang_1).transform(new CircleCrop())).into(viewHolder.avatar);
        }

        viewHolder.nickname.setText(bean.getNickname());
        viewHolder.idea.setText(bean.getIdea());
        // Only status "2" shows the badge. A null or any other status hides it.
        if (TextUtils.equals(bean.getStatus(), "2")) {
            viewHolder.statusBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.statusBadge.setVisibility(View.GONE);
        }
        // substring(5, 10) picks the month-day part of a "yyyy-MM-dd ..." value. Values of ten
        // characters or fewer are skipped and the text is left as it was.
        if (bean.getCreateTime() != null && bean.getCreateTime().length() > 10) {
            String time = bean.getCreateTime().substring(5, 10);
            viewHolder.createTime.setText(time);
        }
        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PersonalHomepageActivity.class);
                // The avatar opens the liker's homepage, marked as not belonging to the viewer
                // through isMyId false.
                intent.putExtra("usersId", bean.getActiveUserId());
                intent.putExtra("isMyId", false);
                context.startActivity(intent);
            }
        });
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BookFlowDetailActivity.class);
                // This prefers the book-flow id and falls back to the like's own id, and both are
                // sent as String extras.
                if (TextUtils.isEmpty(bean.getBookFlowId())) {
                    intent.putExtra("id", "" + bean.getId());
                } else {
                    intent.putExtra("id", "" + bean.getBookFlowId());
                }
                // Unlike the comment list, userId comes from the stored "usersId" preference,
                // which defaults to an empty string, rather than from the bean.
                intent.putExtra("userId", "" + PrefsUtils.get(context, "usersId", ""));
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return likes.size();
    }

    /**
     * This holder looks up each view once per inflated row. statusBadge is toggled on every bind,
     * and createTime is written only when the time value is long enough.
     */
    class LikeViewHolder extends RecyclerView.ViewHolder {
        TextView nickname, idea, createTime;
        ImageView avatar;
        LinearLayout footer;
        RelativeLayout itemLayout;
        TextView statusBadge;


        public LikeViewHolder(View v) {
            super(v);
            nickname = (TextView) v.findViewById(R.id.nickname);
            idea = (TextView) v.findViewById(R.id.tv_idea);
            createTime = (TextView) v.findViewById(R.id.shijian);
            avatar = (ImageView) v.findViewById(R.id.img);
            itemLayout = (RelativeLayout) v.findViewById(R.id.item_layout);
            footer = (LinearLayout) v.findViewById(R.id.contentFooter);
            statusBadge = (TextView) v.findViewById(R.id.status_badge);
        }
    }
}
