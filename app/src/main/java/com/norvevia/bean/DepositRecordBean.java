/*
 * Holds a response made of a code, a message and a data object whose list holds deposit records.
 * Each record can be written to an Android Parcel and rebuilt from one, so it can be handed
 * between components. Parceling runs through writeToParcel and the Parcel constructor, which must
 * handle the fields in exactly the same order.
 */
package com.norvevia.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class DepositRecordBean {
    private DataBean data;
    private String code;
    private String msg;

    public DataBean getData() { return data; }
    public String getCode() { return code; }
    public String getMsg() { return msg; }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }

        /**
         * Implements Parcelable; the framework rebuilds instances through CREATOR, so the write
         * and read steps below must stay in step with each other.
         */
        public static class ListBean implements Parcelable {
            private String account;
            private double money;
            private String createTime;
            private String status;
            private String paymentAccount;
            private String arrivalAccountTime;
            private String info;

            public String getAccount() { return account; }
            public double getMoney() { return money; }
            public String getCreateTime() { return createTime; }
            public String getStatus() { return status; }
            public String getPaymentAccount() { return paymentAccount; }
            public String getArrivalAccountTime() { return arrivalAccountTime; }
            public String getInfo() { return info; }

            /**
             * Leaves every field at its default (null strings, zero money) for records that are
             * not built from a Parcel.
             */
            public ListBean() {
            }

            /**
             * Reads the seven fields in the order writeToParcel writes them: account, money,
             * createTime, status, paymentAccount, arrivalAccountTime, info. Reading any two in
             * swapped order would shift values into the wrong fields.
             */
            protected ListBean(Parcel in) {
                account = in.readString();
                money = in.readDouble();
                createTime = in.readString();
                status = in.readString();
                paymentAccount = in.readString();
                arrivalAccountTime = in.readString();
                info = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // This order is the contract with the Parcel constructor; a field added here must
                // be read at the same position there.
                dest.writeString(account);
                dest.writeDouble(money);
                dest.writeString(createTime);
                dest.writeString(status);
                dest.writeString(paymentAccount);
                dest.writeString(arrivalAccountTime);
                dest.writeString(info);
            }

            /**
             * Returns 0 because only strings and a double are written, and no file descriptors.
             */
            @Override
            public int describeContents() { return 0; }

            /**
             * Must be public, static, final and named CREATOR for the Parcelable machinery to find
             * it; newArray only allocates an array, leaving its slots null.
             */
            public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
                @Override
                public ListBean createFromParcel(Parcel in) { return new ListBean(in); }

                @Override
                public ListBean[] newArray(int size) { return new ListBean[size]; }
            };
        }
    }
}
