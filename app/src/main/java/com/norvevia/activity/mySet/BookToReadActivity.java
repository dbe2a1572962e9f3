/*
 * Shows the items returned by BOOK_TO_READ_LIST in a grid and lets each one be removed through a
 * confirmation popup. loadSubscribedBooks fetches one page of up to 200 items and passes the
 * parsed reply to BookToReadHandler. The handler replaces the contents of bookList, notifies the
 * adapter and toggles the empty image. A delete tap from the adapter stores the book in
 * selectedBook and shows the popup. Confirming sends an UNSUBSCRIBE_BOOK delete request, and a
 * reply with code "0" triggers a fresh full load.
 */
package com.norvevia.activity.mySet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.bean.BookToReadBean;
import com.norvevia.bean.DeleteSubscribeBookBean;
import com.norvevia.view.gridviewRefresh.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.ApiClient;
import unnamed.BookToReadAdapter;
import unnamed.EventBusHelper;
import unnamed.LogUtils;
import unnamed.ScreenshotUtil;
import unnamed.SharePopupWindow;
import unnamed.ToastUtils;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 我订阅的书
 */
public class BookToReadActivity extends BaseActivity implements View.OnClickListener, BookToReadAdapter.OnDeleteClickListener, PullToRefreshLayout.OnRefreshListener {

    private static final String PLACEHOLDER_ID = "2131230997";
    /**
     * Message codes that tell BookToReadHandler whether it holds a list reply or a delete reply.
     */
    private static final int MSG_LOAD_LIST = 101;
    private static final int MSG_DELETE_BOOK = 102;

