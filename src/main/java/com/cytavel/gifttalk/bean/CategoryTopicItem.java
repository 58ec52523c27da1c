/*
 * Describes one topic entry with banner and cover image URLs, a title, a post count, and created
 * and updated timestamps, all kept as strings on top of BaseBean. BaseBean supplies the id that
 * the category screen passes on when this item is clicked.
 */
package com.cytavel.gifttalk.bean;

public class CategoryTopicItem extends BaseBean{

    private String banner_image_url;
    private String title;
    private String cover_image_url;
    private String posts_count;
    private String created_at;
    private String updated_at;

    public String getCoverImageUrl() {
        return cover_image_url;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.cover_image_url = coverImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBannerImageUrl() {
        return banner_image_url;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.banner_image_url = bannerImageUrl;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(String createdAt) {
        this.created_at = createdAt;
    }

    /**
     * The getter is named getPostCount but the setter is setPosts_count; both act on posts_count.
     */
    public String getPostCount() {
        return posts_count;
    }

    public void setPosts_count(String postsCount) {
        this.posts_count = postsCount;
    }

    public String getUpdatedAt() {
        return updated_at;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updated_at = updatedAt;
    }
}
