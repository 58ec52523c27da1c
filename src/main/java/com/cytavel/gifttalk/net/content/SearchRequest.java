/*
 * Base for paginated searches: it stores the keyword and sort given at construction so subclasses
 * can add them to the query of each page request.
 */
package com.cytavel.gifttalk.net.content;

import com.cytavel.gifttalk.net.base.PaginationRequest;

import java.util.List;

/**
 * E is the item type and T its list container, whose class goes to PaginationRequest.
 */
public abstract class SearchRequest<E, T extends List<E>> extends PaginationRequest<E, T> {
    private final String mKeyword;
    private final String mSort;

    public SearchRequest(Class<T> clazz, String keyword, String sort, int offset, int limit) {
        super(clazz, offset, limit);
        this.mKeyword = keyword;
        this.mSort = sort;
    }

    public String getKeyword() {
        return this.mKeyword;
    }

    public String getSort() {
        return this.mSort;
    }
}
