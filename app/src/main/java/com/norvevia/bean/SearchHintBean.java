/*
 * Holds only data, a list of Strings that stays null when unset.
 */
package com.norvevia.bean;

import java.util.List;

public class SearchHintBean {
    private List<String> data;

    public List<String> getData() { return data; }
}
