/*
 * Carries a code, a message and a list of BookflowDescListBean items, and can travel through an
 * Android Parcel. writeToParcel writes the three fields, and the Parcel constructor, reached
 * through CREATOR, reads them back in the same order.
 */
package com.norvevia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BookflowListBean implements Parcelable {

    private String code;
    private String msg;
    private List<BookflowDescListBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<BookflowDescListBean> getData() {
        return data;
    }

    public void setData(List<BookflowDescListBean> data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order code, msg, data must match the read order in the Parcel constructor;
        // swapping two writes would, for example, read msg into code.
        dest.writeString(this.code);
        dest.writeString(this.msg);
        dest.writeTypedList(this.data);
    }

    public BookflowListBean() {
    }

    protected BookflowListBean(Parcel in) {
        this.code = in.readString();
        this.msg = in.readString();
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        this.data = in.createTypedArrayList(BookflowDescListBean.CREATOR);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<BookflowListBean> CREATOR = new Parcelable.Creator<BookflowListBean>() {
        @Override
        public BookflowListBean createFromParcel(Parcel source) {
            return new BookflowListBean(source);
        }

        @Override
        public BookflowListBean[] newArray(int size) {
            return new BookflowListBean[size];
        }
    };
}
