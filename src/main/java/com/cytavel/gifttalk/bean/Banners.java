/*
 * Wrapper for a JSON object whose banners field holds the banner list.
 */
package com.cytavel.gifttalk.bean;

import java.util.List;

public class Banners {

    private List<Banner> banners;

    public List<Banner> getBanners() {
        return banners;
    }
}
