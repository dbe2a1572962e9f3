/*
 * Feeds a RecyclerView with a mixed list in which each element's runtime class picks the row
 * layout: a profile header, a three-tab bar, book-excerpt posts, and medal groups, with any other
 * object falling into the medal row. Binding reads fields the host sets through setters, and it
 * also writes adapter-wide state that later binds and clicks read. When the tab row binds, it
 * stores its TitleType so that post rows can decide whether to show the comment button, so that
 * row must bind before the posts. Clicks on the tabs change currentTab, which controls how every
 * post row formats its counts and handles likes. Clicks are reported to the Listener, the
 * TabChangeListener and the ItemActionListener, and some clicks start activities through the host
 * activity.
 */
package com.norvevia.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvevia.activity.mySet.BooKDetailActivity;
import com.norvevia.activity.mySet.BookFlowDetailActivity;
import com.norvevia.activity.mySet.MyFansActivity;
import com.norvevia.activity.mySet.MyFollowActivity;
import com.norvevia.activity.mySet.MyGradeActivity;
import com.norvevia.activity.mySet.PersonalHomepageActivity;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.NorveViaBean;
import com.norvevia.bean.MediaBean;
import com.norvevia.bean.MyBookBean;
import com.norvevia.bean.PersonHomepageMedalBean;
import com.norvevia.bean.PersonHomepagebean;
import com.norvevia.bean.TitleType;
import com.norvevia.bean.UserDetailDaoBean;
import com.norvevia.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import unnamed.ApiClient;
import unnamed.ImageLoader;
import unnamed.ItemActionListener;
import unnamed.MediaGridAdapter;
import unnamed.OnViewClickListener;
import unnamed.PrefsUtils;
import unnamed.TabChangeListener;
import unnamed.TextHelper;
import unnamed.TimeTextFormatter;
import unnamed.CalendarNavigator;
import unnamed.ToastUtils;

/**
 * Row kinds are the four VIEW_TYPE constants, picked by the class of each list element in
 * getItemViewType. Each kind has its own inner ViewHolder, which onBindViewHolder recognises again
 * with instanceof.
 */
