/*
 * Models a three-level exam response. The outer level holds a status, a version string and an
 * error message around a list of ExamDataBean groups. Each group holds an id, title, order and a
 * list of InfoListBean entries, and each entry has its own ids, title, order, icon string and
 * isCentCourse value. Every type only stores and returns values; nothing here sorts by order or
 * checks that a list is non-null.
 */
package com.norvevia.bean;

import java.util.List;

public class ExamInfoBean {

    /**
     * Field names at this level start with a capital letter, unlike the nested types. The
     * accessors still use the usual form, e.g. getStatus and setStatus for Status.
     */
    private int Status;
    private String Ver;
    private String ErrMsg;
    private List<ExamDataBean> Data;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getVer() {
        return Ver;
    }

    public void setVer(String Ver) {
        this.Ver = Ver;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String ErrMsg) {
        this.ErrMsg = ErrMsg;
    }

    public List<ExamDataBean> getData() {
        return Data;
    }

    public void setData(List<ExamDataBean> Data) {
        this.Data = Data;
    }

    /**
     * One group of entries. Its infoList is null on a freshly built instance, so check it before
     * iterating.
     */
    public static class ExamDataBean {

        private int etId;
        private String title;
        private int order;
        private List<InfoListBean> infoList;

        public int getEtId() {
            return etId;
        }

        public void setEtId(int etId) {
            this.etId = etId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public List<InfoListBean> getInfoList() {
            return infoList;
        }

        public void setInfoList(List<InfoListBean> infoList) {
            this.infoList = infoList;
        }

        /**
         * One entry inside a group. isCentCourse is an int, not a boolean, and its allowed values
         * are not checked here.
         */
        public static class InfoListBean {

            private int eiid;
            /**
             * etid is stored independently of the enclosing group's etId; nothing keeps the two
             * equal.
             */
            private int etid;
            private String title;
            private int isCentCourse;
            private int order;
            private String eiIco;

            public int getEiid() {
                return eiid;
            }

            public void setEiid(int eiid) {
                this.eiid = eiid;
            }

            public int getEtid() {
                return etid;
            }

            public void setEtid(int etid) {
                this.etid = etid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getIsCentCourse() {
                return isCentCourse;
            }

            public void setIsCentCourse(int isCentCourse) {
                this.isCentCourse = isCentCourse;
            }

            public int getOrder() {
                return order;
            }

            public void setOrder(int order) {
                this.order = order;
            }

            public String getEiIco() {
                return eiIco;
            }

            public void setEiIco(String eiIco) {
                this.eiIco = eiIco;
            }
        }
    }
}
