package com.cytavel.gifttalk.view.generic;

/**
 * A scrolling view whose offset can be set and whose content height can be watched.
 */
public interface MutableScroll {

    void setScrollTop(int y);

    int getContentHeight();

    void setOnContentChangedListener(OnContentChangedListener listener);
}
