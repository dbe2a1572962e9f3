/*
 * RecyclerView adapter for a list of follow entries, each row showing an avatar, nickname, trimmed
 * create time, follow button, type tag and sex icon. The caller owns the list. setDataList,
 * addDataList and updateAttention change it without calling any notify method, so the caller must
 * notify afterwards. A follow tap goes to the registered OnFollowClickListener with the sender id
 * and the bound position. An avatar tap opens the sender's homepage through CalendarNavigator.
 */
package com.norvevia.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.bean.NewsAttentionBean;

import java.util.List;

import unnamed.ApiClient;
import unnamed.CalendarNavigator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class AttenttionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Kept by reference, not copied. addDataList appends to it, so the list passed in must accept
     * addAll.
     */
    private List<NewsAttentionBean.DataBean.PageListBean> dataList;
    private OnFollowClickListener listener;

    public AttenttionAdapter(Context context, List<NewsAttentionBean.DataBean.PageListBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttentionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_attention_layout, parent, false));
    }

    public void setDataList(List<NewsAttentionBean.DataBean.PageListBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Appends in place. The new rows appear only after the caller notifies the adapter.
     */
    public void addDataList(List<NewsAttentionBean.DataBean.PageListBean> newDataList) {
        this.dataList.addAll(newDataList);
    }

    public List<NewsAttentionBean.DataBean.PageListBean> getDataList() {
        return dataList;
    }


    /**
     * Changes only the bean at position. The button text and colours follow on the next bind of
     * that row.
     */
    public void updateAttention(int position, boolean isAttentionYou) {
        dataList.get(position).setAttentionYou(isAttentionYou);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        AttentionViewHolder viewHolder = (AttentionViewHolder) holder;
        final NewsAttentionBean.DataBean.PageListBean item = dataList.get(position);
        String url = item.getAttentionFilePath();
        // Three cases. No path gives the default icon. A path starting with "http" is loaded as
        // is. Any other path is joined to ApiClient.BASE_URL, so "/a.png" loads BASE_URL +
        // "/a.png". The last two show the default icon on error.
        if (url == null) {
            Glide.with(context)
                    .load(R.drawable.user_portrait_default_icon)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(viewHolder.avatarImage);
        } else  if (url.startsWith("http")) {
            Glide.with(context)
                    .load(url)
                    .apply(new RequestOptions().error(R.drawable.user_portrait_default_icon)
                            .transform(new CircleCrop()))
                    .into(viewHolder.avatarImage);
        } else {
            Glide.with(context)
                    .load(ApiClient.BASE_URL + url)
                    .apply(new RequestOptions().error(R.drawable.user_portrait_default_icon)
                            .transform(new CircleCrop())).into(viewHolder.avatarImage);
        }
        viewHolder.nicknameText.setText(item.getAttentionNickname());
        // Drops the first five characters, and the length check keeps at least two. For example, a
        // 10-character value shows its last 5. When the check fails, the view is cleared.
        if (item.getCreateTime() != null && item.getCreateTime().length() > 6) {
            String dateStr = item.getCreateTime().substring(5);
            viewHolder.timeText.setText(dateStr);
        } else {
            viewHolder.timeText.setText("");
        }
        viewHolder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is captured per bind, so a recycled row opens the homepage of its
                // latest item.
                CalendarNavigator.toUserHomepage(context, item.getSendUserId());
            }
        });
        // Both branches set text, background and text colour, so a recycled button never keeps the
        // other state.
        if(!item.isAttentionYou()){
            viewHolder.followButton.setText("加关注");
            viewHolder.followButton.setBackgroundResource(R.drawable.small_blue_button_bg);
            viewHolder.followButton.setTextColor(ContextCompat.getColor(context,R.color.white));
        }else {
            viewHolder.followButton.setText("相互关注");
            viewHolder.followButton.setBackgroundResource(R.drawable.small_gray_button_bg);
            viewHolder.followButton.setTextColor(ContextCompat.getColor(context,R.color.gray));
        }
        // Stores the position at bind time. The click reads it back from the tag, not from the
        // bound parameter.
        viewHolder.followButton.setTag(position);
        viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, taps on the follow button do nothing.
                if(listener!=null){
                    int position=(Integer) view.getTag();
                    listener.onFollowClick(item.getSendUserId(),position);
                }
            }
        });
        // TextUtils.equals treats a null type as unequal, so the tag shows only for exactly "0".
        if(TextUtils.equals(item.getType(),"0")){
            viewHolder.typeTag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.typeTag.setVisibility(View.GONE);
        }
        String sex = item.getSex();
        // A null or empty sex hides the icon. "0" shows the boy icon, and any other non-empty
        // value shows the girl icon.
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

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding does no findViewById
     * calls.
     */
    class AttentionViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarImage;
        TextView nicknameText;
        TextView timeText;
        Button followButton;
        TextView typeTag;
        ImageView sexIcon;
        public AttentionViewHolder(View itemView) {
            super(itemView);
            nicknameText = (TextView) itemView.findViewById(R.id.nicknameText);
            timeText = (TextView) itemView.findViewById(R.id.timeText);
            avatarImage = (ImageView) itemView.findViewById(R.id.avatarImage);
            followButton = (Button) itemView.findViewById(R.id.followButton);
            sexIcon = (ImageView) itemView.findViewById(R.id.sexIcon);
            typeTag=(TextView) itemView.findViewById(R.id.typeTag);
        }
    }

    public OnFollowClickListener getListener() {
        return listener;
    }

    public void setListener(OnFollowClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the sender id and the row position of the tapped follow button.
     */
    public interface OnFollowClickListener{
        void onFollowClick(String sendUserId, int position);
    }
}
