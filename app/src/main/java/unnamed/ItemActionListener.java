package unnamed;

/** Action on the row at a position. */
public interface ItemActionListener {
    void onItemAction(int position);
}
