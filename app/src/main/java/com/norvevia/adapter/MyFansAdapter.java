/*
 * Binds a list of fan entries to rows of the item_attention_fans layout in a RecyclerView, showing
 * a round avatar, nickname, introduction, three counts, a sex icon and a follow button per row.
 * Tapping the avatar opens PersonalHomepageActivity for that fan's user id, while tapping the
 * button passes the entry and its bind-time position to the registered OnAttentionClickListener.
 * The adapter holds the caller's list by reference, so setAttentionAt edits that shared entry in
 * place, and the row only shows the new state once it is bound again.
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
import com.norvevia.bean.FansBean;

import java.util.List;

import unnamed.ApiClient;
import unnamed.ImageLoader;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class MyFansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Read directly by binding and getItemCount, so it must not be null; changes the caller makes
     * appear after the adapter is notified.
     */
    private List<FansBean.DataBean.ListBean> items ;
    /**
     * Stays null until setListener is called; button taps do nothing meanwhile.
     */
    private OnAttentionClickListener listener;

    public MyFansAdapter(Context context, List<FansBean.DataBean.ListBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one view type exists, so viewType is ignored and every row gets a FansViewHolder.
        return new FansViewHolder(LayoutInflater.from(context).inflate(R.layout.item_attention_fans,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder creates nothing but FansViewHolder.
        FansViewHolder myHolder = (FansViewHolder) holder;
        final FansBean.DataBean.ListBean item = items.get(position);
        String filePath = item.getFilePath();
        //头像
        if (filePath == null) {
            // A null path loads the bundled default avatar; an empty path is not null and falls
            // through to the base-URL branch.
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
        // isEmpty treats null and "" alike, so either shows the fixed fallback text.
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
        if (!item.isIsAttentionYou()) {
            // With isAttentionYou false the button gets the orange style; every branch sets text,
            // background and color so a recycled row keeps nothing from the previous entry.
            myHolder.attentionButton.setText("加关注");
            myHolder.attentionButton.setBackgroundResource(R.drawable.bg_beijing_button);
            myHolder.attentionButton.setTextColor(ContextCompat.getColor(context,R.color.fans_orange));
        }else {
            // isAttentionMe is only consulted when isAttentionYou is true: true gives the mutual
            // label, false the cancel label, both in gray.
            if (item.isIsAttentionMe()){
                myHolder.attentionButton.setText("相互关注");
            }else {
                myHolder.attentionButton.setText("取消关注");
            }

            myHolder.attentionButton.setBackgroundResource(R.drawable.bg_beijing_button_1);
            myHolder.attentionButton.setTextColor(ContextCompat.getColor(context,R.color.gray767b98));
        }
        //性别
        String sex = item.getSex();
        // Sex is matched as a string: "0" and "1" choose an icon, and anything else, including
        // null, hides it. Visibility is set in every branch because recycled rows may have been
        // hidden before.
        if ("0".equals(sex)) {
            myHolder.sexIcon.setVisibility(View.VISIBLE);
            ImageLoader.with(context).load(R.drawable.icon_grid_man).into(myHolder.sexIcon);
        }else if ("1".equals(sex)) {
            myHolder.sexIcon.setVisibility(View.VISIBLE);
            ImageLoader.with(context).load(R.drawable.icon_woman).into(myHolder.sexIcon);
        }else {
            myHolder.sexIcon.setVisibility(View.GONE);
        }

        //设置头像点击事件
        myHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final item captured at bind time supplies the fan's user id for this row.
                Intent intent = new Intent(context, PersonalHomepageActivity.class);
                intent.putExtra("usersId", item.getFansUserId());
                intent.putExtra("isMyId", false);
                context.startActivity(intent);
            }
        });
        //设置关注按钮点击事件
        myHolder.attentionButton.setTag(position);
        // The tag holds the position from this bind, and the listener receives it together with
        // the item.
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
        return items.size();
    }

    /**
     * Looks up each child view once per inflated row so that binding does no findViewById calls.
     */
    class FansViewHolder extends RecyclerView.ViewHolder{

        ImageView avatar,sexIcon;
        TextView nickname,introduction,bookFlowCount,attentionCount,fansCount,attentionButton;

        public FansViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.high_avatar);
            nickname = itemView.findViewById(R.id.high_nickname);
            attentionCount = itemView.findViewById(R.id.attention_count);
            fansCount = itemView.findViewById(R.id.fans_count);
            attentionButton = itemView.findViewById(R.id.attention_button);
            sexIcon = itemView.findViewById(R.id.sex_icon);
            bookFlowCount = itemView.findViewById(R.id.attention_book_flow_count);
            introduction = itemView.findViewById(R.id.item_introduction);
        }
    }
    /**
     * Stores the opposite of flag in isAttentionYou, e.g. flag true (already following) becomes
     * false. Only the data changes; the caller must refresh the row.
     */
    public void setAttentionAt(int position,boolean flag){
        FansBean.DataBean.ListBean item = items.get(position);
        if (flag){
            //此时已关注对方，点击后取消关注
            item.setIsAttentionYou(false);
        }else {
            item.setIsAttentionYou(true);
        }

    }

    /**
     * Replaces any earlier listener; passing null turns button taps off.
     */
    public void setListener(OnAttentionClickListener listener) {
        this.listener = listener;
    }

    public OnAttentionClickListener getListener() {
        return listener;
    }

    public interface OnAttentionClickListener{
        void onAttentionClick(FansBean.DataBean.ListBean item, int position);
    }
}
