/*
 * Feeds a horizontally endless list of recent reading records: getItemCount reports a huge count
 * and each position wraps onto the real list by modulo, so rows repeat in a cycle. Each row loads
 * the record's cover with Glide, cropped to a circle, and shows a one-line status built from the
 * book name and post count. Cover paths are used as-is when they start with "http" and are
 * otherwise appended to ApiClient.BASE_URL; a null path shows the empty-image drawable.
 */
package com.norvevia.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.bean.RecentRecordBean;

import java.util.List;

import unnamed.ApiClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class TopReadPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used both for inflating rows and as the Glide lifecycle owner.
     */
    private Activity activity;
    private List<RecentRecordBean.DataBean> dataList;

    public TopReadPlanAdapter(Activity activity, List<RecentRecordBean.DataBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_home_new_readplan, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // Guards the modulo below against a divide by zero when the list has emptied after the
        // count was taken.
        if (dataList.size() > 0) {
            // Wraps the position, e.g. with 7 records position 15 binds record 15 % 7 = 1.
            RecentRecordBean.DataBean dataBean = dataList.get(position % dataList.size());

            //显示图片
            String picUrl = dataBean.getFilePath();
            if (picUrl == null) {
                Glide.with(activity).load(R.drawable.icon_empty_image)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(itemHolder.coverView);
            } else {
                if (picUrl.startsWith("http")) {
                    Glide.with(activity).load(picUrl).apply(new RequestOptions()
                            .placeholder(R.drawable.icon_empty_image).transform(new CircleCrop()))
                            .into(itemHolder.coverView);
                } else {
                    // Relative paths become absolute by prefixing the base URL, e.g. "img/a.jpg"
                    // becomes BASE_URL + "img/a.jpg".
                    Glide.with(activity).load(ApiClient.BASE_URL + picUrl)
                            .apply(new RequestOptions().placeholder(R.drawable.icon_empty_image).transform(new CircleCrop()))
                            .into(itemHolder.coverView);
                }
            }

            // A null name becomes an empty string so the length check and concatenation below
            // never see null.
            String bookName = dataBean.getBookName() == null ? "" : dataBean.getBookName();
            int count = dataBean.getCount();
            //显示文字
            if (!TextUtils.isEmpty(bookName) && bookName.length() > 5) {
                // Names longer than five characters keep their first five followed by an ellipsis,
                // e.g. a seven-character name shows five characters then "...".
                bookName = bookName.substring(0, 5);
                itemHolder.titleView.setText("\u6b63\u5728\u9605\u8bfb\u300a" + bookName + "...\u300b\uff0c\u53d1\u5e03\u4e86\u7b2c" + count + "\u6761\u6d41\u4e66");
            } else {
                itemHolder.titleView.setText("\u6b63\u5728\u9605\u8bfb\u300a" + bookName + "\u300b\uff0c\u53d1\u5e03\u4e86\u7b2c" + count + "\u6761\u6d41\u4e66");
            }

        }
    }

    @Override
    public int getItemCount() {
        // A non-empty list reports Integer.MAX_VALUE rows so scrolling never ends. A null or empty
        // list shows nothing.
        return dataList == null || dataList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    /**
     * Looks up the cover and text views once so binding does not repeat findViewById.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView coverView;
        TextView titleView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.image_url);
            titleView = (TextView) itemView.findViewById(R.id.read_content_tv);
        }
    }
}
