// Stand-in for HappyBubble (com.xujiaji.happybubble.BubbleLayout), which no registry here serves:
// a frame that draws a rounded bubble with a pointer ("look") on one side around its content;
// only the members the project calls, written from its callers.
package com.xujiaji.happybubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

/**
 * Draws the bubble behind its children: a rounded rectangle of the bubble colour with a
 * triangular pointer of lookWidth x lookLength on the look side, lookPosition px along that side
 * (its centre). The padding keeps the content inside the rounded part.
 */
public class BubbleLayout extends FrameLayout {

    /** Side the pointer sticks out of. */
    enum Look {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int bubbleColor = Color.WHITE;
    private int shadowColor = Color.GRAY;
    private int shadowRadius;
    private int lookLength;
    private int lookWidth;
    private int bubbleRadius;
    private Look look = Look.BOTTOM;
    private int lookPosition = -1;

    public BubbleLayout(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        lookLength = (int) (17 * density);
        lookWidth = (int) (17 * density);
        bubbleRadius = (int) (8 * density);
        shadowRadius = (int) (3 * density);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        updatePadding();
    }

    public void setBubbleColor(int color) {
        this.bubbleColor = color;
        invalidate();
    }

    /** 0 (transparent) draws no shadow. */
    public void setShadowColor(int color) {
        this.shadowColor = color;
        invalidate();
    }

    public void setLookLength(int length) {
        this.lookLength = length;
        updatePadding();
    }

    public void setLookWidth(int width) {
        this.lookWidth = width;
        invalidate();
    }

    public void setBubbleRadius(int radius) {
        this.bubbleRadius = radius;
        updatePadding();
    }

    /**
     * Look, setLook and setLookPosition are package-private in this stub, unlike HappyBubble,
     * where they are public, so here only BubbleDialog, in the same package, can choose the
     * pointer's side and position.
     */
    void setLook(Look look) {
        this.look = look;
        updatePadding();
    }

    /** Centre of the pointer along its side, px from the left (top) edge; -1 centres it. */
    void setLookPosition(int position) {
        this.lookPosition = position;
        invalidate();
    }

    private void updatePadding() {
        int base = bubbleRadius / 2 + shadowRadius;
        setPadding(base + (look == Look.LEFT ? lookLength : 0),
                base + (look == Look.TOP ? lookLength : 0),
                base + (look == Look.RIGHT ? lookLength : 0),
                base + (look == Look.BOTTOM ? lookLength : 0));
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = shadowRadius;
        RectF body = new RectF(inset + (look == Look.LEFT ? lookLength : 0),
                inset + (look == Look.TOP ? lookLength : 0),
                getWidth() - inset - (look == Look.RIGHT ? lookLength : 0),
                getHeight() - inset - (look == Look.BOTTOM ? lookLength : 0));
        if (body.width() <= 0 || body.height() <= 0) {
            return;
        }
        path.reset();
        path.addRoundRect(body, bubbleRadius, bubbleRadius, Path.Direction.CW);

        boolean horizontalSide = look == Look.TOP || look == Look.BOTTOM;
        float sideStart = horizontalSide ? body.left : body.top;
        float sideEnd = horizontalSide ? body.right : body.bottom;
        float half = lookWidth / 2f;
        float centre = lookPosition < 0 ? (sideStart + sideEnd) / 2f : lookPosition;
        // keep the pointer's base on the straight part of the side
        centre = Math.max(sideStart + bubbleRadius + half, Math.min(sideEnd - bubbleRadius - half, centre));
        Path pointer = new Path();
        switch (look) {
            case TOP:
                pointer.moveTo(centre - half, body.top);
                pointer.lineTo(centre, body.top - lookLength);
                pointer.lineTo(centre + half, body.top);
                break;
            case BOTTOM:
                pointer.moveTo(centre - half, body.bottom);
                pointer.lineTo(centre, body.bottom + lookLength);
                pointer.lineTo(centre + half, body.bottom);
                break;
            case LEFT:
                pointer.moveTo(body.left, centre - half);
                pointer.lineTo(body.left - lookLength, centre);
                pointer.lineTo(body.left, centre + half);
                break;
            default:
                pointer.moveTo(body.right, centre - half);
                pointer.lineTo(body.right + lookLength, centre);
                pointer.lineTo(body.right, centre + half);
                break;
        }
        pointer.close();
        path.addPath(pointer);

        paint.setColor(bubbleColor);
        if (shadowColor != 0) {
            paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        } else {
            paint.clearShadowLayer();
        }
        canvas.drawPath(path, paint);
    }
}
