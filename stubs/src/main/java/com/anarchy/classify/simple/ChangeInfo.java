// Stand-in for ClassifyView's ChangeInfo.
package com.anarchy.classify.simple;

/** Where and how big a cell is, for the folder animation. */
public class ChangeInfo {
    public int left, top;
    public float width, height;
}