    private TextView titleView;
    private LinearLayout backButton;
    private GridView gridView;
    private BookToReadAdapter adapter;
    /**
     * Created in initAfterCreate before the adapter is given it; the handler refills it in place.
     */
    private List<BookToReadBean.DataBean.ListBean> bookList;
    private ImageView emptyView;
    private BookToReadHandler handler = new BookToReadHandler(this);
    /**
     * Book of the latest delete tap; the popup's confirm button reads it, so it is set before the
     * popup is shown.
     */
    private BookToReadBean.DataBean.ListBean selectedBook;
    /**
     * Built on the first showDeleteDialog call and reused after that.
     */
    private SharePopupWindow deletePopup;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mb_back:
                finish();
                break;
        }
    }

    /**
     * 清空bookList
     */
    private void clearBookList() {
        bookList.clear();
    }

    @Override
    public void initAfterCreate() {
        emptyView = (ImageView) findViewById(R.id.mi_no_data);
        titleView = (TextView) findViewById(R.id.mi_title);
        titleView.setText("我订阅的书");
        backButton = (LinearLayout) findViewById(R.id.mb_back);
        backButton.setOnClickListener(this);
        bookList = new ArrayList<>();
        clearBookList();
        gridView = (GridView) findViewById(R.id.mi_book_grid);
        // This activity is registered as the delete listener, so delete taps in the grid arrive in
        // onDeleteClick.
        adapter = new BookToReadAdapter(this ,bookList);
        adapter.setOnDeleteClickListener(this);
        gridView.setAdapter(adapter);
        loadSubscribedBooks();
    }

    private void loadSubscribedBooks() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The list is never paged: a single request asks for page 1 with a page size of 200.
        params.put("pageNum", "1");
        params.put("pageSize", "200");
        String url = ApiClient.buildUrl(ApiClient.BOOK_TO_READ_LIST, params);
        ApiClient.get(url, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                LogUtils.e(json);
                BookToReadBean bookListBean = new Gson().fromJson(json, BookToReadBean.class);
                Message msg = Message.obtain();
                msg.what = MSG_LOAD_LIST;
                msg.obj = bookListBean;
                // Only the parsed bean goes to the handler, which does all list and view work.
                handler.sendMessage(msg);

            }
        }, 5);
    }

    @Override
    public void initData() {}

    @Override
    public int getLayoutId() {
        return R.layout.activity_booktoread;
    }

    @Override
    public void initViews() {}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending list and delete messages so none of them reach this activity after it is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBusHelper.unregister(this);
    }

    @Override
    public void onPullDownRefresh(PullToRefreshLayout pullToRefreshLayout) {}

    @Override
    public void onPullUpLoad(PullToRefreshLayout pullToRefreshLayout) {}

    @Override
    public void onDeleteClick(BookToReadBean.DataBean.ListBean book) {
        // 记录选中的书并弹出删除确认框
        selectedBook = book;
        // selectedBook must be set before the popup opens, because confirming reads it.
        showDeleteDialog();
    }

    public void showDeleteDialog() {
        // The popup view and its listeners are set up only once; later calls just dim the window
        // and show the same popup again.
        if (deletePopup == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.popup_delete_subscribe, null);
            deletePopup = new SharePopupWindow(view);
            TextView hintView = (TextView) view.findViewById(R.id.mi_delete_subscribe_hint);
            hintView.setText("是否要删除该书籍订阅？");
            TextView deleteView = (TextView) view.findViewById(R.id.tv_dialog_confirm_tv);
            deleteView.setText("确认");
            deleteView.setTextColor(ContextCompat.getColor(this ,R.color.dialog_confirm_red));
            deleteView.setOnClickListener(popupClickListener);
            TextView cancelView = (TextView) view.findViewById(R.id.tv_dialog_cancel_tv);
            cancelView.setText("取消");
            cancelView.setTextColor(Color.parseColor("#FD5050"));
            cancelView.setOnClickListener(popupClickListener);
            // The title view supplies the window the popup is attached to; the popup's placement
            // comes from the gravity, at the bottom and centred.
            deletePopup.showAtLocation(titleView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Dims the activity to half opacity while the popup is open; the dismiss listener
            // below restores full opacity, and both confirm and cancel end by dismissing.
            ScreenshotUtil.setWindowAlpha(this, 0.5f);
            deletePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ScreenshotUtil.setWindowAlpha(BookToReadActivity.this, 1f);
                }
            });
        } else {
            ScreenshotUtil.setWindowAlpha(this, 0.5f);
            deletePopup.showAtLocation(titleView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_dialog_confirm_tv:
                    // Sends the request and then closes the popup; the list is reloaded only when
                    // the server reply has code "0".
                    unsubscribeBook(selectedBook.getBookId());
                    deletePopup.dismiss();
                    break;
                case R.id.tv_dialog_cancel_tv:
                    deletePopup.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    public void unsubscribeBook(String pageId) {
        // The book id goes to the server as a form field named bookId in the delete request.
        FormBody requestBody = new FormBody.Builder()
                .add("bookId" ,pageId)
                .build();
        ApiClient.delete(ApiClient.UNSUBSCRIBE_BOOK, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.e("TAG", " BookToReadActivity onResponse  "+json);
                DeleteSubscribeBookBean dataBean = new Gson().fromJson(json, DeleteSubscribeBookBean.class);
                // A reply that parses to a bean reaches the handler; the handler shows its message
                // in both the success and the refusal case.
                if (dataBean != null) {
                    Message msg = Message.obtain();
                    msg.what = MSG_DELETE_BOOK;
                    msg.obj = dataBean;
                    handler.sendMessage(msg);
                }
            }

        }, 5);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 友盟分析页面统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟分析页面统计
        MobclickAgent.onPause(this);
    }

    /**
     * Static, so it holds the activity only through the weak reference and skips any message that
     * arrives after the activity is gone.
     */
    static class BookToReadHandler extends Handler {

        private final WeakReference<Activity> activityRef;

        BookToReadHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BookToReadActivity activity = (BookToReadActivity) activityRef.get();

            switch (msg.what) {
                case MSG_LOAD_LIST:
                    if (activity != null) {
                        BookToReadBean bookListBean = (BookToReadBean) msg.obj;
                        // Success clears the list before refilling it, so a reload after an
                        // unsubscribe replaces the rows instead of appending to them.
                        if ("0".equals(bookListBean.getCode())) {
                            activity.clearBookList();
                            List<BookToReadBean.DataBean.ListBean> listData = bookListBean.getData().getList();
                            activity.bookList.addAll(listData);
                            activity.adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.show(activity, bookListBean.getMsg());
                        }

                        // Evaluated after every list reply, so the empty image reflects whatever
                        // bookList now holds.
                        if (activity.bookList.size() > 0 ) {
                            activity.emptyView.setVisibility(View.GONE);
                        } else {
                            activity.emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case MSG_DELETE_BOOK:
                    if (activity != null) {
                        DeleteSubscribeBookBean dataBean = (DeleteSubscribeBookBean) msg.obj;
                        // The removed book is not taken out of the list locally; the full reload
                        // decides which rows remain.
                        if ("0".equals(dataBean.getCode())) {
                            ToastUtils.show(activity, dataBean.getMsg());
                            activity.loadSubscribedBooks();
                        } else {
                            ToastUtils.show(activity, dataBean.getMsg());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
