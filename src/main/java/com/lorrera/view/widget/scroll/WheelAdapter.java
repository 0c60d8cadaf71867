/*
 * Interface a wheel view reads for its item count, the text of each item by index, and the widest
 * text length it uses to measure itself.
 */
package com.lorrera.view.widget.scroll;

/**
 * Source of the items a Ke224cWheelView shows; index i is the wheel's item i.
 */
public interface WheelAdapter {
    int getItemsCount();

    /**
     * Text of item index, or null when index is out of range.
     */
    String getItem(int index);

    /**
     * Longest item text in characters, used to size the wheel.
     */
    int getMaximumLength();
}
