package com.cytavel.gifttalk.bean;

import java.util.List;

/**
 * An entry of a channel: an article (type "post") or a topic (type "collection").
 * Equal by id, so that a page fetched again replaces the entries it repeats.
 */
public class ChannelItem {

    private String id;
    private String type;
    private String title;
    private String subtitle;
    private String cover_image_url;
    private String created_at;
    private int likes_count;
    private boolean liked;
    private List<String> labels;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    /**
     * Seconds since the epoch, as text.
     */
    public String getCreated_at() {
        return created_at;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public List<String> getLabels() {
        return labels;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChannelItem && id != null && id.equals(((ChannelItem) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
