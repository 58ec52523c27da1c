package com.cytavel.gifttalk.bean;

/**
 * A banner: type "post" or "collection" points at target_id, type "url" at target_url.
 */
public class Banner {

    private String image_url;
    private String type;
    private String target_id;
    private String target_url;

    public String getImage_url() {
        return image_url;
    }

    public String getType() {
        return type;
    }

    public String getTarget_id() {
        return target_id;
    }

    public String getTarget_url() {
        return target_url;
    }
}
