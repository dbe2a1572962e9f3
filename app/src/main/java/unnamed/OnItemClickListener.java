package unnamed;

/** Reports the position of the row that was used. */
public interface OnItemClickListener {
    void onItemClick(int position);
}
