/*
 * Book search results for a keyword passed in as the "itemkey" extra, shown in a list. The search
 * runs once on creation, asking for up to twenty results, and BookSearchHandler puts a non-empty
 * reply into the adapter. Tapping a row remembers its position and sends that book's ISBN, cover,
 * name and author to the server; the book id in the reply opens the detail screen for a result.
 * When the detail screen returns the "interest" extra "123", only the remembered row's interest is
 * refreshed, and pressing back returns the interest counts of the first three rows to the caller.
 */
package com.norvevia.activity.search;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.activity.mySet.BooKDetailActivity;
import com.norvevia.bean.IsbnToBookBean;
import com.norvevia.bean.SearchMyBookBean;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.ApiClient;
import unnamed.BookSearchAdapter;
import okhttp3.Call;
import okhttp3.Response;
import unnamed.PrefsUtils;

/**
 * 搜索更多书籍
 */

public class SearchMoreBookActivity extends BaseActivity {
    private LinearLayout backLayout;
    private ListView listView;
    private BookSearchAdapter adapter;

    private boolean isLoggedIn;
    private String keyword;
    /**
     * Sent as the pageSize parameter of the single search; no further pages are requested here.
     */
    private int pageSize = 20;

    private BookSearchHandler handler = new BookSearchHandler();
    private final int maxSelection = 2;
    /**
     * Stays -1 until a row is tapped; onItemClick sets it before submitting, so the detail result
     * can refresh that row.
     */
    private int selectedPosition = -1;

    private static final int MSG_BOOK_SEARCH = 103;
    private static final int MSG_ISBN_BOOK = 104;

    @Override
    public void initViews() {

    }

    @Override
    public void initAfterCreate() {
        isLoggedIn = PrefsUtils.getBoolean("isLogin", false);
        keyword = getIntent().getStringExtra("itemkey");
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText("搜索");
        backLayout = (LinearLayout) findViewById(R.id.back_l);
        listView = (ListView) findViewById(R.id.search_more_lv);
        adapter = new BookSearchAdapter(this);
        listView.setAdapter(adapter);
        backLayout.setOnClickListener(backClickListener);
        listView.setOnItemClickListener(itemClickListener);

        // An empty or missing keyword skips the search and leaves the list empty.
        if (!TextUtils.isEmpty(keyword)) {
            searchBooks(keyword, pageSize);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the startActivityForResult call in the handler; other codes and
        // cancelled returns change nothing.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data != null) {
                String selectedCount = data.getStringExtra("interest");
                if (TextUtils.equals("123", selectedCount)) {
                    adapter.refreshInterest(selectedPosition);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // Keeps at most the first three rows: with five rows it takes rows 0 to 2, with two rows
        // both, with none an empty list.
        List<SearchMyBookBean.DataBean> tempBookBeans = adapter.getList().subList(0, adapter.getList().size() <= 3 ? adapter.getList().size() : 3);
        ArrayList<Integer> temp_book_interestnums = new ArrayList<>();
        for (int i = 0; i < tempBookBeans.size(); i++) {
            temp_book_interestnums.add(tempBookBeans.get(i).getInterestCount());
        }
        data.putIntegerArrayListExtra("interestArr", temp_book_interestnums);
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives the counts.
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_search;
    }

    @Override
    public void initData() {

    }

    //搜索图书
    private void searchBooks(String keyword, int pageSize) {
        //发送网络请求
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("content", keyword);
        paramsMap.put("pageSize", pageSize + "");
        ApiClient.get(ApiClient.buildUrl(ApiClient.searchBookUrl, paramsMap), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                SearchMyBookBean bookBeanResult = new Gson().fromJson(json, SearchMyBookBean.class);
                Message msg = Message.obtain();
                msg.what = MSG_BOOK_SEARCH;
                msg.obj = bookBeanResult;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException t) {

            }
        }, 5);
    }

    //保存ISBN码
    private void submitBook(SearchMyBookBean.DataBean dataBean) {
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("isbn", dataBean.getIsbn());
        paramsMap.put("bookCover", dataBean.getBookCover());
        paramsMap.put("bookName", dataBean.getBookName());
        paramsMap.put("author", dataBean.getAuthor());
        // The source parameter is always the fixed value 2 for books submitted from this screen.
        paramsMap.put("source", 2 + "");
        ApiClient.get(ApiClient.buildUrl(ApiClient.isbnToBookUrl, paramsMap), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                IsbnToBookBean isbnToBookBean = new Gson().fromJson(json, IsbnToBookBean.class);
                Message msg = Message.obtain();
                msg.what = MSG_ISBN_BOOK;
                msg.obj = isbnToBookBean;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException t) {

            }
        }, 5);

    }

    /**
     * Inner, non-static handler, so it reaches the adapter and startActivityForResult directly;
     * both request callbacks post their parsed replies to it.
     */
    class BookSearchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_BOOK_SEARCH:
                    SearchMyBookBean resultBookBean = (SearchMyBookBean) msg.obj;
                    // A reply without a list leaves the shown list unchanged too.
                    if (resultBookBean == null || resultBookBean.getData() == null) {
                        break;
                    }
                    List<SearchMyBookBean.DataBean> searchBooks = resultBookBean.getData();
                    // An empty result keeps whatever the adapter already shows instead of clearing
                    // it.
                    if (!searchBooks.isEmpty()) {
                        adapter.setData(searchBooks);
                    }
                    break;
                case MSG_ISBN_BOOK:
                    IsbnToBookBean resultBean = (IsbnToBookBean) msg.obj;
                    // A reply without the book opens nothing.
                    if (resultBean == null || resultBean.getData() == null) {
                        break;
                    }
                    Intent intent = new Intent(SearchMoreBookActivity.this, BooKDetailActivity.class);
                    // Only the server's book id is passed on, and code 2 lets onActivityResult
                    // pick up the interest change when the detail screen returns.
                    intent.putExtra("bookId", resultBean.getData().getId());
                    startActivityForResult(intent, 2);
                    break;
            }
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stored before the request goes out so the same row can be refreshed once the detail
            // screen returns.
            selectedPosition = position;
            SearchMyBookBean.DataBean dataBean = (SearchMyBookBean.DataBean) adapter.getList().get(position);
            submitBook(dataBean);
        }
    };

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_l:
                    // Routed through onBackPressed so tapping the back area also returns the
                    // interest counts to the caller.
                    onBackPressed();
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
