package com.norvevia.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.norvevia.R;
import com.norvevia.bean.ExamCourseSection;

import java.util.List;

/**
 * Section adapter whose header and course rows must both be ExamCourseSection; any other entity
 * type fails the casts below.
 */
public class ReportAdapter extends BaseSectionQuickAdapter {

    @Override
    public void convertHead(BaseViewHolder baseViewHolder, SectionEntity sectionEntity) {
        ExamCourseSection section = (ExamCourseSection) sectionEntity;
        convertHeader(baseViewHolder, section);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, Object item) {
        ExamCourseSection section = (ExamCourseSection) item;
        convertCourse(baseViewHolder, section);
    }



    public ReportAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    protected void convertHeader(BaseViewHolder helper, ExamCourseSection item) {
        helper.setText(R.id.section_name, item.header);
    }

    protected void convertCourse(BaseViewHolder holder, ExamCourseSection item) {
        //标题格式为 "标识:名称"，名称显示出来，标识存到 tag 中
        String str = item.t.getTitle();
        String[] split = str.split(":", 2);
        // A title is split at its first colon, e.g. "12:Math" shows "Math" and tags the
        // view with "12". A title without a colon is shown whole and the tag is cleared.
        if (split.length == 2) {
            holder.setText(R.id.course_name_tv, split[1]);
            holder.getView(R.id.course_name_tv).setTag(split[0]);
        } else {
            holder.setText(R.id.course_name_tv, str);
            holder.getView(R.id.course_name_tv).setTag(null);
        }
        // Unchecked on every bind, so a checked state never carries over to a recycled row.
        CheckBox box = holder.getView(R.id.check_box);
        box.setChecked(false);
    }
}
