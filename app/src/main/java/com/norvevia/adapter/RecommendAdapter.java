/*
 * Feeds the home recommendation list, where each item renders either as a book-flow card or, when
 * flagged to show an image, as a banner linking to the reading calendar. Card taps open detail,
 * book or user screens through the fragment so results return to it, or send a login redirect when
 * the login flag read at construction is false. A like updates the item and its views at once,
 * then posts to the server. likedIds marks ids already sent and holds back repeat requests,
 * failures restore the item, and replies reach ThumbUpHandler. Sharing disables the tapped view
 * until the share callback returns.
 */
package com.norvevia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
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

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.ReadCalendar.MyNewReadCalendarActivity;
import com.norvevia.activity.mySet.BooKDetailActivity;
import com.norvevia.activity.mySet.BookFlowDetailActivity;
import com.norvevia.activity.mySet.PersonalHomepageActivity;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.BasePopBean;
import com.norvevia.bean.HomeRecommendBean;
import com.norvevia.bean.ThumbUpBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.fragment.RecommendFragment;
import com.norvevia.view.ElipseTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AnimHelper;
import unnamed.AnimationEndListener;
import unnamed.ApiClient;
import unnamed.CalendarNavigator;
import okhttp3.Call;
import okhttp3.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import unnamed.OnViewClickListener;
import unnamed.PrefsUtils;
import unnamed.ScreenUtils;
import unnamed.ShareUtil.ShareCallback;
import unnamed.ShareHelper;
import unnamed.TextHelper;
import okhttp3.FormBody;
import org.greenrobot.eventbus.EventBus;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    Context context;
    List<HomeRecommendBean.DataBean> items = new ArrayList<>();

    /**
     * Same list object as MyApplication.tagList, so ids added or removed here are seen wherever
     * that list is used. While an id is in it, toggleThumbUp changes only local state and sends
     * nothing.
     */
    List<String> likedIds;
    private final RecommendFragment fragment;
    /**
     * Read once from preferences in the constructor. Every click handler checks this value rather
     * than reading preferences again.
     */
    private boolean isLoggedIn;
    private final Activity activity;
    private final View parentView;
    /**
     * Only decides how many snippet lines a card shows, in onBindViewHolder.
     */
    private final int screenWidth;
    private View shareView;
    /**
     * Returned by getItemViewType. TYPE_NORMAL builds item_recommend with ViewHolder, and any
     * other type builds item_four2two_six with MyViewHolderTwo.
     */
    private final int TYPE_NORMAL = 0;
    private final int TYPE_IMAGE = 1;

    /**
     * Passed to fragment.startActivityForResult, so results come back to that fragment's
     * onActivityResult with 2 for book-flow detail screens and 6 for book and user screens.
     */
    private static final int REQUEST_CODE_DETAIL = 2;
    private static final int REQUEST_CODE_OTHER = 6;
    /**
     * The only message code ThumbUpHandler acts on; messages with other codes are ignored.
     */
    private static final int MSG_THUMB_UP = 102;

    /**
     * Set at the start of each toggleThumbUp call to the tapped item and its position.
     */
    private HomeRecommendBean.DataBean currentBean;
    private int currentPosition;

    public RecommendAdapter(Context context, Activity activity, RecommendFragment fragment, View view){
        this.context = context;
        this.activity = activity;
        this.parentView = view;

        this.fragment = fragment;
        isLoggedIn = PrefsUtils.getBoolean("isLogin", false);

        screenWidth = ScreenUtils.getScreenWidth(this.activity);

        likedIds = MyApplication.tagList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_NORMAL){
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recommend,parent,false));
        }else {
            return new MyViewHolderTwo(LayoutInflater.from(context).inflate(R.layout.item_four2two_six,parent,false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Items flagged isShowImage get the banner layout, and all others get the card.
        if (!items.get(position).isShowImage()){
            return TYPE_NORMAL;
        }else {
            return TYPE_IMAGE;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder){
            final ViewHolder viewHolder = (ViewHolder) holder;
            final HomeRecommendBean.DataBean bean = items.get(position);

            String userCoverFilePath = bean.getUserCoverFilePath();

            // The avatar ImageView's tag holds the path last loaded into it. An empty path loads
            // the placeholder and clears the tag, so the next real path always loads. A recycled
            // holder whose tag already equals the path skips the reload. Paths starting with
            // "http" load as given, and others get ApiClient.IMAGE_BASE_URL prepended.
            if (TextUtils.isEmpty(userCoverFilePath)){
                Glide.with(context).load(R.drawable.placeholder_avatar).apply(RequestOptions.bitmapTransform(
                        new CircleCrop()
                )).into(viewHolder.userAvatar);
                viewHolder.userAvatar.setTag(null);
            }else {
                String oldUserId = (String) viewHolder.userAvatar.getTag();
                if (!TextUtils.equals(oldUserId, userCoverFilePath)) {
                    if (userCoverFilePath.startsWith("http")) {
                        Glide.with(context).load(userCoverFilePath).apply(new RequestOptions()
                                .fallback(R.drawable.placeholder_avatar)
                                .transform(new CircleCrop())).into(viewHolder.userAvatar);
                    } else {
                        Glide.with(context).load(ApiClient.IMAGE_BASE_URL + userCoverFilePath).apply(new RequestOptions()
                                .fallback(R.drawable.placeholder_avatar)
                                .transform(new CircleCrop())).into(viewHolder.userAvatar);
                    }
                }
                viewHolder.userAvatar.setTag(userCoverFilePath);
            }

            // The book cover has no such tag check and reloads on every bind. The default cover
            // shows while loading, on error and for a null model, and an empty path loads it
            // directly. The same "http" prefix rule decides whether IMAGE_BASE_URL is prepended.
            String bookCoverFilePath = bean.getBookCoverFilePath();
            RequestOptions placeholderOptions = new RequestOptions()
                    .placeholder(R.drawable.icon_default_book_cover)
                    .error(R.drawable.icon_default_book_cover)
                    .fallback(R.drawable.icon_default_book_cover);

            if (TextUtils.isEmpty(bookCoverFilePath)) {
                Glide.with(context).load(R.drawable.icon_default_book_cover).apply(placeholderOptions)
                        .into(viewHolder.extraIcon);
            } else {
                if (bookCoverFilePath.startsWith("http")) {
                    Glide.with(context).load(bookCoverFilePath).apply(placeholderOptions)
                            .into(viewHolder.extraIcon);
                } else {
                    Glide.with(context).load(ApiClient.IMAGE_BASE_URL + bookCoverFilePath).apply(placeholderOptions)
                            .into(viewHolder.extraIcon);
                }
            }

            // Icon and count colour follow the item's isThumbUp flag, the same pair toggleThumbUp
            // sets after a tap.
            if (bean.isThumbUp()) {
                Glide.with(context).load(R.drawable.icon_thumb_up_red).into(viewHolder.thumbIcon);
                viewHolder.thumbCountText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            } else {
                Glide.with(context).load(R.drawable.icon_thumb_up).into(viewHolder.thumbIcon);
                viewHolder.thumbCountText.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            }

            viewHolder.ideaText.setText(TextHelper.processText(bean.getIdea()));

            viewHolder.nicknameText.setText(bean.getNickname());

            // Wider screens show more snippet lines. A width of 700 is above 670 and gets 7 lines,
            // 640 gets 6, and 630 or less gets 5.
            if (screenWidth > 750) {
                viewHolder.snippetText.setMaxShowLines(8);
            } else if (screenWidth > 670) {
                viewHolder.snippetText.setMaxShowLines(7);
            } else if (screenWidth > 630) {
                viewHolder.snippetText.setMaxShowLines(6);
            } else {
                viewHolder.snippetText.setMaxShowLines(5);
            }
            viewHolder.snippetText.setMyText(TextHelper.processText(bean.getSnippe()));

            viewHolder.bookNameText.setText(bean.getBookName());
            viewHolder.authorText.setText("作者/" + bean.getAuthor());

            viewHolder.bookFlowCountText.setText(bean.getBookFlowCount() + "条流书>");
            viewHolder.bookCountText.setText(bean.getBookCount() + "本");

            viewHolder.readCountText.setText(bean.getBrowseNumber() + " 阅读");
            // The count view is made visible here because toggleThumbUp hides it at zero. A zero
            // count shows the like label, a negative count shows nothing, and a positive count
            // shows the number.
            viewHolder.thumbCountText.setVisibility(View.VISIBLE);
            if (bean.getThumbCount() == 0) {
                viewHolder.thumbCountText.setText("点赞");
            } else {
                if (bean.getThumbCount() < 0) {
                    viewHolder.thumbCountText.setText("");
                } else {
                    viewHolder.thumbCountText.setText(bean.getThumbCount() + "");
                }
            }

            // A zero comment or share count shows the action's label instead of a number.
            if (bean.getCommentCount() == 0) {
                viewHolder.commentCountText.setText("评论");
            } else {
                viewHolder.commentCountText.setText(bean.getCommentCount() + "");
            }

            if (bean.getShareCount() == 0) {
                viewHolder.shareCountText.setText("分享");
            } else {
                viewHolder.shareCountText.setText(bean.getShareCount() + "");
            }

            //流书详情
            viewHolder.ideaText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "bookFlowDetail", "main");

                    // The idea and the snippet open the same book-flow detail screen. Both send
                    // the item's id and author user id and log the same analytics event.
                    Intent intent = new Intent(context, BookFlowDetailActivity.class);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("userId", bean.getUserId());
                    fragment.startActivityForResult(intent, REQUEST_CODE_DETAIL);
                }
            });
            //书内容
            viewHolder.snippetText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "bookFlowDetail","main");

                    Intent intent = new Intent(context, BookFlowDetailActivity.class);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("userId", bean.getUserId());
                    fragment.startActivityForResult(intent, REQUEST_CODE_DETAIL);
                }
            });

            //书详情
            viewHolder.bookLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The book id goes out as a String by appending an empty string.
                    Intent intent = new Intent(context, BooKDetailActivity.class);
                    intent.putExtra("bookId", bean.getBookId()+"");
                    fragment.startActivityForResult(intent, REQUEST_CODE_OTHER);

                    MobclickAgent.onEvent(context, "bookdetail", "main");
                }
            });

            //用户详情
            viewHolder.authorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When not logged in, an author tap goes to the plain login screen. Comment,
                    // like and share taps instead pass 1 and the item id to
                    // CalendarNavigator.toLogin.
                    if (isLoggedIn) {
                        Intent intent = new Intent(context, PersonalHomepageActivity.class);
                        intent.putExtra("usersId", bean.getUserId());
                        fragment.startActivityForResult(intent, REQUEST_CODE_OTHER);
                    } else {
                        CalendarNavigator.toLogin(context);
                    }
                }
            });

            //评论
            viewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLoggedIn) {
                        MobclickAgent.onEvent(context, "comment", "main");

                        Intent intent = new Intent(context, BookFlowDetailActivity.class);
                        // Opens the same detail screen as the idea tap, with isWrite set and the
                        // id as a String, but without the userId extra.
                        intent.putExtra("id", bean.getId() + "");
                        intent.putExtra("isWrite", true);
                        fragment.startActivityForResult(intent, REQUEST_CODE_DETAIL);
                    } else {
                        CalendarNavigator.toLogin(context, 1, bean.getId());
                    }
                }
            });

            //点赞
            viewHolder.thumbLayout.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    if (isLoggedIn) {
                        MobclickAgent.onEvent(context, " thumbsup", "main");
                        // Passes this row's own views so toggleThumbUp can update the row in place
                        // without a rebind. The position passed is the one captured when this
                        // holder was bound.
                        toggleThumbUp(bean, position, viewHolder.thumbIcon, viewHolder.thumbAnimView, viewHolder.thumbCountText);
                    } else {
                        CalendarNavigator.toLogin(context, 1, bean.getId());
                    }
                }
            });

            viewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped view is stored on the adapter and disabled until the share
                    // callback, or the login redirect, enables it again.
                    RecommendAdapter.this.shareView = v;
                    RecommendAdapter.this.shareView.setEnabled(false);

                    if (isLoggedIn) {
                        MobclickAgent.onEvent(context, " share", "main");
                        // Copies the displayed card fields into the bean that ShareHelper.share
                        // takes with the parent view and activity.
                        BasePopBean basePopBean = new BasePopBean();
                        basePopBean.setUserCoverFilePath(bean.getUserCoverFilePath());
                        basePopBean.setBookCoverFilePath(bean.getBookCoverFilePath());
                        basePopBean.setBookCount(bean.getBookCount());
                        basePopBean.setIdea(bean.getIdea());
                        basePopBean.setAuthor(bean.getAuthor());
                        basePopBean.setBrowseNumber(bean.getBrowseNumber());
                        basePopBean.setSnippe(bean.getSnippe());
                        basePopBean.setDelFlag(bean.getDelFlag());
                        basePopBean.setUserId(bean.getUserId());
                        basePopBean.setBookName(bean.getBookName());
                        basePopBean.setBookId(bean.getBookId());
                        basePopBean.setCommentCount(bean.getCommentCount());
                        basePopBean.setShareCount(bean.getShareCount());
                        basePopBean.setBookFlowCount(bean.getBookFlowCount());
                        basePopBean.setCreateTime(bean.getCreateTime());
                        basePopBean.setNickname(bean.getNickname());
                        basePopBean.setId(bean.getId());
                        basePopBean.setThumbCount(bean.getThumbCount());

                        ShareHelper.share(basePopBean, parentView, activity, new ShareCallback() {
                            @Override
                            public void onResult(String shareResult) {
                                // The result is handled through MyApplication.mainHandler. Any
                                // result re-enables the button, and only "1" adds one to the share
                                // count and redraws every row.
                                MyApplication.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        v.setEnabled(true);
                                        if(TextUtils.equals("1", shareResult)){
                                            bean.setShareCount(bean.getShareCount()+1);
                                            RecommendAdapter.this.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        });

                    } else {
                        // Not logged in: the button is enabled again at once, since no share
                        // callback will follow.
                        v.setEnabled(true);
                        CalendarNavigator.toLogin(context, 1, bean.getId());
                    }
                }
            });
        }else if (holder instanceof MyViewHolderTwo) {
            MyViewHolderTwo viewHolderTwo = (MyViewHolderTwo) holder;

            // Each case checks the exact string with equals before setting the banner text and
            // image. A type that is not showPicture1, showPicture2 or showPicture3 leaves the
            // recycled holder's earlier text and image in place.
            String showPictureType = items.get(position).getShowPictureType();
            switch (showPictureType.hashCode()) {
                case -1582090992: {
                    if (showPictureType.equals("showPicture1")) {
                        //计划读一本书很慢，不如写条流书实在
                        viewHolderTwo.titleText.setText("计划读一本书很慢");
                        viewHolderTwo.subtitleText.setText("不如写条流书实在");
                        Glide.with(context).load(R.drawable.img_recommend_lushu).into(viewHolderTwo.imageView);
                    }
                    break;
                }
                case -1582090991: {
                    if (showPictureType.equals("showPicture2")) {
                        //开启你的阅读计划
                        //从发布流书开始
                        viewHolderTwo.titleText.setText("开启你的阅读计划");
                        viewHolderTwo.subtitleText.setText("从发布流书开始");
                        Glide.with(context).load(R.drawable.img_recommend_plan).into(viewHolderTwo.imageView);
                    }
                    break;
                }
                case -1582090990: {
                    if (showPictureType.equals("showPicture3")) {
                        //P图美颜爽一时　读书气质美一世
                        viewHolderTwo.titleText.setText("P图美颜爽一时");
                        viewHolderTwo.subtitleText.setText("读书气质美一世");
                        Glide.with(context).load(R.drawable.img_recommend_portrait).into(viewHolderTwo.imageView);
                    }
                    break;
                }
            }

            viewHolderTwo.calendarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks the same login snapshot as the cards and opens the reading calendar
                    // with a plain startActivity, so no result returns to the fragment.
                    if (isLoggedIn) {
                        Intent intent = new Intent(context, MyNewReadCalendarActivity.class);
                        context.startActivity(intent);
                    } else {
                        CalendarNavigator.toLogin(context);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when setItems was given null.
        return items==null?0:items.size();
    }

    /**
     * Banner row. calendarLayout is a TextView that acts as the link to the reading calendar.
     */
    public class MyViewHolderTwo extends RecyclerView.ViewHolder {
        TextView titleText, subtitleText, calendarLayout;
        ImageView imageView;
        public MyViewHolderTwo(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_banner_title);
            subtitleText = view.findViewById(R.id.tv_info);
            calendarLayout = view.findViewById(R.id.tv_add_read_calendar);
            imageView = view.findViewById(R.id.iv_cover);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView thumbCountText,ideaText,nicknameText,titleText,commentCountText,extraText,shareCountText,bookNameText,authorText,readCountText,bookFlowCountText,bookCountText;
        ElipseTextView snippetText;
        ImageView userAvatar,extraImage,thumbIcon,thumbAnimView,extraIcon;
        RelativeLayout cardLayout;
        LinearLayout bookLayout,authorLayout,thumbLayout,commentLayout,shareLayout;
        public ViewHolder(View view) {
            super(view);
            thumbCountText = view.findViewById(R.id.tv_thumbCount);
            ideaText = view.findViewById(R.id.tv_ideaInfo);
            nicknameText = view.findViewById(R.id.tv_userName);
            snippetText = view.findViewById(R.id.tv_snippet);
            titleText = view.findViewById(R.id.tv_recommend_title);
            commentCountText = view.findViewById(R.id.tv_commentCount);
            userAvatar = view.findViewById(R.id.iv_user_avatar);
            extraImage = view.findViewById(R.id.iv);
            extraText = view.findViewById(R.id.tv_next_hint);
            thumbIcon = view.findViewById(R.id.iv_thumb);
            cardLayout = view.findViewById(R.id.rl_ideaComment);
            shareCountText = view.findViewById(R.id.tv_shareCount);
            thumbAnimView = view.findViewById(R.id.iv_thumb_anim);
            bookNameText = view.findViewById(R.id.tv_bookname);
            authorText = view.findViewById(R.id.tv_author);
            readCountText = view.findViewById(R.id.tv_pageView);
            extraIcon = view.findViewById(R.id.iv_marker);
            bookFlowCountText = view.findViewById(R.id.tv_bookFlowCount);
            bookCountText = view.findViewById(R.id.tv_wishBoolkCount);
            bookLayout = view.findViewById(R.id.ll_book_area);//书详情
            authorLayout = view.findViewById(R.id.rl_author_area);//用户详情
            thumbLayout = view.findViewById(R.id.ll_thumbCount);
            commentLayout = view.findViewById(R.id.ll_comment);
            shareLayout = view.findViewById(R.id.ll_share);
        }
    }

    /**
     * Each mutator redraws every row with notifyDataSetChanged. setItems keeps the caller's list
     * object itself rather than a copy.
     */
    public void setItems(List<HomeRecommendBean.DataBean> items){
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<HomeRecommendBean.DataBean> list){
        items.addAll(list);
        notifyDataSetChanged();
    }

    public List<HomeRecommendBean.DataBean> getItems(){
        return items;
    }

    public void addItem(HomeRecommendBean.DataBean item){
        items.add(item);
        notifyDataSetChanged();
    }

    public void setItem(int position, HomeRecommendBean.DataBean item){
        items.set(position, item);
        notifyDataSetChanged();
    }

    /**
     * First flips the item's like state and moves its count by one, so an unliked item with 4
     * likes becomes liked with 5. It then updates the given views: a red icon, the primary colour
     * and the animation for a like, or the plain icon and dark text for an unlike. The count view
     * is hidden when the count reaches zero.
     */
    public void toggleThumbUp(HomeRecommendBean.DataBean item, int position, ImageView thumbIcon, ImageView thumbAnimView, TextView thumbCountText) {
        currentBean = item;
        currentPosition = position;

        if (!currentBean.isThumbUp()) {
            //点赞
            if (currentBean != null) {
                currentBean.setThumbCount(currentBean.getThumbCount() + 1);
                currentBean.setThumbUp(true);
            }
        } else {
            //取消点赞
            if (currentBean != null) {
                currentBean.setThumbCount(currentBean.getThumbCount() - 1);
                currentBean.setThumbUp(false);
            }
        }

        if (currentBean.isThumbUp()) {
            Glide.with(context).load(R.drawable.icon_thumb_up_red).into(thumbIcon);
            thumbCountText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            AnimHelper.playThumbUpAnimation(thumbIcon, thumbAnimView, new AnimationEndListener() {
                @Override
                public void onAnimationEnd() {

                }
            });
        } else {
            Glide.with(context).load(R.drawable.icon_thumb_up).into(thumbIcon);
            thumbCountText.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        }
        if (currentBean.getThumbCount() == 0) {
            thumbCountText.setVisibility(View.GONE);
        } else {
            thumbCountText.setVisibility(View.VISIBLE);
        }
        thumbCountText.setText(currentBean.getThumbCount() + "");

        // An id already in likedIds sends no request. Repeated taps then change only local state
        // until the id leaves the list.
        if (likedIds.contains(currentBean.getId())){
            return;
        }

        // The id is recorded before sending. sentThumbUp keeps the state this request asks for, so
        // onFailure can tell whether the user has toggled again since.
        likedIds.add(currentBean.getId());
        final boolean sentThumbUp = item.isThumbUp();

        FormBody formBody = new FormBody.Builder()
                .add("bookFlowId", item.getId())
                .build();
        // On failure the id leaves likedIds and the item returns to its state before the request.
        ApiClient.post(ApiClient.THUMB_UP_URL, formBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A reply that parses to null sends no message to the handler, so the id stays in
                // likedIds.
                String jsonString = response.body().string();
                Gson gson = new Gson();
                ThumbUpBean thumbUpBean = gson.fromJson(jsonString, ThumbUpBean.class);
                if (thumbUpBean != null){
                    // The reply goes to the handler with the row position in arg1. The handler
                    // reads the item's id from the message data.
                    Message message = Message.obtain();
                    message.what = MSG_THUMB_UP;
                    message.obj = thumbUpBean;
                    message.arg1 = position;
                    message.getData().putString("id", item.getId());
                    handler.sendMessage(message);
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                MyApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        likedIds.remove(item.getId());
                        // The restore runs only if the item still shows the sent state. For
                        // example, a like sent with 6 likes fails and becomes 5 likes, unliked. If
                        // the user has tapped again since, the item is left as it is.
                        if (item.isThumbUp() == sentThumbUp) {
                            item.setThumbCount(item.getThumbCount() + (sentThumbUp ? -1 : 1));
                            item.setThumbUp(!sentThumbUp);
                            RecommendAdapter.this.notifyDataSetChanged();
                        }
                    }
                });
            }
        }, 5);
    }

    /**
     * Created during construction with the no-argument Handler constructor, so it runs on the
     * looper of the thread that builds the adapter.
     */
    private ThumbUpHandler handler = new ThumbUpHandler();
    class ThumbUpHandler extends Handler {
        private ThumbUpHandler() {}

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_THUMB_UP) {
                ThumbUpBean thumbUpBean = (ThumbUpBean) msg.obj;
                // A non-empty msg takes the id out of likedIds so the item can be sent again. With
                // an empty msg the id stays, and later taps on this item are not sent.
                if (!TextUtils.isEmpty(thumbUpBean.getMsg())){
                    likedIds.remove(msg.getData().getString("id"));
                }

                // A non-empty thumbUpRemind is parsed as an integer and posted on the default
                // EventBus under the goldDiaogShow tag.
                if (thumbUpBean.getData() != null && !TextUtils.isEmpty(thumbUpBean.getData().getThumbUpRemind())){
                    EventBus.getDefault().post(new MessageEvent(EventTag.goldDiaogShow, Integer.parseInt(thumbUpBean.getData().getThumbUpRemind())));
                }
            }
        }
    }
}
