/*
 * Draws a vertical picker and moves its current item by touch. Drags and flings both feed doScroll
 * with pixel deltas: drags directly from onTouchEvent, flings through a Scroller that
 * computeScroll polls each frame. doScroll adds each delta to scrollingOffset, turns every whole
 * row of offset into a change of currentItem through setfke224ccurrentItem, and keeps the
 * remainder as the drawn shift. justify rounds what is left to the nearest row once motion stops.
 * onDraw paints the rows around currentItem from textAt, shifted by scrollingOffset.
 */
package com.lorrera.view.widget.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: shows a few items of its adapter around the current one, which sits in
 * the middle band with the label after it. Dragging or flinging moves the current item; a cyclic
 * wheel wraps from the last item to the first and back, a non-cyclic one stops at its ends.
 * Every change of the current item is told to the changing listeners.
 */
public class Ke224cWheelView extends View {
    /** Rows shown; the middle one is the current item. */
    private static final int VISIBLE_ITEMS = 5;

    /** Text size of the items in px; callers set it before the wheel is laid out. */
    public int textSize;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean isCyclic;
    private String label;
    /**
     * Listeners told of each change of the current item, whether from drags, flings,
     * setfke224ccurrentItem or clamping in setfke224cadapter.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bold black paint for the current row and the label; also used to measure widths.
     */
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Translucent band behind the middle row.
     */
    private final Paint bandPaint = new Paint();

    /** Pixels the items are shifted from their rest position by a drag or fling in progress. */
    private int scrollingOffset;
    /**
     * Touch y already applied as scroll. Only whole pixels are consumed, so fractions carry over
     * to the next move.
     */
    private float lastTouchY;
    private final Scroller scroller;
    /**
     * Scroller y already applied; computeScroll passes on only the change since the last frame.
     */
    private int lastScrollY;
    private final GestureDetector gestureDetector;

    public Ke224cWheelView(Context context) {
        this(context, null);
    }

