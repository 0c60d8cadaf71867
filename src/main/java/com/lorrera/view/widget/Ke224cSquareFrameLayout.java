/*
 * Frame layout that measures its height under the same measure spec as its width, so an exact
 * width gives a square frame.
 */
package com.lorrera.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Ke224cSquareFrameLayout extends FrameLayout {
    public Ke224cSquareFrameLayout(@NonNull Context context) {
        super(context);
    }

    public Ke224cSquareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Ke224cSquareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so an exact width of 300 px also yields a
        // 300 px tall frame.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
