/*
 * Binds a list of recommended-user records to RecyclerView rows. onCreateViewHolder inflates a
 * row, and UserViewHolder looks up its child views once. onBindViewHolder then fills those views
 * from the record at that position and attaches the click handlers. Taps on the follow button go
 * out through an AttentionClickListener that the host sets with setAttentionListener. Taps on the
 * profile or home area open the user's homepage when the stored login flag is true, and the login
 * screen otherwise.
 */
package com.norvevia.adapter;

import android.content.Context;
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
import com.norvevia.bean.RecommendUserBean;

import java.util.List;

import unnamed.ApiClient;
import unnamed.CalendarNavigator;
import unnamed.PrefsUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class UserRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Stored as the caller's own list, so getItemCount and onBindViewHolder always read whatever
     * that list currently holds.
     */
    private List<RecommendUserBean.DataBean> dataList;
    /**
     * Stays null until setAttentionListener is called; while null, tapping the follow button does
     * nothing.
     */
    private AttentionClickListener attentionListener;
    private boolean isLogin;

    public UserRecommendAdapter(Context context, List<RecommendUserBean.DataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
        // Login state is first read here, at construction. Both click handlers below read it again
        // when clicked.
        isLogin = PrefsUtils.getBoolean("isLogin", false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_user_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates UserViewHolder instances.
        final UserViewHolder userHolder = (UserViewHolder) holder;
        final RecommendUserBean.DataBean user = dataList.get(position);
        String avatarUrl = user.getFilePath();
        if(!TextUtils.isEmpty(avatarUrl)) {
            // 头像地址未变化时不重新加载
            if (!TextUtils.equals(avatarUrl, (String)userHolder.avatarView.getTag())) {
                // A value starting with "http" is loaded as given; any other value is treated as a
                // path and appended to ApiClient.imageBaseUrl.
                if (avatarUrl.startsWith("http")) {
                    Glide.with(context)
                            .load(avatarUrl)
                            .apply(new RequestOptions().placeholder(R.drawable.ic_default_avatar).transform(new CircleCrop()))
                            .into(userHolder.avatarView);
                } else {
                    Glide.with(context)
                            .load(ApiClient.imageBaseUrl + avatarUrl)
                            .apply(new RequestOptions().placeholder(R.drawable.ic_default_avatar).transform(new CircleCrop()))
                            .into(userHolder.avatarView);
                }
                // The tag is set after the load is started, so the next bind of this holder
                // compares against this URL.
                userHolder.avatarView.setTag(avatarUrl);
            }
        } else {
            Glide.with(context).load(R.drawable.ic_default_avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(userHolder.avatarView);
            // Clearing the tag makes any later non-empty URL differ from it, so the image is
            // loaded even if it matches the URL this view showed before the default avatar.
            userHolder.avatarView.setTag(null);
        }
        userHolder.nicknameView.setText(user.getNickname());
        String intro = user.getPersonalIntroduction();
        if(TextUtils.isEmpty(intro)) {
            userHolder.introView.setText("用户很懒，什么都没留下~");
        } else {
            userHolder.introView.setText(intro);
        }
        // Concatenating with an empty string hands setText a String; an int passed there would be
        // taken as a string resource id.
        userHolder.bookFlowCountView.setText(user.getBookFlowCount() + "");
        userHolder.attentionCountView.setText(user.getAttentionCount() + "");
        userHolder.fansCountView.setText(user.getFansCount() + "");
        String sex = user.getSex();
        // An empty value hides the icon, "0" shows the man icon, and any other non-empty value
        // shows the woman icon. Visibility is set in every branch because a recycled holder keeps
        // the previous row's state.
        if(TextUtils.isEmpty(sex)) {
            userHolder.sexIcon.setVisibility(View.GONE);
        } else if("0".equals(sex)) {
            userHolder.sexIcon.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.ic_man).into(userHolder.sexIcon);
        } else {
            userHolder.sexIcon.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.ic_woman).into(userHolder.sexIcon);
        }
        // Zero means not followed; any other value shows the followed state. Each branch sets
        // text, background and text colour, so a recycled row never keeps another row's style.
        if(user.getHasAttentionCount() == 0) {
            userHolder.attentionButton.setText("加关注");
            userHolder.attentionButton.setBackgroundResource(R.drawable.shape_btn_bg);
            userHolder.attentionButton.setTextColor(ContextCompat.getColor(context, R.color.blue_btn_bg_color));
        } else {
            userHolder.attentionButton.setText("已关注");
            userHolder.attentionButton.setBackgroundResource(R.drawable.shape_btn_bg_blue);
            userHolder.attentionButton.setTextColor(ContextCompat.getColor(context, R.color.main_color));
        }
        userHolder.attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(attentionListener != null) {
                    // Passes the position captured at bind time. The adapter changes no state
                    // here, so the listener must update the data and notify the adapter for the
                    // button to change.
                    attentionListener.onAttentionClick(user.getId(), user.getBeAttentionCount(), position);
                }
            }
        });
        userHolder.profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-reading the flag on each tap means a login that happens after the adapter was
                // built takes effect without recreating it.
                isLogin = PrefsUtils.getBoolean("isLogin", false);
                if(isLogin) {
                    CalendarNavigator.toUserHomepage(context, user.getId());
                } else {
                    CalendarNavigator.toLogin(context);
                }
            }
        });
        // Same behaviour as the profile area, so both parts of the row lead to the same place.
        userHolder.homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isLogin = PrefsUtils.getBoolean("isLogin", false);
                if(isLogin) {
                    CalendarNavigator.toUserHomepage(context, user.getId());
                } else {
                    CalendarNavigator.toLogin(context);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Each field is cast to the view type the layout must declare for that id; a mismatch fails
     * here, when the holder is created.
     */
    class UserViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nicknameView;
        ImageView sexIcon;
        TextView introView;
        TextView bookFlowCountView;
        TextView attentionCountView;
        TextView fansCountView;
        TextView attentionButton;
        RelativeLayout profileLayout;
        LinearLayout homeLayout;

        public UserViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.avatar_image);
            nicknameView = (TextView) itemView.findViewById(R.id.nickname_text);
            sexIcon = (ImageView) itemView.findViewById(R.id.sex_icon);
            introView = (TextView) itemView.findViewById(R.id.intro_text);
            bookFlowCountView = (TextView) itemView.findViewById(R.id.book_flow_count_text);
            attentionCountView = (TextView) itemView.findViewById(R.id.attention_count_text);
            fansCountView = (TextView) itemView.findViewById(R.id.fans_count_text);
            attentionButton = (TextView) itemView.findViewById(R.id.attention_btn);
            profileLayout = (RelativeLayout) itemView.findViewById(R.id.profile_info_layout);
            homeLayout = (LinearLayout) itemView.findViewById(R.id.personal_home_layout);
        }
    }

    /**
     * Implemented by the host, which receives the followed account's id, its follower count and
     * the row position.
     */
    public interface AttentionClickListener {
        void onAttentionClick(String attentionAccountId, int beAttentionCount, int position);
    }

    public AttentionClickListener getAttentionListener() {
        return attentionListener;
    }

    public void setAttentionListener(AttentionClickListener attentionListener) {
        this.attentionListener = attentionListener;
    }
}
