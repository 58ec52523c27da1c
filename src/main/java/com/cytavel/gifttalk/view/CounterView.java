package com.cytavel.gifttalk.view;

public interface CounterView {
    void createInternalView();

    boolean isSelected();

    void setSelected(boolean selected);

    void nyan();

    int getCount();

    void setCount(int count);
}
