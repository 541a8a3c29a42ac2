package com.dc.bm6_intact.mvp.model;

/**
 * One page of a tips banner: a picture and, optionally, its caption.
 */
public class TipsBean {
    private int id;
    private String text;

    /**
     * With this constructor, text stays null and the page shows no caption.
     */
    public TipsBean(int id) {
        this.id = id;
    }

    public TipsBean(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
