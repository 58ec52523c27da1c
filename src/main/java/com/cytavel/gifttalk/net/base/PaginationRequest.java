/*
 * Holds a page window of offset and length, set at construction, and passes it to
 * loadPageFromNetwork when the list load runs. The setters can change the window before that;
 * neither value is range-checked. Offset 20 and length 10 lead to loadPageFromNetwork(20, 10).
 */
package com.cytavel.gifttalk.net.base;

import java.util.List;

public abstract class PaginationRequest<E, T extends List<E>> extends ObjectListRequest<E, T> {

    private int mOffset;
    private int mLength;

    public PaginationRequest(Class<T> clazz, int offset, int length) {
        super(clazz);
        setOffset(offset);
        setLength(length);
    }

    public abstract T loadPageFromNetwork(int offset, int length) throws Exception;

    public int getOffset() {
        return mOffset;
    }

    public void setOffset(int offset) {
        this.mOffset = offset;
    }

    public int getLength() {
        return mLength;
    }

    public void setLength(int length) {
        this.mLength = length;
    }

    @Override
    public T loadListFromNetwork() throws Exception {
        return loadPageFromNetwork(getOffset(), getLength());
    }

}
