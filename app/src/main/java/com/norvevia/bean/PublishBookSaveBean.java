/*
 * A mutable record of an id, a user id, a book id, an order type and an ascending flag. It can be
 * built empty and then filled through setters, or filled all at once by the five-argument
 * constructor.
 */
package com.norvevia.bean;

public class PublishBookSaveBean {
    /**
     * A boxed Long, so it is null when unset, unlike the int and boolean fields, which default to
     * 0 and false.
     */
    private Long id;
    private String userId;
    private String bookId;
    private int orderPotionType;
    private boolean orderAsc;

    public PublishBookSaveBean() {
    }

    public PublishBookSaveBean(Long id, String userId, String bookId, int orderPotionType, boolean orderAsc) {
        this.id = id;
        this.userId = userId;
        this.bookId = bookId;
        this.orderPotionType = orderPotionType;
        this.orderAsc = orderAsc;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public int getOrderPotionType() { return orderPotionType; }
    public void setOrderPotionType(int orderPotionType) { this.orderPotionType = orderPotionType; }
    public boolean getOrderAsc() { return orderAsc; }
    public void setOrderAsc(boolean orderAsc) { this.orderAsc = orderAsc; }
}
