/*
 * Title and options are fixed at construction, and the options list is kept as passed rather than
 * copied. The chosen value stays null until setTagContent is called.
 */
package com.zenravia.store.widget.pop.adapter;

import java.util.List;

/**
 * 一组规格：名称（如“颜色”）、可选的取值和用户选中的那个取值。
 */
public class StandardBean {
    private String title;
    private List<String> content;
    private String tagContent;

    public StandardBean(String title, List<String> content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getContent() {
        return content;
    }

    public String getTagContent() {
        return tagContent;
    }

    public void setTagContent(String tagContent) {
        this.tagContent = tagContent;
    }
}
