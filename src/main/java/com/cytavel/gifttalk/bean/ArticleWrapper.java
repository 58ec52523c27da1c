/*
 * Carries a titled group of posts with its cover image URL, post count, and created and updated
 * timestamps, all kept as strings, plus the list of ChannelItem posts. Getters and setters only
 * read and write the fields, without validation.
 */
package com.cytavel.gifttalk.bean;

import java.util.List;

public class ArticleWrapper{
    /**
     * The count is kept as text, so callers must parse it themselves. Accessors are camelCase
     * while the fields keep snake_case.
     */
    private String posts_count;
    private String title;
    private String cover_image_url;
    private String created_at;
    private String updated_at;
    private List<ChannelItem> posts;

    public String getPostsCount() {
        return posts_count;
    }

    public void setPostsCount(String posts_count) {
        this.posts_count = posts_count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImageUrl() {
        return cover_image_url;
    }

    public void setCoverImageUrl(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdatedAt() {
        return updated_at;
    }

    public void setUpdatedAt(String updated_at) {
        this.updated_at = updated_at;
    }

    public List<ChannelItem> getPosts() {
        return posts;
    }

    public void setPosts(List<ChannelItem> posts) {
        this.posts = posts;
    }

    @Override
    public String toString() {
        // Prints the raw field names and delegates to the list's own toString, so a null posts
        // list prints as null.
        return "ArticleWrapper{" +
                "posts_count='" + posts_count + '\'' +
                ", title='" + title + '\'' +
                ", cover_image_url='" + cover_image_url + '\'' +
                ", created_at='" + created_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", posts=" + posts +
                '}';
    }
}
