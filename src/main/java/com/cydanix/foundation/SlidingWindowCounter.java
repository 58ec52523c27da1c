/*
 * Holds the last capacity integers in a ring buffer and reports their truncated integer mean.
 */
package com.cydanix.foundation;

/**
 * 滑动窗口计数器
 */
public class SlidingWindowCounter {
    private int mHead;
    private final int[] mItems;

    public SlidingWindowCounter(int capacity) {
        mItems = new int[capacity];
        mHead = 0;
    }

    public void add(int one) {
        mItems[mHead] = one;
        ++mHead;
        // Wraps the write position; with capacity 3, adding 5, 6, 7, 8 overwrites slot 0 with 8.
        mHead %= mItems.length;
    }

    public int average() {
        int total = 0;
        for (int i = 0; i != mItems.length; ++i) {
            total += mItems[i];
        }

        // Divides by capacity, not by how many values were added, so unfilled slots count as zero:
        // capacity 4 after adding 8 and 4 gives 12 / 4 = 3.
        return (total / mItems.length);
    }
}
