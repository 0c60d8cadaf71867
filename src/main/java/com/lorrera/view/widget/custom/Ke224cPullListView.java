/*
 * Adds a pull-down refresh header to a ListView by driving the header's top padding from touch
 * movement. init measures the header and hides it with a negative top padding equal to its height.
 * onTouchEvent follows a drag that starts or arrives at the first row and shows part of the header
 * in proportion to it. setState switches the text, spinner and padding for each of four states.
 * The refresh listener is called once on a release past the threshold, and the header stays open
 * until the owner calls onRefreshComplete.
 */
package com.lorrera.view.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrera.cctv.lite.R;

/**
 * ListView with a pull-to-refresh header row. The header is the list's first row (so item
 * positions of the adapter's rows start at 1); it is hidden until the list, scrolled to its top,
 * is pulled down. Pulled far enough and released, it stays shown as "refreshing" and the refresh
 * listener is called; onRefreshComplete hides it again.
 */
public class Ke224cPullListView extends ListView {
    /**
     * Values of state. DONE hides the header, while PULL and RELEASE follow a drag below or past
     * the header's height. REFRESHING holds the header open and ignores further pulls.
     */
    private static final int STATE_DONE = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;
    /** The header moves by a third of the finger's travel. */
    private static final int PULL_RATIO = 3;

    public interface OnRefreshListener {
        void onRefresh();
    }

    private LinearLayout headerView;
    private TextView headerText;
    private ProgressBar headerProgress;
    private int headerHeight;
    private int state = STATE_DONE;
    /**
     * True once the current gesture began at, or reached, the list's top; only then does a move
     * pull the header.
     */
    private boolean tracking;
    /**
     * True when the current gesture showed part of the header, so that its release is turned into
     * a cancel.
     */
    private boolean pulled;
    /**
     * Touch y where tracking began; the pull distance is measured from it.
     */
    private float startY;
    private OnRefreshListener refreshListener;

    public Ke224cPullListView(Context context) {
        super(context);
        init(context);
    }

    public Ke224cPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Ke224cPullListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // 12 dp of padding around the header text, for example 24 px at density 2.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.HORIZONTAL);
        headerView.setGravity(Gravity.CENTER);
        headerView.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(View.GONE);
        headerView.addView(headerProgress);
        headerText = new TextView(context);
        headerText.setPadding(padding, padding, padding, padding);
        headerText.setText(R.string.viewke224cs_pull_to_refresh);
        headerView.addView(headerText);

        // Measured unconstrained before it is attached, because its natural height is needed at
        // once to hide it.
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
        // A negative top padding equal to the height moves the contents out of view at rest.
        setHeaderPadding(-headerHeight);
        // not selectable: taps and long presses on the header never reach the item listeners
        addHeaderView(headerView, null, false);
    }

    public void setPullAdapter(BaseAdapter adapter) {
        // A plain setAdapter; the header added in init comes before the adapter's rows, which is
        // why those rows start at position 1.
        setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /** Ends the refresh started by a pull: the header is hidden again. */
    public void onRefreshComplete() {
        // Also resets the text and spinner, so the next pull starts fresh.
        setState(STATE_DONE);
    }

    /** Shows the header as refreshing and calls the listener. */
    private void refresh() {
        setState(STATE_REFRESHING);
        // Called after the header is already open, so a listener that finishes at once can call
        // onRefreshComplete straight away.
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void setHeaderPadding(int top) {
        // Only the top padding changes; it alone shows or hides the header.
        headerView.setPadding(0, top, 0, 0);
    }

    private void setState(int newState) {
        state = newState;
        switch (newState) {
            // The pull states leave the padding alone, because onTouchEvent sets it from the drag
            // right after.
            case STATE_PULL_TO_REFRESH:
                headerProgress.setVisibility(View.GONE);
                headerText.setText(R.string.viewke224cs_pull_to_refresh);
                break;
            case STATE_RELEASE_TO_REFRESH:
                headerProgress.setVisibility(View.GONE);
                headerText.setText(R.string.viewke224cs_release_to_refresh);
                break;
            case STATE_REFRESHING:
                headerProgress.setVisibility(View.VISIBLE);
                headerText.setText(R.string.viewke224cs_refreshing);
                // Zero padding shows the header at its full height while refreshing.
                setHeaderPadding(0);
                break;
            default:
                headerProgress.setVisibility(View.GONE);
                headerText.setText(R.string.viewke224cs_pull_to_refresh);
                setHeaderPadding(-headerHeight);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                pulled = false;
                // Tracking starts here only if the gesture begins with the header row first
                // visible. Otherwise ACTION_MOVE starts it when the list reaches its top.
                tracking = getFirstVisiblePosition() == 0;
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!tracking && getFirstVisiblePosition() == 0) {
                    tracking = true;
                    // Resetting startY measures the pull from the point where the top was reached,
                    // not from where the finger went down.
                    startY = ev.getY();
                }
                if (tracking && state != STATE_REFRESHING) {
                    // With headerHeight 60, a 150 px drag gives 150 / 3 = 50, below 60, so the
                    // state is PULL_TO_REFRESH with padding 50 - 60 = -10. A drag of 180 px or
                    // more gives 60 and RELEASE_TO_REFRESH.
                    int pull = (int) (ev.getY() - startY) / PULL_RATIO;
                    if (pull > 0 && getFirstVisiblePosition() == 0) {
                        pulled = true;
                        setState(pull >= headerHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH);
                        setHeaderPadding(pull - headerHeight);
                        // Keeps the list pinned at its first row while the header grows.
                        setSelection(0);
                        // Consuming the move keeps ListView from also scrolling during the pull.
                        return true;
                    } else if (state != STATE_DONE) {
                        // Dragging back above the start point ends the pull and hides the header
                        // again.
                        setState(STATE_DONE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                // Release past the threshold starts the refresh, and release short of it closes
                // the header. ACTION_CANCEL counts as a release too.
                if (state == STATE_RELEASE_TO_REFRESH) {
                    refresh();
                } else if (state == STATE_PULL_TO_REFRESH) {
                    setState(STATE_DONE);
                }
                if (pulled) {
                    // the gesture was a pull, not a tap on a row
                    pulled = false;
                    // Passing a cancel to ListView drops its pending row click and pressed state.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        // Every event still reaches ListView, except the moves consumed above.
        return super.onTouchEvent(ev);
    }
}
