package com.cytavel.gifttalk.bean;

/**
 * A product as the Retrofit lists give it. Equal by id, so that a page fetched again replaces
 * the products it repeats.
 */
public class Item {

    private String id;
    private String name;
    private String price;
    private int favorites_count;
    private String cover_image_url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public int getFavorites_count() {
        return favorites_count;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Item && id != null && id.equals(((Item) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
