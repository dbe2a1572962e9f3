package unnamed;

/** Reports the tab picked on the personal homepage (1, 2 or 3). */
public interface TabChangeListener {
    void onTabChanged(int tab);
}
