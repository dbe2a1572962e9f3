/*
 * Renders a book's detail screen as a mixed list: view type 1 is the book header (cover, name,
 * author, counts, subscribe and desk toggles), type 2 is one user's flow entry, and type 3 gets a
 * layout but no binding. Clicks are handed to the hosting BooKDetailActivity, which this code
 * casts mContext to, either through toggle methods or by starting BookFlowDetailActivity or
 * PersonalHomepageActivity with request code 2. Most entry actions first check the "isLogin"
 * preference and otherwise route to login with the stored source. Thumb-ups are delegated to an
 * OnThumbUpListener, and every navigation also reports the row's position to the
 * OnItemClickListener given to the constructor.
 */
package com.norvevia.adapter;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvevia.R;
import com.norvevia.activity.mySet.BooKDetailActivity;
import com.norvevia.activity.mySet.BookFlowDetailActivity;
import com.norvevia.activity.mySet.PersonalHomepageActivity;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.BasePopBean;
import com.norvevia.bean.MyBookDetailBean;
import com.norvevia.bean.MyBookNorveviaBean;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import unnamed.ImageLoadRequest;
import unnamed.ShareHelper;
import unnamed.ShareUtil.ShareCallback;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import unnamed.OnViewClickListener;
import unnamed.TimeTextFormatter;
import unnamed.TextHelper;
import unnamed.ImageLoader;
import unnamed.CalendarNavigator;
import unnamed.PrefsUtils;
import com.bumptech.glide.Glide;
import unnamed.UrlUtils;
import com.bumptech.glide.request.RequestOptions;

