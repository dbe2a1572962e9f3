/*
 * Holds a single integer data count, which reads as 0 when not set.
 */
package com.norvevia.bean;

public class FlowsBookCountBean {
    private int data;

    public int getData() { return data; }
}
