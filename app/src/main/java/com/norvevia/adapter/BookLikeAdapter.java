/*
 * Binds each liked book excerpt to an item_recommend row and wires the row's taps to other
 * screens. convert draws the reader's round cover, the excerpt, the optional review, the like,
 * comment and share counts, the read count and the like icon. Row taps start the excerpt detail,
 * book detail or personal homepage screens through the hosting BookLikeActivity, all with request
 * code 2. The like button is only registered as a child click, so the activity handles it. A
 * successful share adds one to the bean's share count and redraws the list.
 */
package com.norvevia.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvevia.R;
import com.norvevia.activity.mySet.BooKDetailActivity;
import com.norvevia.activity.mySet.BookFlowDetailActivity;
import com.norvevia.activity.mySet.BookLikeActivity;
import com.norvevia.activity.mySet.PersonalHomepageActivity;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.BasePopBean;
import com.norvevia.bean.BookLikeBean;

import java.util.List;

import unnamed.ApiClient;
import unnamed.ShareUtil.ShareCallback;
import unnamed.TimeTextFormatter;
import unnamed.TextHelper;
import unnamed.ShareHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

/**
 * 点赞
 */
public class BookLikeAdapter extends BaseQuickAdapter<BookLikeBean.DataBean.ListBean, BaseViewHolder> {
    /**
     * Host activity, taken again from mContext on every bind; the click listeners below use it to
     * start screens for a result.
     */
    private BookLikeActivity activity;

    public BookLikeAdapter(@Nullable List<BookLikeBean.DataBean.ListBean> data) {
        super(R.layout.item_recommend, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final BookLikeBean.DataBean.ListBean bean) {
        String userCoverPath = bean.getUserCoverFilePath();       //读者封面路径
        ImageView coverView = helper.getView(R.id.iv_cover);        //读者封面
        // A null path shows the default round image and clears the tag, so a recycled view showing
        // an earlier path will load the next real path again.
        if (userCoverPath == null) {       //如果为空，默认图片
            Glide.with(mContext)
                    .load(Integer.valueOf(R.drawable.default_cover))
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(coverView);
            coverView.setTag(null);
        } else {         //封面转码显示
            // The tag holds the path this view last loaded, so rebinding the same row skips
            // another Glide request. A path starting with "http" is loaded as is; any other path
            // is treated as relative and prefixed with ApiClient.FILE_BASE_URL.
            if (!TextUtils.equals(userCoverPath, (String) coverView.getTag())) {
                if (userCoverPath.startsWith("http")) {
                    Glide.with(mContext).load(userCoverPath).apply(new RequestOptions()
                            .placeholder(R.drawable.default_cover)
                            .transform(new CircleCrop())).into(coverView);
                } else {
                    Glide.with(mContext).load(ApiClient.FILE_BASE_URL + userCoverPath)
                            .apply(new RequestOptions().placeholder(R.drawable.default_cover)
                                    .transform(new CircleCrop())).into(coverView);
                }
            }
            // The tag is updated even when the load was skipped, so it always matches the path
            // shown.
            coverView.setTag(userCoverPath);
        }

        TextView thumbUpText = helper.getView(R.id.tv_zan);      //赞
        TextView commentText = helper.getView(R.id.tv_comment);      //评论
        TextView shareText = helper.getView(R.id.tv_share);         //分享
        TextView timeText = helper.getView(R.id.tv_time);       //时间

        TimeTextFormatter.setTimeText(bean.getCreateTime(), timeText);
        helper.setText(R.id.tv_content, TextHelper.format(bean.getSnippe()));
        helper.setText(R.id.tv_book, bean.getBookName());
        helper.setText(R.id.tv_nickname, bean.getNickname());

        if (TextUtils.isEmpty(TextHelper.format(bean.getIdea()))) {
            helper.getView(R.id.tv_shuping).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_shuping).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_shuping, TextHelper.format(bean.getIdea()));
        }

        // Counts are written as text and then hidden when zero; for example, a bean with 0
        // comments and 3 likes shows "3" next to the like icon and hides tv_comment.
        helper.setText(R.id.tv_zan, bean.getThumbUpCount() + "");   //赞
        helper.setText(R.id.tv_comment, bean.getCommentCount() + "");       //评论
        helper.setText(R.id.tv_share, bean.getShareCount() + "");       //分享
        if (bean.getThumbUpCount() == 0) {      //赞为0
            thumbUpText.setVisibility(View.GONE);
        } else {           //不为0时显示
            thumbUpText.setVisibility(View.VISIBLE);
        }
        if (bean.getCommentCount() == 0) {      //评论为0
            commentText.setVisibility(View.GONE);
        } else {           //不为0时显示
            commentText.setVisibility(View.VISIBLE);
        }
        if (bean.getShareCount() == 0) {      //分享为0
            shareText.setVisibility(View.GONE);
        } else {           //不为0时显示
            shareText.setVisibility(View.VISIBLE);
        }
        // The read count is shown followed by the "阅读" suffix, with no check for zero.
        helper.setText(R.id.tv_read, bean.getBrowseNumber() + "阅读");  //阅读量

