/*
 * Draws page dots centred in the view. setCurrentPage stores the page and count and redraws,
 * onMeasure sizes the view to fit one dot per page, and onDraw places one circle per page in a
 * centred row.
 */
package com.lorrera.view.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots, one per page, with the current page's dot filled. Nothing is drawn for a single
 * page.
 */
public class Ke224cPageIndicatorView extends View {
    private int currentPage;
    private int totalPages;
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;

    public Ke224cPageIndicatorView(Context context) {
        this(context, null);
    }

    public Ke224cPageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Uses a 3 dp radius and an 8 dp gap. At density 2 that is 6 px and 16 px, so each dot
        // takes a step of 2 * 6 + 16 = 28 px.
        radius = 3 * density;
        spacing = 8 * density;
        currentPaint.setColor(Color.WHITE);
        otherPaint.setColor(Color.GRAY);
    }

    /**
     * current is 0-based; total is the page count.
     */
    public void setCurrentPage(int current, int total) {
        this.currentPage = current;
        this.totalPages = total;
        // Only redraws; the size from the last measure pass is kept.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reserves at least one dot's width even with no pages. For example, 4 pages at density 2
        // want 4 * 28 = 112 px wide and 28 px high.
        int wantedWidth = (int) Math.ceil(Math.max(totalPages, 1) * (2 * radius + spacing));
        int wantedHeight = (int) Math.ceil(2 * radius + spacing);
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (totalPages <= 1) {
            return;
        }
        float step = 2 * radius + spacing;
        // Centres the row: half the leftover width, plus half a step to reach the first dot's
        // centre. In a 200 px view with 4 pages: (200 - 112) / 2 + 14 = 58, so the dots sit at 58,
        // 86, 114 and 142.
        float startX = (getWidth() - totalPages * step) / 2f + step / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < totalPages; i++) {
            // A currentPage outside 0 to totalPages - 1 leaves every dot grey.
            canvas.drawCircle(startX + i * step, y, radius, i == currentPage ? currentPaint : otherPaint);
        }
    }
}