    public Ke224cWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Ke224cWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The default is 18 sp converted to pixels for this display.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        itemPaint.setColor(Color.GRAY);
        valuePaint.setColor(Color.BLACK);
        valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
        bandPaint.setColor(0x22000000);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the rest of the gesture and report
                // flings.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // Flings from y 0 at the finger's vertical speed with a practically unbounded
                // range. Resetting lastScrollY to 0 matches that start, so each frame's delta is
                // the distance flown since.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2,
                        Integer.MAX_VALUE / 2);
                // Invalidating leads to drawing, which calls computeScroll each frame.
                invalidate();
                return true;
            }
        });
    }

    public WheelAdapter getfke224cadapter() {
        return adapter;
    }

    /**
     * Replaces the items; the current item is kept, or moved to the last item when the new
     * adapter is shorter (e.g. day 31 becomes 28 when the month turns to February).
     */
    public void setfke224cadapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = itemsCount();
        // An empty new adapter leaves currentItem unchanged. A shorter one clamps it to the last
        // index and notifies the listeners.
        if (count > 0 && currentItem >= count) {
            int old = currentItem;
            currentItem = count - 1;
            notifyChangingListeners(old, currentItem);
        }
        // Any partial shift belonged to the old items, so it is dropped.
        scrollingOffset = 0;
        // New items may change the widest text, so the width is measured again.
        requestLayout();
        invalidate();
    }

    public void setfke224cisCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setfke224clabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    public int getfke224ccurrentItem() {
        return currentItem;
    }

    /**
     * Moves to index (wrapped into range on a cyclic wheel, ignored out of range otherwise) and
     * tells the listeners when it differs from the current item.
     */
    public void setfke224ccurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // The double modulo keeps negatives in range: with 12 items, -1 gives ((-1 % 12) + 12)
            // % 12 = 11, and 13 gives 1.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy, so a listener may add listeners while it is being called.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        // Each row is twice the text size; for example, 36 px text gives 72 px rows.
        return textSize * 2;
    }

    /**
     * Text of the item at offset rows from the current one, wrapping on a cyclic wheel; null
     * past the ends of a non-cyclic wheel.
     */
    private String textAt(int offset) {
        int count = itemsCount();
        if (count == 0) {
            return null;
        }
        int index = currentItem + offset;
        if (isCyclic) {
            // Uses the same wrap as setfke224ccurrentItem, so the rows above item 0 show the last
            // items.
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return null;
        }
        return adapter.getItem(index);
    }

    private float maxItemWidth() {
        valuePaint.setTextSize(textSize);
        int count = itemsCount();
        float width = 0;
        // Up to 200 items are measured one by one. Longer lists use the width of one digit times
        // getMaximumLength, for example 4 digits of 20 px give 80 px.
        if (count > 0 && count <= 200) {
            for (int i = 0; i < count; i++) {
                String text = adapter.getItem(i);
                if (text != null) {
                    width = Math.max(width, valuePaint.measureText(text));
                }
            }
        } else if (count > 0) {
            width = valuePaint.measureText("0") * adapter.getMaximumLength();
        }
        return width;
    }

    private float labelWidth() {
        if (label == null || label.length() == 0) {
            return 0;
        }
        valuePaint.setTextSize(textSize);
        // A quarter of textSize separates the items from the label.
        return valuePaint.measureText(label) + textSize / 4f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padding = textSize;
        // Adds textSize of padding on each side of the widest item and the label.
        int wantedWidth = (int) Math.ceil(maxItemWidth() + labelWidth()) + padding * 2;
        // Leaves room for five rows; with 72 px rows that is 360 px plus the vertical padding.
        int wantedHeight = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemsCount() == 0) {
            return;
        }
        itemPaint.setTextSize(textSize);
        valuePaint.setTextSize(textSize);
        int width = getWidth();
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawRect(0, centerY - itemHeight / 2f, width, centerY + itemHeight / 2f, bandPaint);

        float labelWidth = labelWidth();
        // Item text is centred in the width left over beside the label.
        float textCenterX = (width - labelWidth) / 2f;
        Paint.FontMetrics fm = valuePaint.getFontMetrics();
        // Moves from the row centre to the baseline so text is centred vertically. Ascent is
        // negative, so ascent -28 and descent 8 give a shift of 10.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        // Draws one row beyond the visible ones on each side, -3 to 3 for five rows, so rows
        // moving in during a scroll are already drawn.
        int rows = VISIBLE_ITEMS / 2 + 1;
        for (int i = -rows; i <= rows; i++) {
            String text = textAt(i);
            if (text == null) {
                continue;
            }
            Paint paint = i == 0 ? valuePaint : itemPaint;
            // Each row sits a whole row height per step from the centre, and every row is moved
            // together by the live scroll shift.
            float y = centerY + i * itemHeight + scrollingOffset + baselineShift;
            float textWidth = paint.measureText(text);
            canvas.drawText(text, textCenterX - textWidth / 2f, y, paint);
        }
        if (labelWidth > 0) {
            // The label sits a quarter of the text size right of the widest item's edge, so it
            // stays put as the current text changes.
            float x = textCenterX + maxItemWidth() / 2f + textSize / 4f;
            canvas.drawText(label, x, centerY + baselineShift, valuePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel still consumes touches, so they never reach its parent.
        if (!isEnabled() || itemsCount() == 0) {
            return true;
        }
        // a fling starts the scroller here; computeScroll then carries the movement on
        gestureDetector.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running fling so the finger takes over.
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps scrolling parents from taking over the vertical drag.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    lastTouchY += delta;
                    doScroll(delta);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // If a fling has just started, computeScroll justifies when it ends; otherwise the
                // wheel settles now.
                if (scroller.isFinished()) {
                    justify();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the fling has ended or been stopped, so polling
        // stops.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            if (scroller.isFinished()) {
                justify();
            }
            // Requests another frame so the fling keeps going.
            postInvalidate();
        }
    }

    /**
     * Shifts the items by delta px (down = earlier items); every whole row passed moves the
     * current item by one.
     */
    private void doScroll(int delta) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        scrollingOffset += delta;
        // Integer division truncates toward zero, giving the whole rows passed in either
        // direction. With 72 px rows, an offset of 150 gives 2 rows, moves the current item back
        // by 2 and keeps 6 px.
        int rows = scrollingOffset / itemHeight;
        int target = currentItem - rows;
        if (isCyclic) {
            target = ((target % count) + count) % count;
        } else if (target < 0) {
            // On a non-cyclic wheel this clamps to the first item and consumes only the rows
            // actually available.
            rows = currentItem;
            target = 0;
        } else if (target >= count) {
            // rows is negative here, counting the rows down from currentItem to count - 1.
            rows = currentItem - count + 1;
            target = count - 1;
        }
        scrollingOffset -= rows * itemHeight;
        if (!isCyclic && ((target == 0 && scrollingOffset > 0)
                || (target == count - 1 && scrollingOffset < 0))) {
            // at an end of a non-cyclic wheel: no further movement that way
            scrollingOffset = 0;
            scroller.forceFinished(true);
        }
        // Notifies the listeners only when the target differs from the current item.
        setfke224ccurrentItem(target);
        invalidate();
    }

    /** Settles on the nearest row once the finger is up and no fling is running. */
    private void justify() {
        int itemHeight = getItemHeight();
        // Beyond half a row the offset is carried to the next row. With 72 px rows, an offset of
        // 40 calls doScroll(32), which reaches 72 and moves to the previous item; -40 calls
        // doScroll(-32) and moves to the next.
        if (Math.abs(scrollingOffset) > itemHeight / 2) {
            doScroll(scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset);
        }
        // The rest, at most half a row, is dropped so the current item sits exactly in the band.
        scrollingOffset = 0;
        invalidate();
    }
}
