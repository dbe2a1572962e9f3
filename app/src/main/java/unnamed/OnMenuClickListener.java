package unnamed;

/** Reports the label of the menu entry that was picked. */
public interface OnMenuClickListener {
    void onMenuClick(String label);
}
