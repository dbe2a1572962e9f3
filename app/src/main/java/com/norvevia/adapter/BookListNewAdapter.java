/*
 * Shows a book's page as a multi-type list: a head row with the book's cover, name, author and
 * note count, then one row per excerpt. convert switches on getItemType. Binding the head also
 * writes the name and author into title views passed in by the caller, and adds the caller's
 * header view as a target of the cover load. Excerpt rows open the excerpt detail screen on tap
 * and register long clicks that the library passes to the adapter's child long-click listener.
 * Footer items match no case, so their layout is shown as inflated.
 */
package com.norvevia.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvevia.R;
import com.norvevia.activity.mySet.BooKDetailActivity;
import com.norvevia.activity.mySet.BookFlowDetailActivity;
import com.norvevia.bean.BookDeatilHeadBean;
import com.norvevia.bean.BookflowDescListBean;
import com.norvevia.view.ExpandTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import unnamed.ImageLoadRequest;
import unnamed.TimeUtils;
import unnamed.TextHelper;
import unnamed.ImageLoader;
import unnamed.BookTextHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 书籍详情适配
 */
public class BookListNewAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * These values must match what each MultiItemEntity returns from getItemType. The footer value 3
     * is also tested as a literal in the note count.
     */
    private final static int TYPE_HEAD = 1;                                               //头布局
    private final static int TYPE_CONTENT = 2;                                               //内容
    private final static int TYPE_FOOTER = 3;                                              //底部
    /**
     * Caller-owned title and author views outside the list; they are only updated when the head
     * row is bound.
     */
    private TextView titleView;                                                   //标题
    private TextView authorView;                                                //作者
    /**
     * Caller-owned view passed, with the head's img_Background, as an extra target of the
     * cover-load listener.
     */
    private View headerView;                                                    //头

    /**
     * 传入书籍头布局头布局
     *
     * @param data          列表数据
     * @param headerView    头部视图
     * @param bookNameView  书名视图
     * @param authorView    作者视图
     */
    public BookListNewAdapter(List<MultiItemEntity> data, View headerView, TextView bookNameView, TextView authorView) {
        super(data);
        this.titleView = bookNameView;
        this.authorView = authorView;
        this.headerView = headerView;
        // Each type value is tied to its row layout here; an item whose type has no entry here has
        // no layout to inflate.
        addItemType(TYPE_HEAD, R.layout.item_book_info);      //头
        addItemType(TYPE_CONTENT, R.layout.item_book_flow_list2);   //内容
        addItemType(TYPE_FOOTER, R.layout.item_footer);      //底部
    }

    /**
     * 布局显示
     */
    @Override
    protected void convert(BaseViewHolder helper, final MultiItemEntity item) {     //判断书籍详情布局
        Log.d("详情页", item.getItemType() + "");
        // Only TYPE_HEAD and TYPE_CONTENT have cases, so a TYPE_FOOTER item falls out of the
        // switch and nothing is bound.
        switch (item.getItemType()) {
            case TYPE_HEAD:
                if (item instanceof BookDeatilHeadBean) {                        //书籍内容
                    final BookDeatilHeadBean headBean = (BookDeatilHeadBean) item;
                    // The stored file path is turned into a cover URL by
                    // BookTextHelper.getImageUrl.
                    String bookCoverUrl = BookTextHelper.getImageUrl(headBean.getFilePath());    //封面
                    RequestOptions imageOptions = new RequestOptions();
                    imageOptions.placeholder(R.drawable.default_book_cover);
                    // The same cover load also feeds an ImageLoadRequest listener, set with radius
                    // 4, animation on, and the two extra targets, while the book cover image view
                    // gets the default book cover placeholder.
                    Glide.with(this.mContext).load(bookCoverUrl).listener(ImageLoadRequest.create(bookCoverUrl).setRadius(4).addTarget((View) helper.getView(R.id.img_Background)).addTarget(headerView).setAnimated(true)).apply(imageOptions).into((ImageView) helper.getView(R.id.iv_book_cover));
                    helper.setText(R.id.tv_book_name, headBean.getBookName());    //书名
                    titleView.setText(headBean.getBookName());
                    authorView.setText(headBean.getAuthor());                     //作者
                    helper.setText(R.id.tv_book_author, headBean.getAuthor());//作者
                    getData().size();
                    // When the list has only the head, or its second item is a footer (type 3),
                    // the count comes from the server's publish count. Otherwise every item after
                    // the head is counted; for example, a head plus 5 excerpts gives size 6 and
                    // shows "5条笔记".
                    if (getData().size() < 2 || ((MultiItemEntity) getData().get(1)).getItemType() == 3) { //笔记数量
                        helper.setText(R.id.tv_book_notes_count, headBean.getPublishCount() + "条笔记");
                    } else {
                        helper.setText(R.id.tv_book_notes_count, (getData().size() - 1) + "条笔记");
                    }

                    final TextView noteCountView = helper.getView(R.id.tv_write_notes);                       //数量
                    ImageView coverView =  helper.getView(R.id.iv_book_cover);                                 //封面
                    FrameLayout topLayout = (FrameLayout) helper.getView(R.id.book_top_layout);                           //书籍上部
                    // One listener serves both the top area and the cover. It opens the book
                    // detail screen with the book id as a string, then logs a Umeng event.
                    View.OnClickListener bookDetailClick = new View.OnClickListener() {                                    //详情
                        public void onClick(View v) {
                            Intent intent = new Intent(BookListNewAdapter.this.mContext, BooKDetailActivity.class);
                            intent.putExtra("bookId", headBean.getBookId() + "");
                            BookListNewAdapter.this.mContext.startActivity(intent);
                            MobclickAgent.onEvent(BookListNewAdapter.this.mContext, "bookdetail", "myPublishBook_detail");
                        }
                    };
                    topLayout.setOnClickListener(bookDetailClick);
                    coverView.setOnClickListener(bookDetailClick);
                    break;
                } else {
                    // A head-type item of any other class leaves the row unbound.
                    return;
                }
            case TYPE_CONTENT:                          //内容
                if (item instanceof BookflowDescListBean) {      //书籍内容
                    final BookflowDescListBean flowBean = (BookflowDescListBean) item;
                    ExpandTextView snippetView =  helper.getView(R.id.tv_book_snippet);    //书摘
                    // The snippet goes into an ExpandTextView after TextHelper.format.
                    snippetView.setText(TextHelper.format(flowBean.getSnippe()));
                    String ideaText = TextHelper.format(flowBean.getIdea());
                    TextView ideaView = helper.getView(R.id.tv_shuping);     //书评
                    // An empty review after formatting hides tv_shuping, so a row with no review
                    // takes no space for it.
                    if (TextUtils.isEmpty(ideaText)) {
                        ideaView.setVisibility(View.GONE);
                    } else {
                        ideaView.setVisibility(View.VISIBLE);
                        ideaView.setText(ideaText);
                    }
                    // The like, comment and share counts are merged into one line of text by
                    // BookTextHelper.formatCounts.
                    helper.setText(R.id.tv_flow_info, BookTextHelper.formatCounts(flowBean.getThumbUpCount(), flowBean.getCommentCount(), flowBean.getShareCount()));  //赞、评论、分享数
                    String pageNumberText = flowBean.getPage();
                    // A page of null, "" or a single space hides the index; otherwise it shows "P"
                    // plus the value with no space, so "12" becomes "P12".
                    if (TextUtils.isEmpty(pageNumberText) || TextUtils.equals(" ", pageNumberText)) {  //页码
                        helper.setText(R.id.tv_index, "");
                        helper.getView(R.id.tv_index).setVisibility(View.GONE);
                    } else {
                        helper.setText(R.id.tv_index, "P" + pageNumberText);
                        helper.getView(R.id.tv_index).setVisibility(View.VISIBLE);
                    }
                    // The private marker shows only when privatePush is exactly "1".
                    helper.getView(R.id.ll_private).setVisibility(TextUtils.equals(flowBean.getPrivatePush(), "1") ? View.VISIBLE : View.GONE);   // 设置隐私状态
                    // Avatar loading, with the default round image as fallback, is left to
                    // ImageLoader.loadAvatar.
                    ImageLoader.loadAvatar(mContext, flowBean.getUserCoverFilePath(), (ImageView) helper.getView(R.id.iv_cover), R.drawable.default_cover);        //头像
                    helper.setText(R.id.tv_nickname, flowBean.getNickname());    //昵称
                    helper.setText(R.id.number_of_reader, flowBean.getBrowseNumber() + "阅读量"); //阅读量
                    // The creation time is shown through TimeUtils.formatDate using DATE_PATTERN.
                    helper.setText(R.id.tv_date, TimeUtils.formatDate(flowBean.getCreateTime(), TimeUtils.DATE_PATTERN));
                    // Logs a Umeng event and then opens the excerpt detail screen, passing the
                    // excerpt id and writer id as strings.
                    View.OnClickListener BookFlowClick = new View.OnClickListener() {         //点击进入详情
                        public void onClick(View v) {
                            MobclickAgent.onEvent(BookListNewAdapter.this.mContext, "bookFlowDetail", "myPublishBook_detail");
                            Intent intent = new Intent(BookListNewAdapter.this.mContext, BookFlowDetailActivity.class);
                            intent.putExtra("id", flowBean.getId() + "");
                            intent.putExtra("userId", flowBean.getUserId() + "");
                            BookListNewAdapter.this.mContext.startActivity(intent);
                        }
                    };
                    // ll_clickable is made clickable but gets no listener here, so it takes taps
                    // without acting on them.
                    helper.getView(R.id.ll_clickable).setClickable(true);
                    // rl_idea and book_cl both open the detail screen on tap; their long presses
                    // go to the adapter's child long-click listener instead of being handled here.
                    helper.setOnClickListener(R.id.rl_idea, BookFlowClick);
                    helper.setOnClickListener(R.id.book_cl, BookFlowClick);
                    helper.addOnLongClickListener(R.id.rl_idea);
                    helper.addOnLongClickListener(R.id.book_cl);
                    return;
                }
                // An item of the content type but of another class leaves the row unbound.
                return;
        }
    }
}
