/*
 * Binds a list of followed-user entries to rows of the item_attention_follow layout, showing a
 * round avatar, nickname, introduction, three counts and a follow button whose label depends on
 * two follow flags. Tapping the avatar opens PersonalHomepageActivity for the followed user's id,
 * and tapping the button passes the entry and its bind-time position to OnAttentionClickListener.
 * getItems returns the same list the adapter renders, and setAttentionAt flips a flag on it in
 * place, so the caller has to refresh the affected row for the button to change.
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
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.mySet.PersonalHomepageActivity;
import com.norvevia.bean.FollowBean;

import java.util.List;

import unnamed.ApiClient;
import unnamed.ImageLoader;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class MyFollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Kept by reference from the constructor; it must be non-null because binding and getItemCount
     * read it without a check.
     */
    private List<FollowBean.DataBean.ListBean> items ;
    /**
     * Public as well as settable through setListener; while null, button taps are ignored.
     */
    public OnAttentionClickListener listener;

    public MyFollowAdapter(Context context, List<FollowBean.DataBean.ListBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every row, so viewType is never consulted.
        return new FollowViewHolder(LayoutInflater.from(context).inflate(R.layout.item_attention_follow,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FollowViewHolder myHolder = (FollowViewHolder) holder;
        // Declared final so the click handlers below can use this row's entry.
        final FollowBean.DataBean.ListBean item = items.get(position);
        String filePath = item.getFilePath();
        //头像
        if (filePath == null) {
            // A null path loads the default avatar. A path beginning with "http" is used as is,
            // and any other path is appended to ApiClient.fileBaseUrl, so even an empty path
            // becomes a base-URL request.
            ImageLoader.with(context).load(R.drawable.default_avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(myHolder.avatar);
        }else if (filePath.startsWith("http")) {
            ImageLoader.with(context).load(filePath).apply(new RequestOptions().placeholder(R.drawable.default_avatar).transform(new CircleCrop())).into(myHolder.avatar);
        } else {
            ImageLoader.with(context).load(ApiClient.fileBaseUrl+filePath).apply(new RequestOptions().placeholder(R.drawable.default_avatar).transform(new CircleCrop())).into(myHolder.avatar);
        }
        //名字
        myHolder.nickname.setText(item.getNickname());
        //简介
        String introduction = item.getPersonalIntroduction();
        // Null or empty introductions both show the fixed fallback sentence.
        if (TextUtils.isEmpty(introduction)) {
            myHolder.introduction.setText("用户很懒，什么都没留下~");
        }else {
            myHolder.introduction.setText(introduction);
        }

        //流书数
        myHolder.bookFlowCount.setText("流书 "+item.getBookFlowCount());
        //关注数
        myHolder.attentionCount.setText("关注 "+item.getAttentionYouCount());
        //粉丝数
        myHolder.fansCount.setText("粉丝 "+item.getAttentionMeCount());
        //关注按钮
        boolean attentionMe = item.isIsAttentionMe();
        boolean attentionYou = item.isIsAttentionYou();
        // Both followed branches use the gray style and differ only in label: mutual when
        // isAttentionMe is also true, otherwise the already-followed label. Unfollowed rows get
        // the orange add label.
        if (attentionYou) {
            if (attentionMe) {
                myHolder.attentionButton.setText("相互关注");
                myHolder.attentionButton.setBackgroundResource(R.drawable.bg_beijing_button_1);
                myHolder.attentionButton.setTextColor(ContextCompat.getColor(context,R.color.gray767b98));
            }else {
                myHolder.attentionButton.setText("已关注");
                myHolder.attentionButton.setBackgroundResource(R.drawable.bg_beijing_button_1);
                myHolder.attentionButton.setTextColor(ContextCompat.getColor(context,R.color.gray767b98));
            }
        }else {
            myHolder.attentionButton.setText("加关注");
            myHolder.attentionButton.setBackgroundResource(R.drawable.bg_beijing_button);
            myHolder.attentionButton.setTextColor(ContextCompat.getColor(context,R.color.fans_orange));
        }
        //设置头像点击事件
        myHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalHomepageActivity.class);
                // Uses the star user id, i.e. the followed user, as the profile to open.
                intent.putExtra("usersId", item.getStarUserId());
                intent.putExtra("isMyId", false);
                context.startActivity(intent);
            }
        });
        //设置关注按钮点击事件
        myHolder.attentionButton.setTag(position);
        // The position comes from the tag set during this bind, not from the adapter's current
        // layout.
        myHolder.attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int position = (int) v.getTag();
                    listener.onAttentionClick(item,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so removals by the caller need a matching notify call.
        return items.size();
    }
    /**
     * Caches the row's child views; unlike the fans row it has no sex icon, and the button id
     * differs.
     */
    class FollowViewHolder extends RecyclerView.ViewHolder{

        ImageView avatar;
        TextView nickname,introduction,bookFlowCount,attentionCount,fansCount,attentionButton;

        public FollowViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.high_avatar);
            nickname = itemView.findViewById(R.id.high_nickname);
            attentionCount = itemView.findViewById(R.id.attention_count);
            fansCount = itemView.findViewById(R.id.fans_count);
            attentionButton = itemView.findViewById(R.id.attention_button_follow);
            bookFlowCount = itemView.findViewById(R.id.attention_book_flow_count);
            introduction = itemView.findViewById(R.id.item_introduction);
        }
    }

    /**
     * Returns the live list rather than a copy; edits through it change what the adapter shows.
     */
    public List<FollowBean.DataBean.ListBean> getItems() {
        return items;
    }
    /**
     * Writes the negation of flag into isAttentionYou, so passing true clears the followed state
     * and passing false sets it; nothing is redrawn here.
     */
    public void setAttentionAt(int position,boolean flag){
        FollowBean.DataBean.ListBean item = items.get(position);
        if (flag){
            //此时已关注对方，点击后取消关注
            item.setIsAttentionYou(false);
        }else {
            item.setIsAttentionYou(true);
        }

    }

    public OnAttentionClickListener getListener() {
        return listener;
    }

    public void setListener(OnAttentionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the screen that performs the follow or unfollow request and then updates the
     * row.
     */
    public interface OnAttentionClickListener{
        void onAttentionClick(FollowBean.DataBean.ListBean item, int position);
    }
}
