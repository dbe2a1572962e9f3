/*
 * Wraps a String-keyed map of comment ListBean values in a Serializable holder. Serialization
 * succeeds only if the map object and each value are also serializable.
 */
package com.norvevia.bean;

import java.io.Serializable;
import java.util.Map;

public class SerializableMap implements Serializable {
    private Map<String,MoreBookCommentBean.DataBean.ListBean> map;

    public Map<String, MoreBookCommentBean.DataBean.ListBean> getMap() {
        return map;
    }

    public void setMap(Map<String, MoreBookCommentBean.DataBean.ListBean> map) {
        this.map = map;
    }
}