public class BookDetailNewAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private final int itemType = 2;
    /**
     * Extra target of the cover image load listener, so the cover loaded in the header row is also
     * applied to this caller-owned view.
     */
    private View header;
    private OnThumbUpListener listener;
    /**
     * Passed to CalendarNavigator.toLogin by login-gated clicks; it stays null until setSource is
     * called.
     */
    private String source;

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Receives the entry id, the row's position at click time and the entry itself; the adapter
     * does not change the praise count on its own.
     */
    public interface OnThumbUpListener {
        void onThumbUp(String id, int position, MyBookNorveviaBean.DataBean.ListBean itemt);
    }

    /**
     * Views outside the list that receive the book name and author each time a type 1 row binds.
     */
    private TextView titleView, authorView;
    /**
     * Reassigned from mContext at the start of every type 2 bind and read later by the click
     * handlers created there.
     */
    private BooKDetailActivity activity;
    private final unnamed.OnItemClickListener itemClickListener;

    /**
     * Registers a layout for each of the three view types; each entity's item type must be 1, 2 or
     * 3 for the base adapter to find a layout.
     */
    public BookDetailNewAdapter(List<MultiItemEntity> data, unnamed.OnItemClickListener itemClickListener, View header, TextView titleView, TextView authorView) {
        super(data);
        this.header = header;
        this.titleView = titleView;
        this.authorView = authorView;
        this.itemClickListener = itemClickListener;
        addItemType(1, 2131427538);
        addItemType(2, 2131427537);
        addItemType(3, 2131427563);

    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The instanceof checks mean an entity whose class does not match its view type is left
        // unbound instead of failing on a cast.
        switch (helper.getItemViewType()) {
            case 1: {
                if (item instanceof MyBookDetailBean.DataBean) {
                    bindBookDetail(helper, (MyBookDetailBean.DataBean) item);
                }
            }
            break;
            case 2: {
                if (item instanceof MyBookNorveviaBean.DataBean.ListBean) {
                    bindFlowItem(helper, (MyBookNorveviaBean.DataBean.ListBean) item);
                }
            }
            break;
            case 3: {

            }
            break;
        }
    }

    /**
     * Fills the header row from the book bean, mirrors name and author into the outside views, and
     * wires the two toggles to the activity.
     */
    private void bindBookDetail(final BaseViewHolder helper, MyBookDetailBean.DataBean item) {
        String bookCoverFilePath = item.getFilePath();
        ImageView iv_bookDetailMessageHead = helper.getView(R.id.iv_bookDetailMessageHead);
        ImageView iconImage1 = helper.getView(R.id.iv_icon);
        ImageView iconImage2 = helper.getView(R.id.iv_icon2);
        TextView tv_subscribe = helper.getView(R.id.tv_subscribe);
        TextView tv_desk = helper.getView(R.id.tv_desk);
        RequestOptions mImageOption = new RequestOptions();
        mImageOption.placeholder(2131230832);

        // The listener gets the same URL as the load and rounds with radius 4, animating the
        // result into the background image view and the header view as well as the cover.
        Glide.with(mContext).load(UrlUtils.getImageUrl(bookCoverFilePath))
                .listener(ImageLoadRequest.create(UrlUtils.getImageUrl(bookCoverFilePath))
                        .setRadius(4)
                        .addTarget((View) helper.getView(R.id.iv_bookDetailMessageHeadBg))
                        .addTarget(header).setAnimated(true))
                .apply(mImageOption)
                .into(iv_bookDetailMessageHead);
        helper.setText(R.id.tv_bookDetailMessageBookName, item.getBookName());
        helper.setText(R.id.tv_bookDetailMessageAuthor, "作者/" + item.getAuthor());

        // Re-run on every rebind of the header row, so the outside title always follows the latest
        // bound book.
        titleView.setText(item.getBookName());
        authorView.setText(item.getAuthor());

        // A zero count shows nothing instead of "0条流书"; for example, 5 becomes "5条流书".
        if (item.getAllCount() == 0) {
            helper.setText(R.id.tv_bookDetailMessageFlowCount, "");
        } else {
            helper.setText(R.id.tv_bookDetailMessageFlowCount, item.getAllCount() + "条流书");
        }
        helper.setText(R.id.tv_bookDetailMessageHit, item.getBrowseCount() + "人感兴趣");
        // The flags arrive as strings and only exactly "1" counts as true, so null or any other
        // value reads as not subscribed or not on the desk.
        final boolean isSubscribed = "1".equals(item.getHasSubscribe());
        final boolean isOnDesk = "1".equals(item.getHasDesk());
        final View ll_subscribe = helper.getView(R.id.ll_subscribe);
        final View ll_desk = helper.getView(R.id.ll_desk);

        setSubscribeState(isSubscribed, ll_subscribe, iconImage1, tv_subscribe);
        setDeskState(isOnDesk, ll_desk, iconImage2, tv_desk);

        // The handler captures the flag from this bind and asks the activity for the opposite
        // state; the row only changes once it is rebound with new data.
        ll_subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, " subscribe", "subscribe_bookdetail");
                ((BooKDetailActivity) mContext).toggleSubscribe(!isSubscribed);
            }
        });

        ll_desk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BooKDetailActivity) mContext).toggleAddToDesk(!isOnDesk);
            }
        });
    }

    /**
     * Binds one flow entry: avatar, text, optional note, counters, praise and gender icons, plus
     * click handlers that navigate, share or praise.
     */
    private void bindFlowItem(final BaseViewHolder helper, final MyBookNorveviaBean.DataBean.ListBean item) {
        activity = (BooKDetailActivity) mContext;
        //头像
        ImageView userIcon = helper.getView(R.id.civ_book_flow_top_item_icon);
        String iconPath = item.getUserCoverFilePath();
        if (mContext instanceof BooKDetailActivity) {
            ImageLoader.loadAvatar((BooKDetailActivity) mContext, iconPath, userIcon, 2131230904);
        }
        helper.setText(R.id.tv_book_flow_top_item_message, "" + TextHelper.formatText(item.getSnippe()));
        helper.setText(R.id.tv_book_flow_top_item_nick_name, item.getNickname());
        //卡批
        final View cardPatchLayout = helper.getView(R.id.iv_book_flow_top_item_card_patch);
        // TextUtils.isEmpty also treats null as empty, so a missing note hides the view instead of
        // showing blank text.
        if (TextUtils.isEmpty(TextHelper.formatText(item.getIdea()))) {
            cardPatchLayout.setVisibility(View.GONE);
        } else {
            cardPatchLayout.setVisibility(View.VISIBLE);
            helper.setText(R.id.iv_book_flow_top_item_card_patch, TextHelper.formatText(item.getIdea()));
        }

        final TextView tv_book_flow_top_item_praise = (TextView) helper.getView(2131297329);
        final ImageView iv_book_flow_top_item_constellation = (ImageView) helper.getView(R.id.iv_book_flow_top_item_constellation);
        helper.getView(R.id.tv_book_flow_top_item_comment);
        final View iv_book_flow_top_item_message = helper.getView(R.id.tv_book_flow_top_item_message);
        final View iv_book_flow_top_item_card_patch = helper.getView(R.id.iv_book_flow_top_item_card_patch);
        final View rl_book_flow_each_personpage = helper.getView(2131296873);
        // Counters show a label when zero and the number otherwise; for example, 12 thumb-ups show
        // "12" and 0 shows "赞".
        if (item.getThumbUpCount() == 0) {
            helper.setText(2131297329, "赞");
        } else {
            helper.setText(2131297329, item.getThumbUpCount() + "");
        }

        if (item.getCommentCount() == 0) {
            helper.setText(R.id.tv_book_flow_top_item_comment, "评论");
        } else {
            helper.setText(R.id.tv_book_flow_top_item_comment, item.getCommentCount() + "");
        }
        if (item.getShareCount() == 0) {
            helper.setText(2131297358, "分享");
        } else {
            helper.setText(2131297358, item.getShareCount() + "");
        }
        // Unlike the other counters, the read count is always shown as a number, including 0.
        helper.setText(2131297359, item.getBrowseNumber() + "阅读   ");
        TimeTextFormatter.showTime("" + item.getCreateTime(), (TextView) helper.getView(R.id.tv_book_flow_top_item_time));
        helper.addOnClickListener(R.id.tv_book_flow_top_item_message);

        // The message text and the note open the same detail screen with id and userId, without
        // any login check.
        iv_book_flow_top_item_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "bookFlowDetail", "bookdetail");
                Intent intent = new Intent(mContext, BookFlowDetailActivity.class);
                intent.putExtra("id", item.getId());
                intent.putExtra("userId", item.getUserId());
                // Starting from the activity field sends the result back to BooKDetailActivity
                // with request code 2.
                activity.startActivityForResult(intent, 2);

                // The position is read at click time, so it follows rows that moved after binding.
                itemClickListener.onItemClick(helper.getAdapterPosition());
            }
        });

        iv_book_flow_top_item_card_patch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "bookFlowDetail", "bookdetail");
                Intent intent = new Intent(activity, BookFlowDetailActivity.class);
                intent.putExtra("id", item.getId());
                intent.putExtra("userId", item.getUserId());
                activity.startActivityForResult(intent, 2);

                itemClickListener.onItemClick(helper.getAdapterPosition());
            }
        });

        // The name area and the avatar both open the poster's homepage when logged in, otherwise
        // the login flow with request code 2 and the source.
        rl_book_flow_each_personpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PrefsUtils.getBoolean("isLogin", false)) {
                    Intent intent = new Intent(activity, PersonalHomepageActivity.class);
                    intent.putExtra("usersId", item.getUserId());
                    activity.startActivityForResult(intent, 2);
                    itemClickListener.onItemClick(helper.getAdapterPosition());
                } else {
                    CalendarNavigator.toLogin(mContext, 2, source);
                }
            }
        });

        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PrefsUtils.getBoolean("isLogin", false)) {
                    Intent intent = new Intent(activity, PersonalHomepageActivity.class);
                    intent.putExtra("usersId", item.getUserId());
                    activity.startActivityForResult(intent, 2);
                    itemClickListener.onItemClick(helper.getAdapterPosition());
                } else {
                    CalendarNavigator.toLogin(mContext, 2, source);
                }
            }
        });

        // Opens the detail screen with isWrite set and the id as a string, and passes no userId.
        helper.getView(2131296750).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PrefsUtils.getBoolean("isLogin", false)) {
                    MobclickAgent.onEvent(mContext, "bookFlowDetail", "bookdetail");
                    Intent intent = new Intent(activity, BookFlowDetailActivity.class);
                    intent.putExtra("id", "" + item.getId());
                    intent.putExtra("isWrite", true);
                    activity.startActivityForResult(intent, 2);

                    itemClickListener.onItemClick(helper.getAdapterPosition());
                } else {
                    CalendarNavigator.toLogin(mContext, 2, source);
                }
            }
        });

        helper.getView(2131296808).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PrefsUtils.getBoolean("isLogin", false)) {
                    MobclickAgent.onEvent(mContext, " share", "main");
                    // Copies the entry's fields into the share bean; the entry id is set as both
                    // bookId and id.
                    BasePopBean bean = new BasePopBean();
                    bean.setUserCoverFilePath(item.getUserCoverFilePath());
                    bean.setBookCoverFilePath(item.getBookCoverFilePath());
                    bean.setIdea(item.getIdea());
                    bean.setAuthor(item.getAuthor());
                    bean.setBrowseNumber(item.getBrowseNumber());
                    bean.setSnippe(item.getSnippe());
                    bean.setDelFlag(item.getDelFlag());
                    bean.setUserId(item.getUserId());
                    bean.setBookName(item.getBookName());
                    bean.setBookId(item.getId());
                    bean.setCommentCount(item.getCommentCount());
                    bean.setShareCount(item.getShareCount());
                    bean.setCreateTime(item.getCreateTime());
                    bean.setNickname(item.getNickname());

                    bean.setId(item.getId());
                    bean.setThumbCount(item.getThumbUpCount());
                    // The result is posted to the main handler, so the count change and the list
                    // refresh run on that handler's thread.
                    ShareHelper.share(bean, v, (BooKDetailActivity) mContext, new ShareCallback() {
                        @Override
                        public void onResult(final String state) {
                            MyApplication.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Only a state of "1" counts, raising the local share count by
                                    // one; the whole list is redrawn because only this row's data
                                    // changed.
                                    if (TextUtils.equals("1", state)) {
                                        item.setShareCount(item.getShareCount() + 1);
                                        notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // Unlike the other gated actions, this login call passes no request code or
                    // source.
                    CalendarNavigator.toLogin(mContext);
                }
            }
        });
        helper.getView(R.id.ll_book_flow_top_item_praise).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (PrefsUtils.getBoolean("isLogin", false)) {
                    // With no listener set, a logged-in tap does nothing, and the analytics event
                    // is only logged when a listener exists.
                    if (listener != null) {
                        listener.onThumbUp(item.getId(), helper.getAdapterPosition(), item);
                        MobclickAgent.onEvent(mContext, " thumbsup", "bookdetail");
                    }
                } else {
                    CalendarNavigator.toLogin(mContext, 2, source);
                }
            }
        });

        final ImageView tv_book_flow_top_item_praise_icon = helper.getView(R.id.tv_book_flow_top_item_praise_icon);
        // Only "0" shows the not-praised icon and colour; any other value, null included, shows
        // the praised state.
        if ("0".equals(item.getHasThumbUp())) {

            Glide.with(activity).load(2131231609)
                    .into(tv_book_flow_top_item_praise_icon);
            tv_book_flow_top_item_praise.setTextColor(ContextCompat.getColor(activity, 2131099810));
        } else {

            Glide.with(activity).load(2131231592)
                    .into(tv_book_flow_top_item_praise_icon);
            tv_book_flow_top_item_praise.setTextColor(ContextCompat.getColor(activity, 2131099715));
        }

        // An empty or null sex hides the icon; "0" picks one drawable and every other value picks
        // the other.
        if (TextUtils.isEmpty(item.getSex())) {
            iv_book_flow_top_item_constellation.setVisibility(View.GONE);
        } else {
            iv_book_flow_top_item_constellation.setVisibility(View.VISIBLE);
            if ("0".equals(item.getSex())) {

                Glide.with(activity).load(2131230898).into(iv_book_flow_top_item_constellation);

            } else {

                Glide.with(activity).load(2131230915).into(iv_book_flow_top_item_constellation);
            }
        }

    }

    /**
     * One flag drives the row's selected state, icon, text colour and label together, so they
     * cannot disagree.
     */
    private void setSubscribeState(boolean isSubscribed, View ll_subscribe, ImageView iconImage1, TextView tv_subscribe) {
        ll_subscribe.setSelected(isSubscribed);
        iconImage1.setImageResource(isSubscribed ? 2131231409 : 2131231212);
        tv_subscribe.setTextColor(mContext.getResources().getColor(isSubscribed ? 2131099725 : 2131099712));
        tv_subscribe.setText(isSubscribed ? "已订阅本书" : "订阅本书");
    }

    /**
     * Same pattern as setSubscribeState, applied to the desk toggle.
     */
    private void setDeskState(boolean isOnDesk, View ll_desk, ImageView iconImage2, TextView tv_desk) {
        ll_desk.setSelected(isOnDesk);
        iconImage2.setImageResource(isOnDesk ? 2131231622 : 2131231544);
        tv_desk.setTextColor(mContext.getResources().getColor(isOnDesk ? 2131099725 : 2131099712));
        tv_desk.setText(isOnDesk ? "已添加到书桌" : "添加到书桌");
    }

    public OnThumbUpListener getListener() {
        return listener;
    }

    /**
     * Handlers read the field when clicked, so replacing the listener also affects rows that are
     * already bound.
     */
    public void setListener(OnThumbUpListener listener) {
        this.listener = listener;
    }
}
