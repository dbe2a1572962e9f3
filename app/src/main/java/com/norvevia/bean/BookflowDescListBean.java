/*
 * One post entry that can be shown in a multi-type list and passed between Android components as a
 * Parcelable. It holds twenty fields: text, file paths, ids, four int counters, a double weight
 * and a string page. The full constructor or the setters fill it directly. The Parcel constructor
 * rebuilds it from a Parcel written by writeToParcel, and CREATOR is how the platform reaches that
 * constructor. Both Parcel methods must handle the fields in the same order and with the same
 * types.
 */
package com.norvevia.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BookflowDescListBean implements MultiItemEntity, Parcelable {
    private String userCoverFilePath;
    private String bookCoverFilePath;
    private String author;
    private String idea;
    private int browseNumber;
    private double weight;
    private String snippe;
    private String delFlag;
    private String bookName;
    private String userId;
    private String bookId;
    private int commentCount;
    private int shareCount;
    private String createTime;
    private String nickname;
    private String handPush;
    private String id;
    private int thumbUpCount;
    private String privatePush;
    private String page;

    /**
     * Takes all twenty fields in declaration order. Most are String, so swapping two adjacent
     * String arguments, such as bookName and userId, compiles without complaint.
     */
    public BookflowDescListBean(String userCoverFilePath, String bookCoverFilePath, String author, String idea, int browseNumber, double weight, String snippe, String delFlag, String bookName, String userId, String bookId, int commentCount, int shareCount, String createTime, String nickname, String handPush, String id, int thumbUpCount, String privatePush, String page) {
        this.userCoverFilePath = userCoverFilePath;
        this.bookCoverFilePath = bookCoverFilePath;
        this.author = author;
        this.idea = idea;
        this.browseNumber = browseNumber;
        this.weight = weight;
        this.snippe = snippe;
        this.delFlag = delFlag;
        this.bookName = bookName;
        this.userId = userId;
        this.bookId = bookId;
        this.commentCount = commentCount;
        this.shareCount = shareCount;
        this.createTime = createTime;
        this.nickname = nickname;
        this.handPush = handPush;
        this.id = id;
        this.thumbUpCount = thumbUpCount;
        this.privatePush = privatePush;
        this.page = page;
    }

    public String getUserCoverFilePath() { return userCoverFilePath; }
    public void setUserCoverFilePath(String userCoverFilePath) { this.userCoverFilePath = userCoverFilePath; }
    public String getBookCoverFilePath() { return bookCoverFilePath; }
    public void setBookCoverFilePath(String bookCoverFilePath) { this.bookCoverFilePath = bookCoverFilePath; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getIdea() { return idea; }
    public void setIdea(String idea) { this.idea = idea; }
    public int getBrowseNumber() { return browseNumber; }
    public void setBrowseNumber(int browseNumber) { this.browseNumber = browseNumber; }
    public double getWeight() { return weight; }
    public void setWeight(double weight) { this.weight = weight; }
    public String getSnippe() { return snippe; }
    public void setSnippe(String snippe) { this.snippe = snippe; }
    public String getDelFlag() { return delFlag; }
    public void setDelFlag(String delFlag) { this.delFlag = delFlag; }
    public String getBookName() { return bookName; }
    public void setBookName(String bookName) { this.bookName = bookName; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public int getCommentCount() { return commentCount; }
    public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
    public int getShareCount() { return shareCount; }
    public void setShareCount(int shareCount) { this.shareCount = shareCount; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getHandPush() { return handPush; }
    public void setHandPush(String handPush) { this.handPush = handPush; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getThumbUpCount() { return thumbUpCount; }
    public void setThumbUpCount(int thumbUpCount) { this.thumbUpCount = thumbUpCount; }
    public String getPrivatePush() { return privatePush; }
    public void setPrivatePush(String privatePush) { this.privatePush = privatePush; }
    public String getPage() { return page; }
    public void setPage(String page) { this.page = page; }
    /**
     * Returns 2 for every instance, so the adapter shows all of them with the layout registered
     * under 2.
     */
    @Override
    public int getItemType() { return 2; }

    /**
     * Leaves every String null and every number 0, with weight 0.0, until the setters fill them.
     */
    public BookflowDescListBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A Parcel stores no field names, so moving
     * one read, or reading weight with readInt, would misalign every field after it.
     */
    protected BookflowDescListBean(Parcel in) {
        userCoverFilePath = in.readString();
        bookCoverFilePath = in.readString();
        author = in.readString();
        idea = in.readString();
        browseNumber = in.readInt();
        // weight is the only double, so readDouble here must sit at the same position as
        // writeDouble in writeToParcel.
        weight = in.readDouble();
        snippe = in.readString();
        delFlag = in.readString();
        bookName = in.readString();
        userId = in.readString();
        bookId = in.readString();
        commentCount = in.readInt();
        shareCount = in.readInt();
        createTime = in.readString();
        nickname = in.readString();
        handPush = in.readString();
        id = in.readString();
        thumbUpCount = in.readInt();
        privatePush = in.readString();
        page = in.readString();
    }

    /**
     * Writes the twenty fields in declaration order, using writeInt for the four int counters and
     * writeDouble for weight. Parcel.writeString accepts null, and readString then gives null
     * back, so unset strings survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userCoverFilePath);
        dest.writeString(bookCoverFilePath);
        dest.writeString(author);
        dest.writeString(idea);
        dest.writeInt(browseNumber);
        dest.writeDouble(weight);
        dest.writeString(snippe);
        dest.writeString(delFlag);
        dest.writeString(bookName);
        dest.writeString(userId);
        dest.writeString(bookId);
        dest.writeInt(commentCount);
        dest.writeInt(shareCount);
        dest.writeString(createTime);
        dest.writeString(nickname);
        dest.writeString(handPush);
        dest.writeString(id);
        dest.writeInt(thumbUpCount);
        dest.writeString(privatePush);
        dest.writeString(page);
    }

    /**
     * A value of 0 declares that the flattened data contains no file descriptors.
     */
    @Override
    public int describeContents() { return 0; }

    /**
     * Android looks up a public static field with this exact name to rebuild instances from a
     * Parcel, so renaming or removing it breaks unparceling.
     */
    public static final Creator<BookflowDescListBean> CREATOR = new Creator<BookflowDescListBean>() {
        // Delegates to the protected Parcel constructor, so the read order is kept in one place.
        @Override
        public BookflowDescListBean createFromParcel(Parcel in) { return new BookflowDescListBean(in); }

        // Returns an array of the requested size with every slot null; later createFromParcel
        // calls fill the slots.
        @Override
        public BookflowDescListBean[] newArray(int size) { return new BookflowDescListBean[size]; }
    };
}
