/*
 * Callback that reports which window index and view index were selected on a canvas.
 */
package com.lorrera.data;

public interface Ke224cCanvasSelectListener {
    public void onCanvasSelect(int wndIndex, int viewIndex);
}
