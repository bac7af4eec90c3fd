/*
 * Serializable title and integer key pair, set by the constructor; both fields stay public and
 * writable.
 */
package com.welsara.bean;

import java.io.Serializable;

public class TagsKey implements Serializable {

    public String title;
    public int key;

    public TagsKey(String title, int key) {
        this.title = title;
        this.key = key;
    }

}
