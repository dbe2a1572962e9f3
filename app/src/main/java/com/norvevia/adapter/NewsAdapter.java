/*
 * Shows notification rows in a RecyclerView. Each row has a fixed round cover image, the message
 * text, a shortened date, a title chosen by notification type and an optional tag. Callers fill
 * the list through setItems or addItems and must refresh the view themselves, since neither method
 * notifies. Tapping a row opens the medal or grade screen for the user id stored in preferences,
 * depending on which phrase the message text contains.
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
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.mySet.MyGradeActivity;
import com.norvevia.activity.mySet.MyMedalActivity;
import com.norvevia.bean.NewsBean;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import unnamed.PrefsUtils;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    /**
     * Starts empty so addItems and getItemCount work before setItems. setItems swaps in the
     * caller's own list object, so later changes the caller makes to that list also show here.
     */
    private List<NewsBean.DataBean.PageListBean> items = new ArrayList<>();

    public NewsAdapter(Context context){
        this.context = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news,parent,false));
    }

    public void setItems(List<NewsBean.DataBean.PageListBean> items){
        this.items = items;
    }

    public void addItems(List<NewsBean.DataBean.PageListBean> list){
        items.addAll(list);
    }

    public List<NewsBean.DataBean.PageListBean> getItems(){
        return items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NewsViewHolder){
            NewsViewHolder viewHolder = (NewsViewHolder) holder;

            // The cover is the same circle-cropped drawable on every row, whatever the item holds.
            Glide.with(context).load(R.drawable.icon_bg).apply(RequestOptions.bitmapTransform(
                    new CircleCrop()
            )).into(viewHolder.coverImage);

            final NewsBean.DataBean.PageListBean bean = items.get(position);
            final String content = bean.getContent();
            viewHolder.contentText.setText(content);
            // Only values longer than 6 characters are shown, with their first 5 characters cut
            // off, so a 16-character value shows its last 11. Otherwise dateText is left
            // untouched, and a reused row keeps the date it showed before.
            if (bean.getCreateTime() != null){
                if (bean.getCreateTime().length() > 6){
                    String date = bean.getCreateTime().substring(5);
                    viewHolder.dateText.setText(date);
                }
            }

            viewHolder.actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The medal phrase is checked first, so text containing both phrases opens the
                    // medal screen, and text with neither does nothing. The stored user id
                    // defaults to an empty string.
                    if (content.indexOf("点击查看我的勋章墙") != -1){
                        Intent intent = new Intent(context, MyMedalActivity.class);
                        intent.putExtra("usersId", PrefsUtils.getString(context, "usersId", ""));
                        context.startActivity(intent);
                    }else if (content.indexOf("点击查看等级详情") != -1){
                        Intent intent = new Intent(context, MyGradeActivity.class);
                        intent.putExtra("usersId", PrefsUtils.getString(context, "usersId", ""));
                        context.startActivity(intent);
                    }
                }
            });

            // Any notification type other than "4", null included, gets the level-up title. The
            // tag shows only for type "0", and TextUtils.equals treats a null type as no match.
            if ("4".equals(bean.getNotificationType())){
                viewHolder.titleText.setText("勋章获取");
            }else {
                viewHolder.titleText.setText("等级提升");
            }

            if (TextUtils.equals(bean.getType(), "0")){
                viewHolder.tagText.setVisibility(View.VISIBLE);
            }else {
                viewHolder.tagText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView tagText,titleText,contentText,dateText;
        ImageView coverImage;
        LinearLayout actionLayout;
        public NewsViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_title);
            contentText = view.findViewById(R.id.tv_info);
            dateText = view.findViewById(R.id.tv_time);
            coverImage = view.findViewById(R.id.iv_bg);
            actionLayout = view.findViewById(R.id.ll_go_detail);
            tagText = view.findViewById(R.id.tv_system_notify);
        }
    }
}
