/*
 * Wraps a BookPublishBean.DataBean together with a checked flag that starts false.
 */
package com.norvevia.bean;

public class PublishBookBean {
    private boolean isChecked=false;
    private BookPublishBean.DataBean dataBean;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Another PublishBookBean matches only when this dataBean's file path is non-null, the other's
     * dataBean is non-null with an equal file path, and both checked flags agree. Toggling the
     * flag therefore changes equality. Objects of any other type fall back to identity comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof PublishBookBean){
            PublishBookBean bean= (PublishBookBean) obj;
            return dataBean.getFilePath()!=null&&bean.dataBean!=null&&
                    dataBean.getFilePath().equals(bean.dataBean.getFilePath())&&
                    isChecked==bean.isChecked&&dataBean.getBookName()==dataBean.getBookName();
        }
        return super.equals(obj);
    }

    public BookPublishBean.DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(BookPublishBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }
}
