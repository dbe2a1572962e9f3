/*
 * Builds a static shelf screen with a title, a back button that closes the activity, and a grid
 * filled from a local list with no network request. initAfterCreate wires all the views in order,
 * and onResume and onPause report page visits to Umeng analytics.
 */
package com.norvevia.activity.mySet;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.GridImageAdapter;

/**
 * 我的书架
 */
public class BookshelvesActivity extends BaseActivity implements View.OnClickListener {

    private static final String PLACEHOLDER_ID = "2131230997";

    private TextView titleView;
    private LinearLayout backButton;
    private GridView gridView;
    private GridImageAdapter adapter;
    private List<String> bookNames;
    private LinearLayout footerLayout;

    @Override
    public void onClick(View v) {
        // Only mb_back is registered with this listener, in initAfterCreate, so it is the only id
        // that arrives here; any other id does nothing.
        switch (v.getId()) {
            case R.id.mb_back:
                finish();
                break;
        }
    }

    /**
     * Fills the grid with five copies of PLACEHOLDER_ID. The list is built locally and nothing is
     * fetched from a server.
     */
    private void initBookList() {
        bookNames = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            bookNames.add(PLACEHOLDER_ID);
        }
    }

    /**
     * 初始化书籍列表
     */
    @Override
    public void initAfterCreate() {
        titleView = (TextView) findViewById(R.id.mi_title);
        titleView.setText("我的书架");
        backButton = (LinearLayout) findViewById(R.id.mb_back);
        backButton.setOnClickListener(this);
        // Must run before the adapter is created, because the adapter is given bookNames.
        initBookList();
        gridView = (GridView) findViewById(R.id.mi_book_grid);
        // The adapter receives the bookNames list that initBookList has just filled, so the grid
        // has five entries from the start.
        adapter = new GridImageAdapter(this ,bookNames);
        gridView.setAdapter(adapter);
        footerLayout = (LinearLayout) findViewById(R.id.mi_book_list_tail);
    }

    /**
     * Left empty because all setup for this screen happens in initAfterCreate.
     */
    @Override
    public void initData() {}

    @Override
    public int getLayoutId() {
        return R.layout.activity_bookshelves;
    }

    @Override
    public void initViews() {}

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
}
