/*
 * Wraps a reply's code, message and one detail record, DataBean, which joins a book (id, name,
 * author, cover), a user (id, nickname, sex, cover), two text fields, several counts and status
 * strings. Only DataBean is Parcelable, so the record alone, not the wrapper, can be put into an
 * Intent or Bundle. Its Parcel constructor and writeToParcel must handle the same 24 fields in the
 * same order, and CREATOR is what rebuilds a DataBean from a Parcel.
 */
package com.norvevia.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BookDetailBean {
    private DataBean data;
    private String code;
    private String msg;

    public DataBean getData() { return data; }
    public String getCode() { return code; }
    public String getMsg() { return msg; }

    /**
     * Some fields have setters, among them commentCount, shareCount, thumbUpCount and the status
     * strings; the rest have none and are filled only by the Parcel constructor or from outside by
     * reflection.
     */
    public static class DataBean implements Parcelable {
        private String idea;
        private String snippe;
        private String userId;
        private String id;
        private String bookId;
        private String privatePush;
        private String bookName;
        private String bookCoverFilePath;
        private String userCoverFilePath;
        private int bookCount;
        private String author;
        private int browseNumber;
        private String delFlag;
        private int commentCount;
        private int shareCount;
        /**
         * bookFlowCount and bookBookFlowCount are separate ints with separate getters; nothing
         * here derives one from the other.
         */
        private int bookFlowCount;
        private String createTime;
        private String nickname;
        private int thumbUpCount;
        private String sex;
        /**
         * isAttentionYou and flowThumbUpStatus are strings here, while BookFlowCommentBean keeps
         * isAttentionYou as an int, so values copied between the two need converting.
         */
        private String isAttentionYou;
        private int bookBookFlowCount;
        private String flowThumbUpStatus;
        private String page;

        public String getIdea() { return idea; }
        public void setIdea(String idea) { this.idea = idea; }
        public String getSnippe() { return snippe; }
        public void setSnippe(String snippe) { this.snippe = snippe; }
        public String getUserId() { return userId; }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getBookId() { return bookId; }
        public String getPrivatePush() { return privatePush; }
        public void setPrivatePush(String privatePush) { this.privatePush = privatePush; }
        public String getBookName() { return bookName; }
        public void setBookName(String bookName) { this.bookName = bookName; }
        public String getBookCoverFilePath() { return bookCoverFilePath; }
        public void setBookCoverFilePath(String bookCoverFilePath) { this.bookCoverFilePath = bookCoverFilePath; }
        public String getUserCoverFilePath() { return userCoverFilePath; }
        public int getBookCount() { return bookCount; }
        public String getAuthor() { return author; }
        public void setAuthor(String author) { this.author = author; }
        public int getBrowseNumber() { return browseNumber; }
        public String getDelFlag() { return delFlag; }
        public int getCommentCount() { return commentCount; }
        public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
        public int getShareCount() { return shareCount; }
        public void setShareCount(int shareCount) { this.shareCount = shareCount; }
        public int getBookFlowCount() { return bookFlowCount; }
        public String getCreateTime() { return createTime; }
        public String getNickname() { return nickname; }
        public int getThumbUpCount() { return thumbUpCount; }
        public void setThumbUpCount(int thumbUpCount) { this.thumbUpCount = thumbUpCount; }
        public String getSex() { return sex; }
        public String getIsAttentionYou() { return isAttentionYou; }
        public void setIsAttentionYou(String isAttentionYou) { this.isAttentionYou = isAttentionYou; }
        public int getBookBookFlowCount() { return bookBookFlowCount; }
        public String getFlowThumbUpStatus() { return flowThumbUpStatus; }
        public void setFlowThumbUpStatus(String flowThumbUpStatus) { this.flowThumbUpStatus = flowThumbUpStatus; }
        public String getPage() { return page; }
        public void setPage(String page) { this.page = page; }

        /**
         * Declared because adding the Parcel constructor removes Java's implicit no-argument one;
         * it leaves the strings null and the seven ints 0.
         */
        public DataBean() {
        }

        /**
         * Reads values in exactly the order writeToParcel writes them, since a Parcel carries no
         * field names: 17 readString and 7 readInt calls. If a new string were written after
         * bookName but read after author, every later value would land in the wrong field, and an
         * int read where a string was written would yield a wrong value.
         */
        protected DataBean(Parcel in) {
            idea = in.readString();
            snippe = in.readString();
            userId = in.readString();
            id = in.readString();
            bookId = in.readString();
            privatePush = in.readString();
            bookName = in.readString();
            bookCoverFilePath = in.readString();
            userCoverFilePath = in.readString();
            // The tenth value is the first int; moving it changes how every following read lines
            // up.
            bookCount = in.readInt();
            author = in.readString();
            browseNumber = in.readInt();
            delFlag = in.readString();
            commentCount = in.readInt();
            shareCount = in.readInt();
            bookFlowCount = in.readInt();
            createTime = in.readString();
            nickname = in.readString();
            thumbUpCount = in.readInt();
            sex = in.readString();
            isAttentionYou = in.readString();
            bookBookFlowCount = in.readInt();
            flowThumbUpStatus = in.readString();
            page = in.readString();
        }

        /**
         * writeString accepts null and readString gives it back as null, so unset string fields
         * survive the round trip; ints always write their value, 0 if never set.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(idea);
            dest.writeString(snippe);
            dest.writeString(userId);
            dest.writeString(id);
            dest.writeString(bookId);
            dest.writeString(privatePush);
            dest.writeString(bookName);
            dest.writeString(bookCoverFilePath);
            dest.writeString(userCoverFilePath);
            dest.writeInt(bookCount);
            dest.writeString(author);
            dest.writeInt(browseNumber);
            dest.writeString(delFlag);
            dest.writeInt(commentCount);
            dest.writeInt(shareCount);
            dest.writeInt(bookFlowCount);
            dest.writeString(createTime);
            dest.writeString(nickname);
            dest.writeInt(thumbUpCount);
            dest.writeString(sex);
            dest.writeString(isAttentionYou);
            dest.writeInt(bookBookFlowCount);
            dest.writeString(flowThumbUpStatus);
            dest.writeString(page);
        }

        /**
         * Returns 0 because no file descriptors are written into the Parcel.
         */
        @Override
        public int describeContents() { return 0; }

        /**
         * Android looks up this public static CREATOR field by name to unmarshal a DataBean;
         * createFromParcel delegates to the Parcel constructor and newArray returns an array of
         * nulls of the given size.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) { return new DataBean(in); }

            @Override
            public DataBean[] newArray(int size) { return new DataBean[size]; }
        };
    }
}
