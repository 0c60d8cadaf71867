/*
 * Wraps an array as wheel items, turning each element into text and reporting a maximum length
 * fixed by the caller.
 */
package com.lorrera.view.widget.scroll;

/**
 * Items of an array, shown with toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    private final T[] items;
    private final int maxLength;

    public ArrayWheelAdapter(T[] items, int maxLength) {
        this.items = items;
        this.maxLength = maxLength;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        // Out-of-range indexes and null elements give null, and the wheel skips null text when
        // drawing.
        if (index < 0 || index >= items.length || items[index] == null) {
            return null;
        }
        return items[index].toString();
    }

    @Override
    public int getMaximumLength() {
        // The wheel uses this to estimate its width in digit widths when it has too many items to
        // measure.
        return maxLength;
    }
}
