/*
 * Binds a book search list with two row kinds chosen by view type: type 4 rows show a cover, name
 * and author, mark one row with a check, and confirm a choice through EventBus, while type 3 rows
 * show a cover, title and first author and pass a tap to an OnBookSelectedListener. The selected
 * id set through setSelectedId is read on each type 4 bind, so it takes effect for rows bound
 * after it is set. One click timestamp is shared by every type 3 row, so taps on different rows
 * are debounced together.
 */
package com.norvevia.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvevia.R;
import com.norvevia.activity.createBook.SearchAllBookActivity;
import com.norvevia.bean.BookInfo;
import com.norvevia.bean.BookPublishBean;
import com.norvevia.bean.SearchBookBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;

import java.util.List;

import unnamed.ImageLoader;
import org.greenrobot.eventbus.EventBus;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import unnamed.ViewUtils;

/**
 * Items must report view type 3 or 4 from MultiItemEntity; other types have no registered layout.
 */
public class SearchBookAdapter<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {

    private static final int TYPE_DOUBANBOOK = 3;
    private static final int TYPE_PUBLISHBOOK = 4;
    private OnBookSelectedListener listener;
    private long lastClickTime = 0;//上次点击的时间
    private static final int CLICK_INTERVAL = 1000;
    /**
     * Id of the type 4 row to mark with the check; when null or empty, the row at adapter position
     * 0 is marked instead.
     */
    private String selectedId;

    public SearchBookAdapter(List<T> datas) {
        super(datas);
        addItemType(TYPE_DOUBANBOOK, R.layout.item_create_book_select);
        addItemType(TYPE_PUBLISHBOOK, R.layout.item_create_book);
    }

    public void setSelectedId(String id){
        this.selectedId = id;
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // The view type picks the layout and binder; the instanceof guard leaves a row unbound
        // when its item class does not match its type.
        switch (helper.getItemViewType()) {
            case TYPE_DOUBANBOOK:
                if (item instanceof SearchBookBean.DataBean.DoubanBooksBean) {
                    bindDoubanBook(helper, (SearchBookBean.DataBean.DoubanBooksBean) item);
                }
                break;
            case TYPE_PUBLISHBOOK:
                if (item instanceof BookPublishBean.DataBean) {
                    bindPublishBook(helper, (BookPublishBean.DataBean) item);
                }
                break;
        }

    }

    private void bindPublishBook(BaseViewHolder helper, final BookPublishBean.DataBean item) {
        ImageView headerView;
        headerView = helper.getView(R.id.book_iv);
        // Recycled holders may still show an earlier check, so it is hidden first and shown again
        // only for the matching row.
        helper.getView(R.id.check).setVisibility(View.INVISIBLE);
        if(!TextUtils.isEmpty(selectedId)){
            if(selectedId.equals(item.getId())){
                helper.getView(R.id.check).setVisibility(View.VISIBLE);
            }
        }else {
            if(helper.getAdapterPosition() == 0){
                helper.getView(R.id.check).setVisibility(View.VISIBLE);
            }
        }
        // The cover is loaded only when the adapter's context is a SearchAllBookActivity;
        // otherwise the image view keeps whatever it held.
        if (mContext instanceof SearchAllBookActivity) {
            SearchAllBookActivity mActivity = (SearchAllBookActivity) mContext;
            ImageLoader.load(mActivity, item.getFilePath(), headerView, 2131230832);
        }
        helper.setText(R.id.book_name_tv, item.getBookName());
        helper.setText(R.id.book_auto_tv, item.getAuthor());
        helper.getView(R.id.book_sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming posts the book's name, author, file path and id as a BookInfo,
                // filling the other two fields with empty strings, then closes the screen;
                // mContext must therefore be an Activity.
                EventBus.getDefault().post(new MessageEvent(EventTag.updateBookInfo,
                        new BookInfo(item.getBookName(), "", item.getAuthor(),
                                item.getFilePath(), item.getId(), "")));
                ((Activity) mContext).finish();
            }
        });


    }

    private void bindDoubanBook(BaseViewHolder helper, final SearchBookBean.DataBean.DoubanBooksBean item) {
        ImageView headerView;
        headerView = helper.getView(R.id.weight_select_iv);
        // getImages() is dereferenced directly, so every type 3 item needs a non-null images
        // object.
        String imageURL = item.getImages().getSmall();
        ImageLoader.load(mContext, imageURL, headerView);
        helper.setText(R.id.tv_title, item.getTitle());
        final List<String> authors = item.getAuthor();
        // Only the first author is shown; with no authors the subtitle is cleared.
        if (authors != null && authors.size() > 0) {
            String author = authors.get(0);
            helper.setText(R.id.subTitle_tv, author);
        } else {
            helper.setText(R.id.subTitle_tv, "");
        }
        helper.getView(R.id.edit_item_root_vg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning before the timestamp is updated means a tap with no listener does not
                // start a debounce window.
                if (listener == null) {
                    return;
                }
                long currentClickTime = System.currentTimeMillis();
                // With the last accepted tap at 10,000 ms, a tap at 10,600 ms (600 < 1000) is
                // ignored and one at 11,200 ms is accepted.
                if (currentClickTime - lastClickTime < CLICK_INTERVAL) {
                    return;
                }
                ViewUtils.playClickFeedback(v);
                lastClickTime = System.currentTimeMillis();
                if (authors != null && authors.size() > 0) {
                    // Intro is always passed as an empty string and the last argument carries the
                    // item id; the author is the first entry, or empty when there is none.
                    listener.onBookSelected(item.getTitle(), item.getIsbn10(), authors.get(0), item.getImages().getSmall(), "", item.getId());
                } else {
                    listener.onBookSelected(item.getTitle(), item.getIsbn10(), "", item.getImages().getSmall(), "", item.getId());
                }
            }
        });

    }

    public OnBookSelectedListener getListener() {
        return listener;
    }

    public void setListener(OnBookSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the chosen book's fields in the order title, ISBN-10, first author, small image
     * URL, intro, id.
     */
    public interface OnBookSelectedListener {
        void onBookSelected(String bookName, String isbn, String author, String image, String intro, String moredata);
    }

}
