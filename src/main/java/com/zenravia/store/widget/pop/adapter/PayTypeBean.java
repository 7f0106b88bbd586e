/*
 * Holds one payment option for a list row: an image resource id, a display name, and a flag the
 * row adapter applies as the selected state.
 */
package com.zenravia.store.widget.pop.adapter;

public class PayTypeBean {
    private int image;
    private String payTypeName;
    /**
     * Read on every bind by PayTypePopAD, so changing it takes effect on the next refresh.
     */
    private boolean isTag;
    public PayTypeBean(int image, String payTypeName, boolean isTag) {
        this.image = image;
        this.payTypeName = payTypeName;
        this.isTag = isTag;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public boolean isTag() {
        return isTag;
    }

    public void setTag(boolean tag) {
        isTag = tag;
    }
}
