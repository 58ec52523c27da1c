/*
 * Callback for a change of a scrolling view's content.
 */
package com.cytavel.gifttalk.view.generic;

public interface OnContentChangedListener {
    void onContentChanged();
}
