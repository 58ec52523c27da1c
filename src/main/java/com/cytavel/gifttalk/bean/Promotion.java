/*
 * A promotion entry as the server sends it: a title, a colour string, an icon url and a target
 * url, all kept as plain strings.
 */
package com.cytavel.gifttalk.bean;

public class Promotion {

    private String title;
    private String color;
    private String icon_url;
    private String target_url;

    public String getTitle() {
        return title;
    }

    /**
     * A colour as {@code android.graphics.Color.parseColor} reads it, e.g. "#ff2d47".
     */
    public String getColor() {
        return color;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getTarget_url() {
        return target_url;
    }
}
