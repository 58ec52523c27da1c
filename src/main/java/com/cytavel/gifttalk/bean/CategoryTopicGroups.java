/*
 * Holds the list of topic groups; getItems and setItems read and write the channel_groups field
 * directly.
 */
package com.cytavel.gifttalk.bean;

import java.util.List;

public class CategoryTopicGroups extends BaseBean{

    private List<CategoryTopicGroup> channel_groups;

    public List<CategoryTopicGroup> getItems() {
        return channel_groups;
    }

    public void setItems(List<CategoryTopicGroup> items) {
        this.channel_groups = items;
    }
}
