/*
 * Binds browse-history entries to item_browse_record rows: a round avatar, nickname, optional
 * review, excerpt, a shortened time and a sex icon. Taps on the avatar, the user area and the
 * content area are only registered, so the library hands them to the adapter's child click
 * listener, which the host sets.
 */
package com.norvevia.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvevia.R;
import com.norvevia.bean.BrowseRecordBean;

import java.util.List;

import unnamed.ApiClient;
import unnamed.TextHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

/**
 * 浏览记录
 */
public class BrowseAdapter extends BaseQuickAdapter<BrowseRecordBean.DataBean.ListBean, BaseViewHolder> {
    public BrowseAdapter(@Nullable List<BrowseRecordBean.DataBean.ListBean> data) {
        super(R.layout.item_browse_record, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, BrowseRecordBean.DataBean.ListBean bean) {
        ImageView coverView = holder.getView(R.id.iv_cover);   //头像
        ImageView avatarView = holder.getView(R.id.iv_book); //性别
        String filePath = bean.getFilePath();      //头像路径
        // Only null gets the default round image. A path starting with "http" is loaded directly,
        // and any other path is prefixed with ApiClient.FILE_BASE_URL.
        if (filePath == null) {     //无头像
            Glide.with(mContext).load(Integer.valueOf(R.drawable.default_cover)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(coverView);
        } else {
            if (filePath.startsWith("http")) {
                Glide.with(mContext).load(filePath).apply(new RequestOptions().placeholder(R.drawable.default_cover).transform(new CircleCrop())).into(coverView);
            } else {
                Glide.with(mContext).load(ApiClient.FILE_BASE_URL + filePath).apply(new RequestOptions().placeholder(R.drawable.default_cover).transform(new CircleCrop())).into(coverView);
            }
        }
        holder.setText(R.id.tv_nickname, bean.getNickname());   //昵称
        // The review view is hidden when its formatted text is empty.
        if (TextUtils.isEmpty(TextHelper.format(bean.getIdea()))) { //书评
            holder.getView(R.id.tv_shuping).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_shuping).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_shuping, TextHelper.format(bean.getIdea()));
        }
        holder.setText(R.id.tv_content, TextHelper.format(bean.getSnippe()));   //书摘
        String createTime = bean.getCreateTime();    //创建时间
        // A time of ten or more characters loses its first five; for example "YYYY-MM-DD hh:mm"
        // becomes "MM-DD hh:mm". Shorter or empty values are shown unchanged.
        if(!TextUtils.isEmpty(createTime)&&createTime.length()>=10)
            createTime = createTime.substring(5);
        holder.setText(R.id.tv_time, createTime);   //时间
        String sex = bean.getSex();
        // "0" shows the female icon and "1" the male icon in iv_book; any other value, null
        // included, hides that view.
        if ("0".equals(sex)) {    //性别
            avatarView.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(Integer.valueOf(R.drawable.female)).into(avatarView);     //女
        } else if("1".equals(sex)){    //性别
            avatarView.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(Integer.valueOf(R.drawable.male)).into(avatarView);    //男
        } else {
            avatarView.setVisibility(View.GONE);    //无性别
        }
        holder.addOnClickListener(R.id.iv_cover);      //头像
        holder.addOnClickListener(R.id.rl_user);
        holder.addOnClickListener(R.id.ll_content);
    }
}
