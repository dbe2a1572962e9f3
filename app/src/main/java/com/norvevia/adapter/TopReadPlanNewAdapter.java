/*
 * Binds recent reading records into the same row layout as the endless version, but through
 * BaseQuickAdapter, so rows map one-to-one onto the data list. A bind is skipped entirely while
 * the hosting Activity is finishing. Covers load only when the host is MyNewReadCalendarActivity,
 * and the status line shortens book names longer than five characters to five plus an ellipsis.
 */
package com.norvevia.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvevia.R;
import com.norvevia.activity.ReadCalendar.MyNewReadCalendarActivity;
import com.norvevia.bean.RecentRecordBean;

import java.util.List;

import unnamed.ImageLoader;

public class TopReadPlanNewAdapter extends BaseQuickAdapter<RecentRecordBean.DataBean, BaseViewHolder> {


    public TopReadPlanNewAdapter(@Nullable List<RecentRecordBean.DataBean> data) {
        super(R.layout.item_home_new_readplan, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecentRecordBean.DataBean item) {
        ImageView coverView;
        //显示图片
        String picUrl = item.getFilePath();

        // mContext is cast to Activity, so this adapter must be attached to a RecyclerView inside
        // an Activity.
        if (((Activity) mContext).isFinishing()) {

            Log.d("test", "acitivty is\u7ed3\u675f\u4e86");
            return;
        }

        if (mContext instanceof MyNewReadCalendarActivity) {
            MyNewReadCalendarActivity mActivity = (MyNewReadCalendarActivity) mContext;
            coverView = helper.getView(R.id.image_url);
            ImageLoader.load(mActivity, picUrl, coverView, R.drawable.icon_empty_image);
        }


        //显示文字
        String bookName = item.getBookName();
        int count = item.getCount();

        if (!TextUtils.isEmpty(bookName) && bookName.length() > 5) {
            bookName = bookName.substring(0, 5);
            helper.setText(R.id.read_content_tv, "\u6b63\u5728\u9605\u8bfb\u300a" + bookName + "...\u300b\uff0c\u53d1\u5e03\u4e86\u7b2c" + count + "\u6761\u6d41\u4e66");
        } else {
            helper.setText(R.id.read_content_tv, "\u6b63\u5728\u9605\u8bfb\u300a" + bookName + "\u300b\uff0c\u53d1\u5e03\u4e86\u7b2c" + count + "\u6761\u6d41\u4e66");
        }

    }
}
