/*
 * Callback a wheel calls with itself and its old and new current-item values.
 */
package com.lorrera.view.widget.scroll;

/**
 * Told whenever the current item of a wheel changes (by scrolling or by setfke224ccurrentItem).
 */
public interface OnWheelChangedListener {
    void onChanged(Ke224cWheelView wheel, int oldValue, int newValue);
}
