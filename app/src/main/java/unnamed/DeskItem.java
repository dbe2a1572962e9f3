/*
 * A mutable bean for one desk tile. DeskAdapter reads type to find the add tile, shows cover, name
 * and bookFlowCount, opens the detail screen by bookId, and stores the edit-mode selection in
 * selected.
 */
package unnamed;

/** A book on the desk. Type "0" is a book, "1" a group (DeskGroupItem), "-1" the add-book tile. */
public class DeskItem {
    /**
     * DeskAdapter compares this with "-1" to spot the add tile. A null value is treated as not the
     * add tile.
     */
    private String type;
    private String name;
    /**
     * Passed to ImageLoader. A group's tile uses the cover of its first book.
     */
    private String cover;
    private String bookId;
    private String bookGroupId;
    private int sort;
    private String author;
    /**
     * Shown under the book's name as "N条流书".
     */
    private int bookFlowCount;
    private String maxReleaseTime;
    private String createTime;
    /**
     * UI state only: it is toggled by taps in edit mode and cleared when edit mode ends.
     */
    private boolean selected;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public String getBookGroupId() { return bookGroupId; }
    public void setBookGroupId(String bookGroupId) { this.bookGroupId = bookGroupId; }
    public int getSort() { return sort; }
    public void setSort(int sort) { this.sort = sort; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public int getBookFlowCount() { return bookFlowCount; }
    public void setBookFlowCount(int bookFlowCount) { this.bookFlowCount = bookFlowCount; }
    public String getMaxReleaseTime() { return maxReleaseTime; }
    public void setMaxReleaseTime(String maxReleaseTime) { this.maxReleaseTime = maxReleaseTime; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
