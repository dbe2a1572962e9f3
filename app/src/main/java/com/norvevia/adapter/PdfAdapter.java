/*
 * Binds each book-flow entry to an item_pdf row, showing its idea and snippet after
 * TextHelper.processText and the start of its creation time.
 */
package com.norvevia.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvevia.R;
import com.norvevia.bean.BookflowDescListBean;

import java.util.List;

import unnamed.TextHelper;

public class PdfAdapter extends BaseQuickAdapter<BookflowDescListBean, BaseViewHolder> {

    public PdfAdapter(@Nullable List<BookflowDescListBean> data) {
        super(R.layout.item_pdf, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookflowDescListBean item) {
        helper.setText(R.id.tv_pdf_idea, TextHelper.processText(item.getIdea()));
        helper.setText(R.id.tv_pdf_snippet, TextHelper.processText(item.getSnippe()));
        // Keeps the first 10 characters of createTime, so the value must be at least 10 characters
        // long.
        helper.setText(R.id.tv_pdf_time, item.getCreateTime().substring(0,10));
    }
}
