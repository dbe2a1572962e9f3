/*
 * Binds a list of strings to item_book_select rows; convert sets nothing, so each row shows its
 * layout exactly as inflated.
 */
package com.norvevia.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvevia.R;

import java.util.List;

/**
 * 书籍选择
 */
public class BookSelectAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public BookSelectAdapter(@Nullable List<String> data) {
        super(R.layout.item_book_select, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }
}
