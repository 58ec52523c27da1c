package com.cytavel.gifttalk.bean;

import com.cytavel.gifttalk.model.Tag;

import java.util.List;

public class CategoryTopicGroup extends BaseBean{

    private List<Tag> channels;

    public CategoryTopicGroup() {
    }

    public CategoryTopicGroup(List<Tag> tagGroups) {
        this.channels = tagGroups;
    }

    public List<Tag> getTagGroups() {
        return channels;
    }

    public void setTagGroups(List<Tag> tagGroups) {
        this.channels = tagGroups;
    }
}