        // The adapter must be built with a BookLikeActivity context, or this cast throws
        // ClassCastException on the first bind.
        activity = (BookLikeActivity) mContext;
        helper.getView(R.id.tv_content).setOnClickListener(new View.OnClickListener() {   //书摘
            @Override
            public void onClick(View v) {
                // The excerpt and the review text open the same detail screen with the same
                // extras. The id and owner user id are turned into strings, and the result returns
                // to the activity under request code 2.
                Intent intent = new Intent(mContext, BookFlowDetailActivity.class);   //书摘详情
                intent.putExtra("id", "" + bean.getId());
                intent.putExtra("userId", "" + bean.getBookFlowOwerUserId());
                activity.startActivityForResult(intent, 2);
            }
        });

        helper.getView(R.id.tv_shuping).setOnClickListener(new View.OnClickListener() {//书评
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BookFlowDetailActivity.class);   //书摘详情
                intent.putExtra("id", "" + bean.getId());
                intent.putExtra("userId", "" + bean.getBookFlowOwerUserId());
                activity.startActivityForResult(intent, 2);
            }
        });

        helper.getView(R.id.rl_top).setOnClickListener(new View.OnClickListener() { //书籍布局
            @Override
            public void onClick(View v) {
                // The book area opens the book detail screen, passing the book id as a string.
                Intent intent = new Intent(mContext, BooKDetailActivity.class);
                intent.putExtra("bookId", "" + bean.getBookId());
                Log.e("id", bean.getBookId() + "   BookId= " + bean.getBookId());
                activity.startActivityForResult(intent, 2);
            }
        });
        helper.getView(R.id.ll_comment).setOnClickListener(new View.OnClickListener() {     //评论
            @Override
            public void onClick(View v) {
                // Uses getBookFlowId when it is non-empty and falls back to the bean's own id
                // otherwise. isWrite asks the detail screen to open ready for a new comment.
                Intent intent = new Intent(mContext, BookFlowDetailActivity.class);      //书摘详情
                if (TextUtils.isEmpty(bean.getBookFlowId())) {
                    intent.putExtra("id", "" + bean.getId());
                } else {
                    intent.putExtra("id", "" + bean.getBookFlowId());
                }
                intent.putExtra("userId", "" + bean.getBookFlowOwerUserId());
                intent.putExtra("isWrite", true);   //可写评论
                activity.startActivityForResult(intent, 2);
            }
        });
        // The like tap is not handled here; the library routes it to the adapter's item child
        // click listener, which the activity sets.
        helper.addOnClickListener(R.id.iv_like);     //点赞
        helper.getView(R.id.iv_share).setOnClickListener(new View.OnClickListener() {     //分享
            @Override
            public void onClick(View v) {
                // Copies the row's data into the popup bean for sharing. bookCount and
                // bookFlowCount are fixed at 0, and the comment and thumb counts come from
                // getCommentNum and getThumbUpNum.
                BasePopBean basePopBean = new BasePopBean();
                basePopBean.setUserCoverFilePath(bean.getUserCoverFilePath());
                basePopBean.setBookCoverFilePath(bean.getBookCoverFilePath());
                basePopBean.setBookCount(0);
                basePopBean.setIdea(bean.getIdea());
                basePopBean.setAuthor(bean.getAuthor());
                basePopBean.setBrowseNumber(bean.getBrowseNumber());
                basePopBean.setSnippe(bean.getSnippe());
                basePopBean.setDelFlag(bean.getDelFlag());
                basePopBean.setUserId(bean.getUserId());
                basePopBean.setBookName(bean.getBookName());
                basePopBean.setBookId(bean.getBookId());
                basePopBean.setCommentCount(bean.getCommentNum());
                basePopBean.setShareCount(bean.getShareCount());
                basePopBean.setBookFlowCount(0);
                basePopBean.setCreateTime(bean.getCreateTime());
                basePopBean.setNickname(bean.getNickname());
                basePopBean.setId(bean.getId());
                basePopBean.setThumbCount(bean.getThumbUpNum());
                ShareHelper.share(basePopBean, v, (BookLikeActivity) mContext, new ShareCallback() {
                    @Override
                    public void onResult(final String result) {
                        // The result is handled through MyApplication.mainHandler, so the bean
                        // change and the list refresh run on that handler's thread.
                        MyApplication.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only a result of "1" counts as a finished share. It adds one to
                                // the share count held in the bean and redraws every row, so the
                                // new count appears without reloading data.
                                if (TextUtils.equals("1", result)) {
                                    bean.setShareCount(bean.getShareCount() + 1);
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });
            }
        });

        ImageView thumbsDown = helper.getView(R.id.iv_thumb_up);
        // A status of "0" shows the likehig icon with a gray count; any other value, null
        // included, shows likegray with the theme color.
        if (TextUtils.equals("0", bean.getiThumbUpTooStatus())) {     //点赞状态
            Glide.with(mContext).load(Integer.valueOf(R.drawable.likehig)).into(thumbsDown);
            thumbUpText.setTextColor(ContextCompat.getColor(mContext, R.color.my_count_style_color_gray));
        } else {
            Glide.with(mContext).load(Integer.valueOf(R.drawable.likegray)).into(thumbsDown);
            thumbUpText.setTextColor(ContextCompat.getColor(mContext, R.color.colorAppTheme));
        }
        helper.getView(R.id.rl_top2).setOnClickListener(new View.OnClickListener() {   //个人首页
            @Override
            public void onClick(View v) {
                // The owner id is passed unconverted under the "usersId" key, not as a string like
                // the other extras.
                Intent intent = new Intent(activity, PersonalHomepageActivity.class);
                intent.putExtra("usersId", bean.getBookFlowOwerUserId());
                activity.startActivityForResult(intent, 2);
            }
        });
    }
}
