/*
 * Holds topic items in a field named collections, exposed as getTopics and setTopics; the category
 * screen reads it to fill its header pager.
 */
package com.cytavel.gifttalk.bean;

import java.util.List;

public class CategoryTopics {

    private List<CategoryTopicItem> collections;

    public CategoryTopics() {
    }

    public CategoryTopics(List<CategoryTopicItem> topics) {
        this.collections = topics;
    }

    public List<CategoryTopicItem> getTopics() {
        return collections;
    }

    public void setTopics(List<CategoryTopicItem> topics) {
        this.collections = topics;
    }
}
