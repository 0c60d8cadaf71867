// Stand-in for HappyBubble (com.xujiaji.happybubble.BubbleDialog), which no registry here serves:
// a dialog shown as a bubble next to the view that was clicked, pointing at it; only the members
// the project calls, written from its callers.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Popup holding a content view inside a BubbleLayout, placed on the chosen side of the clicked
 * view (TOP = above it) with the bubble's pointer at the view's centre. A touch outside closes it.
 * The setters return the dialog itself so they can be chained.
 */
public class BubbleDialog extends Dialog {

    /** Side of the clicked view the bubble is shown on. */
    public enum Position {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private BubbleLayout bubbleLayout;
    private View contentView;
    private View clickedView;
    private Position position = Position.TOP;
    private boolean calBar;
    private boolean transparentBackground;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** true: the status bar height is taken off the vertical position (window not full screen). */
    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T calBar(boolean calBar) {
        this.calBar = calBar;
        return (T) this;
    }

    /** No dimming behind the bubble. */
    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T setTransParentBackground() {
        this.transparentBackground = true;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T setPosition(Position position) {
        this.position = position;
        return (T) this;
    }

    /** The view shown inside the bubble. */
    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T addContentView(View view) {
        this.contentView = view;
        return (T) this;
    }

    /** The bubble drawn around the content (colour, pointer and corner sizes). */
    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T setBubbleLayout(BubbleLayout bubbleLayout) {
        this.bubbleLayout = bubbleLayout;
        return (T) this;
    }

    /** The view the bubble is placed next to and points at. */
    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T setClickedView(View view) {
        this.clickedView = view;
        return (T) this;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (bubbleLayout == null) {
            bubbleLayout = new BubbleLayout(getContext());
        }
        if (contentView != null) {
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            bubbleLayout.addView(contentView);
        }
        setContentView(bubbleLayout);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (transparentBackground) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        place();
    }

    /** Puts the window next to the clicked view and aims the pointer at the view's centre. */
    private void place() {
        Window window = getWindow();
        if (window == null || bubbleLayout == null) {
            return;
        }
        switch (position) {
            case LEFT:
                bubbleLayout.setLook(BubbleLayout.Look.RIGHT);
                break;
            case RIGHT:
                bubbleLayout.setLook(BubbleLayout.Look.LEFT);
                break;
            case BOTTOM:
                bubbleLayout.setLook(BubbleLayout.Look.TOP);
                break;
            default:
                bubbleLayout.setLook(BubbleLayout.Look.BOTTOM);
                break;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP | Gravity.START;
        if (clickedView == null) {
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            return;
        }
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        bubbleLayout.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
        int width = bubbleLayout.getMeasuredWidth();
        int height = bubbleLayout.getMeasuredHeight();

        int[] location = new int[2];
        clickedView.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + clickedView.getWidth();
        int bottom = top + clickedView.getHeight();
        int centreX = (left + right) / 2;
        int centreY = (top + bottom) / 2;

        int x;
        int y;
        switch (position) {
            case LEFT:
                x = left - width;
                y = clamp(centreY - height / 2, screenHeight - height);
                bubbleLayout.setLookPosition(centreY - y);
                break;
            case RIGHT:
                x = right;
                y = clamp(centreY - height / 2, screenHeight - height);
                bubbleLayout.setLookPosition(centreY - y);
                break;
            case BOTTOM:
                x = clamp(centreX - width / 2, screenWidth - width);
                y = bottom;
                bubbleLayout.setLookPosition(centreX - x);
                break;
            default:
                x = clamp(centreX - width / 2, screenWidth - width);
                y = top - height;
                bubbleLayout.setLookPosition(centreX - x);
                break;
        }
        if (calBar) {
            y -= statusBarHeight();
        }
        params.x = x;
        params.y = y;
        window.setAttributes(params);
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(max, value));
    }

    private int statusBarHeight() {
        int id = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getContext().getResources().getDimensionPixelSize(id) : 0;
    }
}
