/*
 * Contract for a countable, selectable view that can play a like animation.
 */
package com.cytavel.gifttalk.view;

public interface CounterView {
    void createInternalView();

    boolean isSelected();

    void setSelected(boolean selected);

    void playLikeAnimation();

    int getCount();

    void setCount(int count);
}
