/*
 * Wraps an exam InfoListBean as a list row, or builds a header row that carries only a title
 * string, for a sectioned list adapter.
 */
package com.norvevia.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class ExamCourseSection extends SectionEntity<ExamInfoBean.ExamDataBean.InfoListBean> {

    public ExamCourseSection(ExamInfoBean.ExamDataBean.InfoListBean t) {
        super(t);
    }

    public ExamCourseSection(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
