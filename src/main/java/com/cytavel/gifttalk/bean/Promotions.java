/*
 * Wrapper for a JSON object whose promotions field holds the promotion list.
 */
package com.cytavel.gifttalk.bean;

import java.util.List;

public class Promotions {

    private List<Promotion> promotions;

    public List<Promotion> getPromotions() {
        return promotions;
    }
}
