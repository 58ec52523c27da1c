/*
 * Wraps a list of Tag items on top of BaseBean, stored in a field named channels but exposed
 * through getTags and setTags.
 */
package com.cytavel.gifttalk.bean;

import com.cytavel.gifttalk.model.Tag;

import java.util.List;

public class CategoryTopicGroup extends BaseBean{

    private List<Tag> channels;

    public CategoryTopicGroup() {
    }

    public CategoryTopicGroup(List<Tag> tags) {
        this.channels = tags;
    }

    public List<Tag> getTags() {
        return channels;
    }

    public void setTags(List<Tag> tags) {
        this.channels = tags;
    }
}
