/*
 * Binds reading-plan rows into item_calendar_plan through BaseQuickAdapter, which calls convert
 * once for each visible row with that row's bean. convert decides which views show from the string
 * status. Status "0" shows the days-left block and today's count, while "1", "2" and "3" show the
 * cumulative count with a picture that differs by status. It then fills the punch-in progress bar
 * and its ratio and the start line from the creation time, and wires a row click that opens the
 * plan editor. No state is kept between rows, so every value is read fresh from the bean on each
 * bind.
 */
package com.norvevia.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvevia.R;
import com.norvevia.activity.ReadCalendar.EditReadPlanActivity;
import com.norvevia.bean.CalendarPlanBean;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;

import unnamed.TimeUtils;

public class CalendarPlanAdapter extends BaseQuickAdapter<CalendarPlanBean.DataBean.ListBean, BaseViewHolder> {
    public CalendarPlanAdapter(@Nullable List<CalendarPlanBean.DataBean.ListBean> data) {
        super(R.layout.item_calendar_plan, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CalendarPlanBean.DataBean.ListBean item) {

        TextView content = (TextView) helper.getView(R.id.content);
        ImageView imgCompleteStatus = (ImageView) helper.getView(R.id.img_complete_status);
        TextView completeStatus = (TextView) helper.getView(R.id.complete_status);
        ProgressBar progressBar = (ProgressBar) helper.getView(R.id.progressBar);
        TextView createTime = (TextView) helper.getView(R.id.create_time);
        TextView progressNumber = (TextView) helper.getView(R.id.progressNumber);
        TextView middleTvTitle = (TextView) helper.getView(R.id.middleTv_title);
        TextView middleTvNum = (TextView) helper.getView(R.id.middleTv_num);
        LinearLayout layoutRemainingDays = (LinearLayout) helper.getView(R.id.remaining_days);
        TextView remainingDays = (TextView) helper.getView(R.id.remainingDays);
        LinearLayout layoutProgresSelect = (LinearLayout) helper.getView(R.id.layout_progres_select);
        TextView todayFlowTime = (TextView) helper.getView(R.id.todayFlowTime);
        LinearLayout layoutItem = (LinearLayout) helper.getView(R.id.layout_item);
        ImageView midImg = (ImageView) helper.getView(R.id.mid_img);

        content.setText(item.getContent());

        // A switch on a String needs a non-null status. An unknown value only hides the completion
        // icon and its label and changes no other views.
        switch (item.getStatus()) {
            case "0":
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    // The end date is parsed as midnight in the default time zone, so currentTime
                    // is the signed number of milliseconds until then. A parse failure jumps to
                    // the catch and skips every view change in this branch.
                    long currentTime = format.parse(item.getEndTime()).getTime() - System.currentTimeMillis();
                    // Integer division by 86,400,000 truncates toward zero. An end date 3.5 days
                    // ahead gives 3. Half a day ahead gives 0, half a day past gives 0 and two
                    // days past gives -2, and all three of these show 1.
                    if (currentTime / (24 * 60 * 60 * 1000) <= 0) {
                        remainingDays.setText("1");
                    } else {
                        remainingDays.setText(currentTime / (24 * 60 * 60 * 1000) + "");
                    }
                    imgCompleteStatus.setVisibility(View.VISIBLE);
                    completeStatus.setVisibility(View.VISIBLE);
                    layoutProgresSelect.setVisibility(View.GONE);
                    layoutRemainingDays.setVisibility(View.VISIBLE);
                    middleTvTitle.setText("今日记录流书");
                    middleTvNum.setText(item.getOneBookFlow() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "1":
                imgCompleteStatus.setVisibility(View.GONE);
                completeStatus.setVisibility(View.GONE);
                middleTvTitle.setText("累计记录流书");
                middleTvNum.setText(item.getAllBookFlow() + "");
                layoutProgresSelect.setVisibility(View.VISIBLE);
                // Statuses 1, 2 and 3 differ only in this picture. Their shared steps swap the
                // days-left block for the progress-select block and show the cumulative count.
                midImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_plan_finish));
                layoutRemainingDays.setVisibility(View.GONE);
                break;
            case "2":
                imgCompleteStatus.setVisibility(View.GONE);
                completeStatus.setVisibility(View.GONE);
                middleTvTitle.setText("累计记录流书");
                middleTvNum.setText(item.getAllBookFlow() + "");
                layoutProgresSelect.setVisibility(View.VISIBLE);
                midImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_plan_destory));
                layoutRemainingDays.setVisibility(View.GONE);
                break;
            case "3":
                imgCompleteStatus.setVisibility(View.GONE);
                completeStatus.setVisibility(View.GONE);
                middleTvTitle.setText("累计记录流书");
                middleTvNum.setText(item.getAllBookFlow() + "");
                layoutProgresSelect.setVisibility(View.VISIBLE);
                midImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_plan_die));
                layoutRemainingDays.setVisibility(View.GONE);
                break;
            default:
                imgCompleteStatus.setVisibility(View.GONE);
                completeStatus.setVisibility(View.GONE);
                break;
        }

        // planDay must be non-zero, because a zero divisor yields Infinity or NaN and the
        // BigDecimal constructor throws NumberFormatException for both. Example: 7 of 30 days
        // gives 0.2333, which rounds half-up to 0.23, shifts two places to 23, and sets the bar to
        // 23.
        BigDecimal b = new BigDecimal((float) item.getPunchClockDay() / item.getPlanDay());
        progressBar.setProgress(b.setScale(2, BigDecimal.ROUND_HALF_UP).movePointRight(2).intValue());
        // The raw counts, such as "7/30", appear beside the rounded bar value.
        progressNumber.setText(item.getPunchClockDay() + "/" + item.getPlanDay());
        String startTime = item.getCreateTime();
        SimpleDateFormat format = new SimpleDateFormat(unnamed.TimeUtils.DATE_PATTERN);
        // The creation time is shown unformatted with a suffix, and an empty or null value hides
        // the line.
        if (!TextUtils.isEmpty(startTime)) {
            todayFlowTime.setText(startTime + " 开始");
            todayFlowTime.setVisibility(View.VISIBLE);
        } else {
            todayFlowTime.setVisibility(View.GONE);
        }

        layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row without an id gets no navigation. Otherwise the id is passed to the editor
                // as the "planid" extra.
                if (!TextUtils.isEmpty(item.getId())) {

                    Intent intent = new Intent(mContext, EditReadPlanActivity.class);
                    intent.putExtra("planid", item.getId());
                    mContext.startActivity(intent);
                }
            }
        });
    }
}