public class PersonHomepageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_PERSON = 1;
    private static final int VIEW_TYPE_TITLE = 2;
    private static final int VIEW_TYPE_BOOK = 3;
    private static final int VIEW_TYPE_MEDAL = 4;
    /**
     * The same object as context, cast once in the constructor so that detail screens can be
     * started for a result with request code 2.
     */
    private final PersonalHomepageActivity homeActivity;
    private final int fixedType = 2;
    /**
     * Used to inflate rows, load images, resolve colours, start activities and reach the clipboard
     * service.
     */
    private Activity context;
    /**
     * Shared with the caller, who can hold heterogeneous row objects in it. Positions into this
     * list are the positions the adapter reports, so edits to it need the matching notify call.
     */
    private List<Object> data;
    private final LinearLayout headerLayout;
    /**
     * Optional. Every click path that calls it checks for null first, and the tab and content
     * clicks do nothing at all while it is unset.
     */
    private Listener listener;
    /**
     * Set by the host through setMyFollow. It swaps the follow button for the calendar button,
     * enables the level click, and shows the private and page markers and the comment button on
     * posts.
     */
    private boolean myFollow = false;
    /**
     * Which tab (1, 2 or 3) is active. Post rows read it at bind time for count text and like
     * status, and at click time for the avatar and like handling. It changes only in the tab click
     * handlers.
     */
    private int currentTab = 1;
    /**
     * Told the new tab number before the tab row redraws itself. It is not null-checked, so it
     * must be non-null whenever a tab is clicked while the listener is set.
     */
    private final TabChangeListener tabListener;
    /**
     * Replaced on every bind of the profile header row. The header's click handlers read this
     * field when they fire, not the value that was current when they were attached.
     */
    private UserDetailDaoBean userDetail;
    /**
     * Passed unchanged to Listener.onAttention when the follow button is clicked. It comes only
     * from setUsersId and is not taken from the bound profile.
     */
    private String usersId;
    private TitleType selectedTitle; // 决定评论按钮是否显示
    /**
     * Told the bind-time position whenever a post row opens content, the book detail, the flow
     * detail or another user's homepage.
     */
    private final ItemActionListener itemListener;
    private boolean refreshPending = false; // 为true时下次绑定会重新加载头部图片

    /**
     * The activity passed in must be a PersonalHomepageActivity, because the cast below throws
     * ClassCastException for any other activity. The list is stored by reference and is not
     * copied.
     */
    public PersonHomepageAdapter(Activity context, List<Object> data, ItemActionListener itemListener, TabChangeListener tabListener, LinearLayout headerLayout) {
        this.context = context;
        this.data = data;
        this.itemListener = itemListener;
        this.tabListener = tabListener;
        this.homeActivity =(PersonalHomepageActivity) context;
        this.headerLayout = headerLayout;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in a fixed order: PersonHomepagebean, then TitleType, then
        // MyBookBean.DataBean.ListBean. Any other class, including a null element, becomes
        // VIEW_TYPE_MEDAL, but only PersonHomepageMedalBean rows are filled in when bound.
        Object bean = data.get(position);
        if (bean instanceof PersonHomepagebean) {
            return VIEW_TYPE_PERSON;
        } else if (bean instanceof TitleType){
            return VIEW_TYPE_TITLE;
        } else if (bean instanceof MyBookBean.DataBean.ListBean){
            return VIEW_TYPE_BOOK;
        }
        return VIEW_TYPE_MEDAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type inflates its own layout resource, without attaching it to the parent, and
        // wraps it in the matching holder. The final else catches VIEW_TYPE_MEDAL and any unknown
        // type.
        if (viewType == VIEW_TYPE_PERSON) {
            return new PersonViewHolder(LayoutInflater.from(context).inflate(2131427587, parent, false));
        } else if (viewType == VIEW_TYPE_TITLE){
            return new TabViewHolder(LayoutInflater.from(context).inflate(2131427591, parent, false));
        } else if (viewType == VIEW_TYPE_BOOK){
            return new BookViewHolder(LayoutInflater.from(context).inflate(2131427590, parent, false));
        } else {
            return new MedalViewHolder(LayoutInflater.from(context).inflate(2131427588, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder class rather than on the view type, then checks the element class
        // again, so a holder paired with an element of an unexpected class is left unbound.
        if (holder instanceof PersonViewHolder) {
            PersonViewHolder realHolder = (PersonViewHolder) holder;
            Object bean = data.get(position);
            if (bean instanceof PersonHomepagebean) {
                // Stored in the shared field so that the follow, fans and calendar clicks below
                // read the most recent profile.
                userDetail = ((PersonHomepagebean) bean).getUserDetailBean();
                if (userDetail != null) {
                    String filePath = userDetail.getFilePath();
                    // Relative paths are turned into full URLs by prefixing ApiClient.baseUrl, so
                    // a path "/a.png" becomes baseUrl + "/a.png". A path that starts with "http"
                    // or is empty is left unchanged.
                    if (!TextUtils.isEmpty(filePath) && !filePath.startsWith("http")) filePath = ApiClient.baseUrl + filePath;
                    // The background view's tag records that the images were already loaded, so
                    // rebinding the header does not reload the avatar and background each time. A
                    // pending refresh request forces one reload.
                    if (TextUtils.isEmpty((String) realHolder.backgroundImage.getTag()) || refreshPending) {
                        // The flag is cleared as soon as it is consumed, so one requestRefresh
                        // call causes exactly one reload, on the next header bind.
                        if (refreshPending) refreshPending = false;
                        ImageLoader.loadAvatar(context, filePath, realHolder.avatarImage, 2131230904);
                        ImageLoader.loadRounded(context, filePath, 24, realHolder.backgroundImage);
                        // Any non-empty tag value will skip later loads. The string itself is
                        // never compared.
                        realHolder.backgroundImage.setTag("true");
                    }
                    Log.d("test", "数据：" + userDetail.toString());
                    String nickName = userDetail.getNickname();
                    realHolder.nicknameText.setText(nickName);
                    // An empty or null introduction shows a placeholder line saying the user has
                    // no signature yet.
                    realHolder.introductionText.setText(TextUtils.isEmpty(userDetail.getPersonalIntroduction())?"此用户还没有签名~":userDetail.getPersonalIntroduction());
                    realHolder.thumbUpText.setText("获赞 " + userDetail.getThumbUpCounts());
                    realHolder.followText.setText("关注 " + userDetail.getFansNum());
                    realHolder.fansText.setText("粉丝 " + userDetail.getStarNum());
                    // 男女
                    if("0".equals(userDetail.getSex())) {
                        // A sex value of exactly "0" picks the first icon. Anything else,
                        // including null, picks the second icon. The icon is made visible either
                        // way.
                        ImageLoader.load(context, 2131230898, realHolder.sexImage);
                        realHolder.sexImage.setVisibility(View.VISIBLE);
                    }else {
                        ImageLoader.load(context, 2131230915, realHolder.sexImage);
                        realHolder.sexImage.setVisibility(View.VISIBLE);
                    }
                    realHolder.levelText.setText("LV " + userDetail.getGrade());
                    String isAttention = userDetail.getAttentionStatus();
                    // Status "1" or "2" shows the follow label with one background and text
                    // colour. Any other value, including null, shows the unfollow label and the
                    // other style.
                    if ("1".equals(isAttention) || "2".equals(isAttention)) { // 1、2显示加关注 其他为取消关注
                        realHolder.attentionText.setText("加关注");
                        realHolder.attentionText.setBackgroundResource(2131231019);
                        realHolder.attentionText.setTextColor(ContextCompat.getColor(context, 2131099891));
                    } else {
                        realHolder.attentionText.setText("取消关注");
                        realHolder.attentionText.setBackgroundResource(2131231026);
                        realHolder.attentionText.setTextColor(ContextCompat.getColor(context, 2131099709));
                    }
                    // When myFollow is set, the follow button is hidden and the calendar button is
                    // shown in its place. Otherwise the reverse. Both visibilities are set on each
                    // bind so a reused header never shows both.
                    if (myFollow) {
                        realHolder.attentionText.setVisibility(View.GONE);
                        realHolder.calendarText.setVisibility(View.VISIBLE);
                    } else {
                        realHolder.attentionText.setVisibility(View.VISIBLE);
                        realHolder.calendarText.setVisibility(View.GONE);
                    }
                }
                // Listeners are attached again on each bind and replace the earlier ones. They
                // open the list screens for the current userDetail id, and do nothing until a
                // profile has been bound.
                realHolder.followText.setOnClickListener(new View.OnClickListener() { //关注人数
                    @Override
                    public void onClick(View v) {
                        if (userDetail != null) {
                            Intent intentFollow = new Intent(context, MyFollowActivity.class);
                            intentFollow.putExtra("usersId", userDetail.getId());
                            intentFollow.putExtra("isMyFolloe", myFollow);
                            context.startActivity(intentFollow);
                        }
                    }
                });
                realHolder.fansText.setOnClickListener(new View.OnClickListener() { //粉丝人数
                    @Override
                    public void onClick(View v) {
                        if (userDetail != null) {
                            Intent intentFans = new Intent(context, MyFansActivity.class);
                            intentFans.putExtra("usersId", userDetail.getId());
                            intentFans.putExtra("isMyFans", myFollow);
                            context.startActivity(intentFans);
                        }
                    }
                });
                // The level screen opens only when myFollow is set, and it receives the "usersId"
                // stored in preferences (default empty), not the id of the profile shown.
                realHolder.levelText.setOnClickListener(new View.OnClickListener() { //等级
                    @Override
                    public void onClick(View v) {
                        if (myFollow) {
                            Intent intentGrade = new Intent(context, MyGradeActivity.class);
                            intentGrade.putExtra("usersId", PrefsUtils.getString(context, "usersId", ""));
                            context.startActivity(intentGrade);
                        }
                    }
                });
                // Also logs an analytics event before the listener is told. Nothing happens if no
                // listener is set.
                realHolder.attentionText.setOnClickListener(new View.OnClickListener() { //加关注
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            MobclickAgent.onEvent(context, " attention", "attention_personHomepage");
                            listener.onAttention(usersId);
                        }
                    }
                });
                realHolder.calendarText.setOnClickListener(new View.OnClickListener() { //日历
                    @Override
                    public void onClick(View view) {
                        // userDetail can still be null here if the header element carried no
                        // profile.
                        CalendarNavigator.openProfileEditor(context, userDetail);
                    }
                });
            }
        } else if (holder instanceof TabViewHolder){
            TabViewHolder realHolder = (TabViewHolder) holder;
            Object bean = data.get(position);
            // The highlighted tab comes from the TitleType stored in the list, so a rebound or
            // recycled tab row shows the selection that was last written into it. Any value other
            // than 1 or 2 highlights the third tab.
            if (bean instanceof TitleType) {
                TitleType title = (TitleType) bean;
                if (title.getSelectedItem() == 1) {
                    realHolder.resetTabs();
                    realHolder.firstIndicator.setVisibility(View.VISIBLE);
                    realHolder.firstTitle.setTextColor(ContextCompat.getColor(context, 2131099709));
                } else if (title.getSelectedItem() == 2){
                    realHolder.resetTabs();
                    realHolder.secondIndicator.setVisibility(View.VISIBLE);
                    realHolder.secondTitle.setTextColor(ContextCompat.getColor(context, 2131099709));
                } else {
                    realHolder.resetTabs();
                    realHolder.thirdIndicator.setVisibility(View.VISIBLE);
                    realHolder.thirdTitle.setTextColor(ContextCompat.getColor(context, 2131099709));
                }
                realHolder.firstTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks do nothing until a listener is set. For the first tab,
                        // onFirstTabClick runs before currentTab changes. The second and third
                        // tabs update currentTab and tabListener first, so their callbacks already
                        // see the new tab.
                        if (listener != null) {
                            listener.onFirstTabClick();
                            currentTab = 1;
                            tabListener.onTabChanged(1);
                            realHolder.resetTabs();
                            realHolder.firstIndicator.setVisibility(View.VISIBLE);
                            realHolder.firstTitle.setTextColor(ContextCompat.getColor(context, 2131099709));
                            // Writing the choice back into the TitleType keeps it across rebinds,
                            // because this row is restyled directly here and no notify call is
                            // made.
                            title.setSelectedItem(1);
                        }
                    }
                });
                realHolder.secondTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            currentTab = 2;
                            tabListener.onTabChanged(2);
                            listener.onSecondTabClick();
                            realHolder.resetTabs();
                            realHolder.secondIndicator.setVisibility(View.VISIBLE);
                            realHolder.secondTitle.setTextColor(ContextCompat.getColor(context, 2131099709));
                            title.setSelectedItem(2);
                        }
                    }
                });
                realHolder.thirdTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            currentTab = 3;
                            tabListener.onTabChanged(3);
                            listener.onThirdTabClick();
                            realHolder.resetTabs();
                            realHolder.thirdIndicator.setVisibility(View.VISIBLE);
                            realHolder.thirdTitle.setTextColor(ContextCompat.getColor(context, 2131099709));
                            title.setSelectedItem(3);
                        }
                    }
                });
                // Remembered for the post rows' comment-button check. It is replaced each time a
                // tab row binds.
                this.selectedTitle = title;
            }
        } else if (holder instanceof BookViewHolder) {
            BookViewHolder realHolder = (BookViewHolder) holder;
            Object bean = data.get(position);
            if (bean instanceof MyBookBean.DataBean.ListBean) {
                MyBookBean.DataBean.ListBean data = (MyBookBean.DataBean.ListBean) bean;
                if (data != null) {
                    // 头像
                    String userCoverFilePath = data.getUserCoverFilePath();
                    // An empty path loads the default avatar resource and clears the tag.
                    if (TextUtils.isEmpty(userCoverFilePath)) {
                        ImageLoader.loadAvatar(context, 2131230904,realHolder.avatarImage);
                        realHolder.avatarImage.setTag(null);
                    } else {
                        // 地址变化时才重新加载
                        if (!TextUtils.equals((String) realHolder.avatarImage.getTag(), userCoverFilePath)) {
                            ImageLoader.loadAvatar(context, userCoverFilePath, realHolder.avatarImage, 2131230904);
                        }
                        // The tag holds the URL last loaded into this recycled avatar, so
                        // rebinding the same item skips the load. For example, a tag of "x.png"
                        // and a path of "x.png" give no reload, while a null tag after an empty
                        // path forces one.
                        realHolder.avatarImage.setTag(userCoverFilePath);
                    }
                    // 关于图书的信息
                    ImageLoader.load((Context) context, data.getBookCoverFilePath(), realHolder.bookCoverImage, 2131230832);
                    // Passed through TextHelper.format. The empty-string concatenation turns a
                    // null result into the text "null" rather than passing null to setText.
                    realHolder.snippetText.setText(""+ TextHelper.format(data.getSnippe()));
                    realHolder.nicknameText.setText(data.getNickname());
                    String idea = data.getIdea();
                    // The idea line is hidden when it is empty after formatting, so posts without
                    // an idea take no space.
                    idea = TextHelper.format(idea);
                    if (TextUtils.isEmpty(idea)) {
                        realHolder.ideaText.setVisibility(View.GONE);
                    } else {
                        realHolder.ideaText.setVisibility(View.VISIBLE);
                        realHolder.ideaText.setText(idea);
                    }
                    // The count is followed by a label meaning book flows and an arrow, and the
                    // flowDetailLayout click below opens that detail.
                    realHolder.flowCountText.setText(data.getFlowCount() + "条流书 >");
                    // 书籍的信息
                    realHolder.bookInfoText.setText(data.getBookName() + "/" + data.getAuthor());
                    // Both markers are reset to hidden first, because holders are recycled and
                    // only tab 1 with myFollow set shows them again.
                    realHolder.privateImage.setVisibility(View.GONE);
                    realHolder.pageText.setVisibility(View.GONE);
                    if (currentTab == 1) {
                        // 点赞 - 需要处理负数
                        if (data.getThumbUpCount() == 0) {
                            // Zero shows the word "like" in place of a number, and a negative
                            // count shows no text. For example, -1 shows "" and 3 shows "3".
                            // Comment and share counts use the same zero-to-word rule.
                            realHolder.thumbUpText.setText("点赞");
                        } else if (data.getThumbUpCount() < 0) {
                            realHolder.thumbUpText.setText("");
                        } else {
                            realHolder.thumbUpText.setText(data.getThumbUpCount() + "");
                        }
                        // 评论数
                        if (data.getCommentCount() == 0) {
                            realHolder.commentText.setText("评论");
                        } else {
                            realHolder.commentText.setText(data.getCommentCount() + "");
                        }
                        // 转发
                        if (data.getShareCount() == 0) {
                            realHolder.shareText.setText("转发");
                        } else {
                            realHolder.shareText.setText(data.getShareCount() + "");
                        }
                        // Private posts are marked when getPrivatePush equals "1". A non-empty
                        // page is shown with a "P " prefix, so "12" becomes "P 12".
                        if (myFollow) {
                            // 私密标志
                            if (TextUtils.equals(data.getPrivatePush(), "1")) {
                                realHolder.privateImage.setVisibility(View.VISIBLE);
                            } else {
                                realHolder.privateImage.setVisibility(View.GONE);
                            }
                            // 页码标志
                            String page = data.getPage();
                            if (!TextUtils.isEmpty(page)) {
                                realHolder.pageText.setVisibility(View.VISIBLE);
                                realHolder.pageText.setText("P " + page);
                            } else {
                                realHolder.pageText.setVisibility(View.GONE);
                            }
                        }
                    } else if (currentTab == 2) {
                        // 点赞
                        realHolder.thumbUpText.setText(data.getThumbUpCount() + "");
                        // 评论数
                        realHolder.commentText.setText(data.getCommentCount() + "");
                        // 转发
                        realHolder.shareText.setText(data.getShareCount() + "");
                        // On tab 2 the numbers are written first, and zero counts are then
                        // overwritten with the same words as tab 1. Negative like counts are shown
                        // as numbers here, unlike on tab 1. On tab 3 these three texts are not set
                        // by this method.
                        if (data.getThumbUpCount() == 0) {
                            realHolder.thumbUpText.setText("点赞");
                        }
                        if (data.getCommentCount() == 0) {
                            realHolder.commentText.setText("评论");
                        }
                        if (data.getShareCount() == 0) {
                            realHolder.shareText.setText("转发");
                        }
                    }
                    // 浏览量
                    realHolder.browseText.setText(data.getBrowseNumber() + " 阅读");
                    // 时间
                    if (data.getCreateTime() != null && data.getCreateTime().length() > 10) {
                        // Only timestamps longer than 10 characters are formatted. Shorter or null
                        // values leave timeText as it was.
                        TimeTextFormatter.showTime(data.getCreateTime(), realHolder.timeText);
                    }

                    // 摘录
                    realHolder.snippetText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The snippet and idea clicks behave the same: both content callbacks
                            // run with the item and its bind-time position, then itemListener is
                            // told. Nothing runs without a listener.
                            if (listener != null) {
                                listener.onContentClick(data, position);
                                listener.onContentOpen(data, position);
                                itemListener.onItemAction(position);
                            }
                        }
                    });
                    // 想法
                    realHolder.ideaText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onContentClick(data, position);
                                listener.onContentOpen(data, position);
                                itemListener.onItemAction(position);
                            }
                        }
                    });
                    // 封面
                    realHolder.bookLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The book id is passed as a string extra. The detail screen is
                            // started through the host activity with request code 2, so its result
                            // returns to PersonalHomepageActivity.
                            Intent intent = new Intent(context,BooKDetailActivity.class);
                            intent.putExtra("bookId",data.getBookId()+"");
                            Log.e("id","" + data.getId() + "   BookId= " + data.getBookId());
                            homeActivity.startActivityForResult(intent,2);
                            itemListener.onItemAction(position);
                            MobclickAgent.onEvent(context,"bookdetail","personalHomepage");
                        }
                    });
                    // 查看更多
                    realHolder.flowDetailLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(context,"bookFlowDetail","personalHomepage");
                            Intent intent = new Intent(context, BookFlowDetailActivity.class);
                            // The flow id falls back to the item's own id when getBookFlowId is
                            // empty. For example, an empty flow id and id "7" send "7".
                            if (TextUtils.isEmpty(data.getBookFlowId())){
                                intent.putExtra("id",data.getId()+"");
                            }else {
                                intent.putExtra("id",data.getBookFlowId()+"");
                            }
                            intent.putExtra("isWrite",true);
                            intent.putExtra("userId",data.getBookFlowOwerUserId()+"");
                            homeActivity.startActivityForResult(intent,2);
                            itemListener.onItemAction(position);
                        }
                    });
                    // 头像
                    realHolder.userLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only tabs 1 and 2 open the owner's homepage, and the two cases are
                            // identical. On tab 3 the click does nothing.
                            switch (currentTab){
                                case 1:
                                    Intent intent = new Intent(context, PersonalHomepageActivity.class);
                                    intent.putExtra("usersId", data.getBookFlowOwerUserId());
                                    homeActivity.startActivityForResult(intent, 2);
                                    itemListener.onItemAction(position);
                                    break;
                                case 2:
                                    Intent i = new Intent(context, PersonalHomepageActivity.class);
                                    i.putExtra("usersId", data.getBookFlowOwerUserId());
                                    homeActivity.startActivityForResult(i, 2);
                                    itemListener.onItemAction(position);
                                    break;
                            }
                        }
                    });
                    // 隐私
                    realHolder.privateImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    // 点赞
                    realHolder.likeLayout.setTag(position);
                    // The position is stored in the view tag at bind time and read back in the
                    // handler, and both it and the captured position refer to the index from when
                    // the row was bound.
                    realHolder.likeLayout.setOnClickListener(new OnViewClickListener() {
                        @Override
                        public void onViewClick(View view) {
                            int tag = (int) view.getTag();
                            switch (currentTab){
                                case 1:
                                    if (listener != null) {
                                        // "0" means liked. A click flips the status and moves the
                                        // count by one, so status "1" with count 4 becomes "0"
                                        // with 5, and status "0" with 5 returns to "1" with 4. The
                                        // change is shown before the listener reports it.
                                        if (TextUtils.equals("0", data.getFlowThumbUpStatus())) {
                                            data.setFlowThumbUpStatus("1");
                                            data.setThumbUpCount(data.getThumbUpCount() - 1);
                                            ToastUtils.show("取消点赞");
                                        } else {
                                            data.setFlowThumbUpStatus("0");
                                            data.setThumbUpCount(data.getThumbUpCount() + 1);
                                            ToastUtils.show("点赞成功");
                                        }
                                        // A fresh NorveViaBean captures the post's new like state
                                        // and counts, and is put in the shared
                                        // MyApplication.bookCache under the post id, replacing any
                                        // earlier entry for that id.
                                        NorveViaBean bean = new NorveViaBean();//存入缓存
                                        bean.setCommentCount(data.getCommentCount());
                                        bean.setId(data.getId());
                                        if (TextUtils.equals("0", data.getFlowThumbUpStatus())) {
                                            bean.setThumbUp(true);
                                        } else {
                                            bean.setThumbUp(false);
                                        }
                                        bean.setThumbCount(data.getThumbUpCount());
                                        bean.setShareCount(data.getShareCount());
                                        bean.setBookFlowCount(data.getBrowseNumber());
                                        MyApplication.bookCache.put(data.getId(), bean);
                                        // The listener receives the post id and the tagged
                                        // position after the local change, so the host can send
                                        // the request. The row is redrawn from the changed bean
                                        // either way.
                                        listener.onThumbUp(data.getId(), tag);
                                    }
                                    // Rebinding this position redraws the count text, icon and
                                    // colour from the updated status.
                                    notifyItemChanged(position);
                                    break;
                                case 2:
                                    if (listener != null) {
                                        String usersId = "";
                                        PrefsUtils.getString("usersId",usersId);
                                        // Tab 2 toggles the separate iThumbUpTooStatus field with
                                        // the same "0" means liked rule and the same plus or minus
                                        // one on the count. Its cache entry takes the comment
                                        // count from getCommentNum.
                                        if (TextUtils.equals("0", data.getiThumbUpTooStatus())) {
                                            data.setiThumbUpTooStatus("1");
                                            data.setThumbUpCount(data.getThumbUpCount() - 1);
                                            ToastUtils.show("取消点赞");
                                        } else {
                                            data.setiThumbUpTooStatus("0");
                                            data.setThumbUpCount(data.getThumbUpCount() + 1);
                                            ToastUtils.show("点赞成功");
                                        }
                                        NorveViaBean bean = new NorveViaBean();//存入缓存
                                        bean.setId(data.getId());
                                        if (TextUtils.equals("0", data.getiThumbUpTooStatus())) {
                                            bean.setThumbUp(true);
                                        } else {
                                            bean.setThumbUp(false);
                                        }
                                        bean.setThumbCount(data.getThumbUpCount());
                                        bean.setCommentCount(data.getCommentNum());
                                        bean.setShareCount(data.getShareCount());
                                        bean.setBookFlowCount(data.getBrowseNumber());
                                        MyApplication.bookCache.put(data.getId(), bean);
                                        listener.onThumbUp(data.getId(), tag);
                                    }
                                    notifyItemChanged(position);
                                    break;
                            }
                        }
                    });
                    // 评论
                    realHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The comment and forward clicks only forward the item (and, for
                            // comment, its position) to the listener. Nothing happens without a
                            // listener.
                            if (listener != null){
                                listener.onComment(data,position);
                            }
                        }
                    });
                    // 转发
                    realHolder.forwardLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null){
                                listener.onForward(data);
                            }
                        }
                    });
                    // The comment button shows only when myFollow is set and the stored tab row
                    // selects item 1. With myFollow set but no tab row bound yet, its visibility
                    // is left unchanged.
                    if (myFollow){
                        if(selectedTitle != null) {
                            if (selectedTitle.getSelectedItem() == 1) {
                                realHolder.commentLayout.setVisibility(View.VISIBLE);
                            } else {
                                realHolder.commentLayout.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        realHolder.commentLayout.setVisibility(View.GONE);
                    }
                    //点赞状态
                    String thumbStatus = "";
                    // The like icon follows the status field of the active tab. On tab 3 the
                    // status stays empty, so the post always shows as not liked.
                    if (currentTab == 1){
                        thumbStatus = data.getFlowThumbUpStatus();
                    }else if (currentTab == 2){
                        thumbStatus = data.getiThumbUpTooStatus();
                    }
                    // A status of "0" picks the liked icon and text colour. Null or any other
                    // value picks the unliked pair.
                    if(thumbStatus != null && TextUtils.equals("0", thumbStatus)){ //0为已点赞
                        ImageLoader.load(context, 2131231134, realHolder.likeIcon);
                        realHolder.thumbUpText.setTextColor(ContextCompat.getColor(context, 2131099810));
                    }else{
                        ImageLoader.load(context, 2131231133, realHolder.likeIcon);
                        realHolder.thumbUpText.setTextColor(ContextCompat.getColor(context, 2131099833));
                    }
                    //头像男女
                    String sex = data.getSex();
                    // An empty sex value and any value other than "0" both use the second icon,
                    // and the icon is always made visible.
                    if(TextUtils.isEmpty(sex)){
                        realHolder.sexImage.setVisibility(View.VISIBLE);
                        ImageLoader.load(context, 2131230915, realHolder.sexImage);
                    }else{
                        realHolder.sexImage.setVisibility(View.VISIBLE);
                        ImageLoader.load(context, "0".equals(sex) ? 2131230898 : 2131230915, realHolder.sexImage);
                    }
                    //长按复制
                    realHolder.ideaText.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Long presses copy the raw idea or snippet with a fixed suffix
                            // appended, then show a toast. Returning true consumes the press so no
                            // click follows.
                            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(data.getIdea() + "「流书App」");
                            ToastUtils.showWithContext(context,"想法复制成功");
                            return true;
                        }
                    });
                    realHolder.snippetText.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(data.getSnippe() + "「流书App」");
                            ToastUtils.showWithContext(context,"原文复制成功");
                            return true;
                        }
                    });
                }
            }
        } else if (holder instanceof MedalViewHolder){
            MedalViewHolder realHolder = (MedalViewHolder) holder;
            Object bean = data.get(position);
            // Only PersonHomepageMedalBean elements are drawn. Other objects that fell into the
            // medal type leave the row as inflated or recycled.
            if (bean instanceof PersonHomepageMedalBean) {
                PersonHomepageMedalBean personMedal = (PersonHomepageMedalBean) bean;
                realHolder.typeText.setText(personMedal.getMedalType());
                realHolder.countText.setText("共" + personMedal.getMedalCount() + "枚");
                List<MediaBean.DataBean> list = personMedal.getMedeals();
                // A new grid adapter is built on each bind over the bean's medal list, which
                // replaces whatever the recycled grid showed.
                MediaGridAdapter adapter = new MediaGridAdapter(context, list);
                realHolder.medalGrid.setAdapter(adapter);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before data is attached.
        return data == null ? 0 : data.size();
    }

    /**
     * The request is only recorded here. The images reload the next time the header row is bound,
     * so the caller must also cause that row to rebind.
     */
    public void requestRefresh(){
        this.refreshPending = true;
    }

    public Listener getListener() {
        return listener;
    }

    /**
     * Can be set or replaced at any time, since click handlers read the field when they fire.
     * Passing null turns off every listener-gated click.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isMyFollow() {
        return myFollow;
    }

    /**
     * Takes effect only on later binds. Rows already on screen keep their layout until they are
     * rebound.
     */
    public void setMyFollow(boolean myFollow) {
        this.myFollow = myFollow;
    }

    public String getUsersId() {
        return usersId;
    }

    /**
     * Stores the id that the follow button sends to Listener.onAttention.
     */
    public void setUsersId(String usersId) {
        this.usersId = usersId;
    }

    /**
     * Callbacks from post rows and header controls. Each cursor argument is the adapter position
     * captured when the row was bound.
     */
    public interface Listener{
        void onForward(MyBookBean.DataBean.ListBean item);

        void onContentClick(MyBookBean.DataBean.ListBean item, int cursor);

        void onComment(MyBookBean.DataBean.ListBean item, int cursor);

        /**
         * Gets the post id and the position, after the adapter has already flipped the like
         * status, changed the count and written the cache.
         */
        void onThumbUp(String bookFlowId, int cursor);

        void onContentOpen(MyBookBean.DataBean.ListBean item, int cursor);

        void onAttention(String usersId);

        void onFirstTabClick();

        void onSecondTabClick();

        void onThirdTabClick();
    }

    /**
     * Holds the medal type label, the count text and a grid that gets its own adapter per bind.
     */
    class MedalViewHolder extends RecyclerView.ViewHolder {
        TextView typeText;
        TextView countText;
        MyGridView medalGrid;

        public MedalViewHolder(View view) {
            super(view);
            this.typeText = (TextView) view.findViewById(2131297267);
            this.countText = (TextView) view.findViewById(2131297264);
            this.medalGrid = (MyGridView) view.findViewById(2131296493);
        }
    }

    /**
     * Views of one post row. All are looked up once in the constructor and reused as the holder is
     * recycled.
     */
    class BookViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarImage;
        ImageView bookCoverImage;
        TextView flowCountText;
        TextView snippetText;
        TextView nicknameText;
        TextView ideaText;
        TextView bookInfoText;
        TextView thumbUpText;
        TextView commentText;
        ImageView pictureImage;
        private RelativeLayout userLayout;
        ImageView likeIcon;
        TextView shareText;
        TextView browseText;
        private LinearLayout bookLayout;
        private LinearLayout commentLayout;
        private LinearLayout forwardLayout;
        private LinearLayout likeLayout;
        private LinearLayout flowDetailLayout; //前往的点击事件
        ImageView sexImage;
        TextView timeText;
        ImageView privateImage;
        TextView pageText; //p码

        public BookViewHolder(View view) {
            super(view);
            this.avatarImage = (ImageView) view.findViewById(2131296566);
            this.bookCoverImage = (ImageView) view.findViewById(2131296625);
            this.flowCountText = (TextView) view.findViewById(2131297470);
            this.snippetText = (TextView) view.findViewById(2131297316);
            this.nicknameText = (TextView) view.findViewById(2131297281);
            this.ideaText = (TextView) view.findViewById(2131297249);
            this.bookInfoText = (TextView) view.findViewById(2131297211);
            this.thumbUpText = (TextView) view.findViewById(2131297329);
            this.commentText = (TextView) view.findViewById(2131297225);
            this.pictureImage = (ImageView) view.findViewById(2131296558);
            this.userLayout = (RelativeLayout) view.findViewById(2131297040);
            this.likeIcon = (ImageView) view.findViewById(2131296609);
            this.shareText = (TextView) view.findViewById(2131297313);
            this.browseText = (TextView) view.findViewById(2131297218);
            this.bookLayout = (LinearLayout) view.findViewById(2131296740);
            this.commentLayout = (LinearLayout) view.findViewById(2131296744);
            this.forwardLayout = (LinearLayout) view.findViewById(2131296784);
            this.likeLayout = (LinearLayout) view.findViewById(2131296793);
            this.flowDetailLayout = (LinearLayout) view.findViewById(2131296750);
            this.sexImage = (ImageView) view.findViewById(2131296599);
            this.timeText = (TextView) view.findViewById(2131297232);
            this.privateImage = (ImageView) view.findViewById(2131296857);
            this.pageText = (TextView) view.findViewById(2131297499);
        }

    }

    /**
     * Three tab containers, each with an indicator view and a title. The bind code highlights
     * exactly one through resetTabs followed by styling the chosen tab.
     */
    class TabViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout firstTab;
        RelativeLayout secondTab;
        View firstIndicator;
        View secondIndicator;
        TextView firstTitle;
        TextView secondTitle;
        RelativeLayout thirdTab;
        View thirdIndicator;
        TextView thirdTitle;

        public TabViewHolder(View view) {
            super(view);
            this.firstTab = (RelativeLayout) view.findViewById(2131297016);
            this.secondTab = (RelativeLayout) view.findViewById(2131297017);
            this.firstIndicator = view.findViewById(2131297611);
            this.secondIndicator = view.findViewById(2131297612);
            this.firstTitle = (TextView) view.findViewById(2131297271);
            this.secondTitle = (TextView) view.findViewById(2131297272);
            this.thirdTab = (RelativeLayout) view.findViewById(2131297018);
            this.thirdIndicator = view.findViewById(2131297613);
            this.thirdTitle = (TextView) view.findViewById(2131297273);
        }

        /**
         * Hides every indicator and gives all titles the same unselected colour, so that
         * highlighting one tab afterwards leaves only that tab marked.
         */
        public void resetTabs() {
            firstIndicator.setVisibility(View.GONE);
            secondIndicator.setVisibility(View.GONE);
            thirdIndicator.setVisibility(View.GONE);
            firstTitle.setTextColor(ContextCompat.getColor(context, 2131099834));
            secondTitle.setTextColor(ContextCompat.getColor(context, 2131099834));
            thirdTitle.setTextColor(ContextCompat.getColor(context, 2131099834));
        }
    }

    /**
     * Header views for the profile: avatar, background image, counts, level, sex icon, and the
     * follow and calendar buttons.
     */
    class PersonViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;
        private TextView nicknameText;
        private TextView introductionText;
        private TextView followText;
        private TextView fansText;
        private ImageView sexImage;
        private TextView levelText;
        private TextView attentionText;
        private TextView thumbUpText;
        private TextView calendarText;
        private LinearLayout calendarLayout;
        private ImageView backgroundImage;

        public PersonViewHolder(View view) {
            super(view);
            this.avatarImage = (ImageView) view.findViewById(2131296566);
            this.nicknameText = (TextView) view.findViewById(2131297281);
            this.introductionText = (TextView) view.findViewById(2131297289);
            this.followText = (TextView) view.findViewById(2131297240);
            this.fansText = (TextView) view.findViewById(2131297320);
            this.sexImage = (ImageView) view.findViewById(2131296599);
            this.levelText = (TextView) view.findViewById(2131297245);
            this.attentionText = (TextView) view.findViewById(2131297202);
            this.thumbUpText = (TextView) view.findViewById(2131297329);
            this.calendarText = (TextView) view.findViewById(2131297236);
            this.calendarLayout = (LinearLayout) view.findViewById(2131296795);
            this.backgroundImage = (ImageView) view.findViewById(2131296621);
        }
    }
}
