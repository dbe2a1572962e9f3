/*
 * Shows a list of plain strings, each placed into the title TextView of one fixed row layout.
 */
package com.norvevia.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvevia.R;

import java.util.List;

public class BookGroupAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * The list may be null, which is handed straight to the base adapter.
     */
    public BookGroupAdapter(@Nullable List<String> data) {
        super(2131427544, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView view = helper.getView(R.id.title);
        view.setText(item);
    }
}
