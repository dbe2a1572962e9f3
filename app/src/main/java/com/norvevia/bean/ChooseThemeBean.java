/*
 * One selectable theme option: a type, a drawable resource id, a file path and info text, all
 * fixed by the constructor, plus a selected flag.
 */
package com.norvevia.bean;

public class ChooseThemeBean {
    private int type;
    private int drawableId;
    private String filePath;
    private String info;
    /**
     * Starts false because the constructor leaves it unset. setSelected is the only mutator, and
     * nothing here limits how many options are marked selected at once.
     */
    private boolean selected;

    public ChooseThemeBean(int type, int drawableId, String filePath, String info) {
        this.type = type;
        this.drawableId = drawableId;
        this.filePath = filePath;
        this.info = info;
    }

    public int getType() { return type; }
    public int getDrawableId() { return drawableId; }
    public String getFilePath() { return filePath; }
    public String getInfo() { return info; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
