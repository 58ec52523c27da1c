package com.cytavel.gifttalk.view.generic;

/**
 * Exposes the paddings of the view that holds the content.
 */
public interface Padding {
    int getPaddingLeft();

    int getPaddingTop();

    int getPaddingRight();

    int getPaddingBottom();
}
