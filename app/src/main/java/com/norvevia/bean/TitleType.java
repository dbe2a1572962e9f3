/*
 * Holds one selected item index, which starts at 1 rather than 0.
 */
package com.norvevia.bean;

public class TitleType {
    private int selectedItem=1;

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }
}
