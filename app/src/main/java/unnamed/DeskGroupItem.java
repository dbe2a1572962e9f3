/*
 * A desk group that owns an ArrayList of books. Its type is set to "1" at construction, so
 * DeskAdapter's type checks and instanceof tests agree.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A named group of desk books (type "1"). getBooks is the live ArrayList. */
public class DeskGroupItem extends DeskItem {
    private String groupName;
    private ArrayList<DeskItem> books = new ArrayList<>();

    public DeskGroupItem() {
        setType("1");
    }

    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public List<DeskItem> getBooks() { return books; }
    /**
     * The given list is copied, so later changes to the caller's list do not reach the group.
     */
    public void setBooks(List<DeskItem> books) { this.books = new ArrayList<>(books); }
    public void addBook(DeskItem book) { books.add(book); }
    /**
     * This count is what DeskAdapter shows in "name(count)".
     */
    public int getBookCount() { return books.size(); }
}
