/*
 * Maps between time and horizontal position over [rangeStart, rangeEnd]: timeAt turns a touch x
 * into a time, and xOf turns a time into the x that onDraw uses for spans, ticks and the cursor.
 * setfke224cdate sets the range only while none exists; setPlayRange always sets it and supplies
 * the player, end and type a seek needs. While a finger is down the cursor follows dragTime; only
 * the release calls seekTo, which restarts playRecord. All times are local milliseconds from
 * toMillis.
 */
package com.lorrera.device.config;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.Player.Core.PlayerCore2;
import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Playback time bar. Its width stands for the play range (or, before one is set, the whole day
 * given by setfke224cdate); the recorded spans of the files found for that range are drawn as
 * blocks over it, with time marks below and a cursor at the time being played. Dragging moves
 * the cursor; on release the player is sent to that time, or, when nothing was recorded there,
 * to the start of the next recorded span (a time after the last span is not played).
 */
public class Ke224cSeekTimeBar extends View {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /** Tick spacings tried, the first that gives at most 8 marks over the range is used. */
    private static final long[] TICKS = {MINUTE, 5 * MINUTE, 10 * MINUTE, 30 * MINUTE, HOUR,
            2 * HOUR, 3 * HOUR, 6 * HOUR, 12 * HOUR, DAY};

    /** Recorded spans as {start ms, end ms}, local time. */
    private final List<long[]> spans = new ArrayList<>();
    /**
     * rangeEnd <= rangeStart means no range yet; touches are then ignored and only the background
     * is drawn.
     */
    private long rangeStart;
    private long rangeEnd;
    /**
     * Cursor time when not dragging; set by setCurrentTime, setPlayRange and seekTo.
     */
    private long currentTime;

    private PlayerCore2 player;
    private TDateTime playEnd;
    private int playType;

    /**
     * While dragging, the cursor shows dragTime, so currentTime stays unchanged until release.
     */
    private boolean dragging;
    private long dragTime;

    private final Paint backgroundPaint = new Paint();
    private final Paint spanPaint = new Paint();
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public Ke224cSeekTimeBar(Context context) {
        this(context, null);
    }

    public Ke224cSeekTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        backgroundPaint.setColor(0xFF303030);
        spanPaint.setColor(0xFF3A8EE6);
        tickPaint.setColor(Color.LTGRAY);
        tickPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
        cursorPaint.setColor(Color.RED);
        cursorPaint.setStrokeWidth(2 * density);
        cursorPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** Marks the recorded spans of these files (replacing earlier ones); null clears them. */
    public void setTimeArea(List<TVideoFile> files) {
        spans.clear();
        if (files != null) {
            for (TVideoFile file : files) {
                // File times are calendar fields turned into local ms; a span whose end is not
                // after its start is dropped.
                long start = toMillis(file.syear, file.smonth, file.sday, file.shour, file.sminute, file.ssecond);
                long end = toMillis(file.eyear, file.emonth, file.eday, file.ehour, file.eminute, file.esecond);
                if (end > start) {
                    spans.add(new long[]{start, end});
                }
            }
        }
        invalidate();
    }

    /** Moves the cursor to this time (ms, local time as the player reports it). */
    public void setCurrentTime(long ms) {
        currentTime = ms;
        invalidate();
    }

    /**
     * Day to show, "year-month-day"; until a play range is set the bar spans that whole day.
     */
    public void setfke224cdate(String date) {
        if (date == null) {
            return;
        }
        // Splits on runs of non-digits, so slashes or spaces work as well as dashes between year,
        // month and day; extra parts are ignored.
        String[] parts = date.trim().split("\\D+");
        // Applies only while no range is set; after setPlayRange or an earlier valid date the call
        // only redraws.
        if (parts.length >= 3 && rangeEnd <= rangeStart) {
            try {
                rangeStart = toMillis(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                        Integer.parseInt(parts[2]), 0, 0, 0);
                rangeEnd = rangeStart + DAY;
            } catch (NumberFormatException e) {
                // not a date: the range stays as it was
            }
        }
        invalidate();
    }

    /**
     * The bar now spans start..end, and a seek plays from the chosen time to end on this player
     * with this record type.
     */
    public void setPlayRange(PlayerCore2 player, TDateTime start, TDateTime end, int type) {
        this.player = player;
        this.playEnd = end;
        this.playType = type;
        // A null start or end keeps the old range and cursor but still stores the player, end and
        // type.
        if (start != null && end != null) {
            rangeStart = toMillis(start.iYear, start.iMonth, start.iDay, start.iHour, start.iMinute, start.iSecond);
            rangeEnd = toMillis(end.iYear, end.iMonth, end.iDay, end.iHour, end.iMinute, end.iSecond);
            currentTime = rangeStart;
        }
        invalidate();
    }

    /**
     * The time to play for a chosen time: itself when inside a recorded span (or when no spans
     * are known), else the start of the next span, or -1 when nothing is recorded after it.
     */
    private long seekTarget(long time) {
        if (spans.isEmpty()) {
            return time;
        }
        long next = -1;
        for (long[] span : spans) {
            // Spans are half-open: a time equal to a span's end is outside it.
            if (time >= span[0] && time < span[1]) {
                return time;
            }
            // Keeps the earliest start after time because spans are not sorted: spans 10:00-10:30
            // and 09:00-09:20 with time 09:45 give 10:00.
            if (span[0] > time && (next < 0 || span[0] < next)) {
                next = span[0];
            }
        }
        return next;
    }

    private void seekTo(long time) {
        long target = seekTarget(time);
        // Leaves the player and the cursor alone when nothing is recorded later or no play range
        // was set.
        if (target < 0 || player == null || playEnd == null) {
            return;
        }
        currentTime = target;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(target);
        TDateTime from = new TDateTime();
        from.iYear = c.get(Calendar.YEAR);
        // Calendar months count from 0 and TDateTime months from 1, the reverse of toMillis's
        // month - 1.
        from.iMonth = c.get(Calendar.MONTH) + 1;
        from.iDay = c.get(Calendar.DAY_OF_MONTH);
        from.iHour = c.get(Calendar.HOUR_OF_DAY);
        from.iMinute = c.get(Calendar.MINUTE);
        from.iSecond = c.get(Calendar.SECOND);
        // Stops the current playback before playRecord starts again from target to the same
        // playEnd.
        player.stop();
        player.playRecord(from, playEnd, playType);
        invalidate();
    }

    private long timeAt(float x) {
        // x is clamped to 0..width, so dragging past an edge picks rangeStart or rangeEnd; on a
        // one-day range with width 800, x 200 gives fraction 0.25, which is 06:00. Math.max(1,
        // ...) avoids dividing by zero before layout.
        float fraction = Math.max(0f, Math.min(1f, x / Math.max(1, getWidth())));
        return rangeStart + (long) (fraction * (rangeEnd - rangeStart));
    }

    private float xOf(long time) {
        if (rangeEnd <= rangeStart) {
            return 0;
        }
        // Done in double so long ms values keep their precision; a time outside the range gives an
        // x outside 0..width.
        return (float) ((double) (time - rangeStart) / (rangeEnd - rangeStart) * getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a valid range the bar doesn't take the touch, so the parent can handle it.
        if (!isEnabled() || rangeEnd <= rangeStart) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                dragTime = timeAt(event.getX());
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragTime = timeAt(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                seekTo(timeAt(event.getX()));
                return true;
            // Ends the drag without seeking; the cursor goes back to currentTime.
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 48dp tall unless the parent's spec fixes or limits the height; the width takes what the
        // parent offers.
        int wantedHeight = (int) (48 * density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The bar fills 25% to 60% of the height, with the cursor label above it and the tick
        // labels below.
        float barTop = height * 0.25f;
        float barBottom = height * 0.6f;
        canvas.drawRect(0, barTop, width, barBottom, backgroundPaint);
        if (rangeEnd <= rangeStart) {
            return;
        }
        for (long[] span : spans) {
            // Spans wholly outside the range are skipped; the rest are clipped to the range ends.
            if (span[1] <= rangeStart || span[0] >= rangeEnd) {
                continue;
            }
            canvas.drawRect(xOf(Math.max(span[0], rangeStart)), barTop,
                    xOf(Math.min(span[1], rangeEnd)), barBottom, spanPaint);
        }

        long length = rangeEnd - rangeStart;
        // Starts at the largest spacing so that a range of more than 8 days still gets a tick
        // size.
        long tick = TICKS[TICKS.length - 1];
        for (long t : TICKS) {
            // First spacing with at most 8 steps: a 24-hour range gives 24 steps at 1h, 12 at 2h
            // and 8 at 3h, so ticks fall every 3 hours.
            if (length / t <= 8) {
                tick = t;
                break;
            }
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(rangeStart);
        // Local midnight of rangeStart's day, so ticks line up with clock times rather than with
        // rangeStart.
        long dayStart = rangeStart - (c.get(Calendar.HOUR_OF_DAY) * HOUR + c.get(Calendar.MINUTE) * MINUTE
                + c.get(Calendar.SECOND) * 1000L + c.get(Calendar.MILLISECOND));
        // Rounds up to the first tick at or after rangeStart: with 3-hour ticks and a start of
        // 04:10, (4h10m + 3h - 1ms) / 3h = 2, which gives 06:00.
        long first = dayStart + ((rangeStart - dayStart + tick - 1) / tick) * tick;
        Paint.FontMetrics fm = tickPaint.getFontMetrics();
        for (long t = first; t <= rangeEnd; t += tick) {
            float x = xOf(t);
            canvas.drawLine(x, barBottom, x, barBottom + 4 * density, tickPaint);
            c.setTimeInMillis(t);
            String label = String.format(Locale.US, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
            float textWidth = tickPaint.measureText(label);
            // Centres the label on its tick but keeps it inside the view: a tick at x 0 gives
            // textX 0, not a negative value.
            float textX = Math.max(0, Math.min(width - textWidth, x - textWidth / 2f));
            canvas.drawText(label, textX, barBottom + 4 * density - fm.ascent, tickPaint);
        }

        long shown = dragging ? dragTime : currentTime;
        if (shown >= rangeStart && shown <= rangeEnd) {
            float x = xOf(shown);
            canvas.drawLine(x, barTop - 2 * density, x, barBottom + 2 * density, cursorPaint);
            c.setTimeInMillis(shown);
            String label = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d",
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
            float textWidth = cursorPaint.measureText(label);
            float textX = Math.max(0, Math.min(width - textWidth, x - textWidth / 2f));
            canvas.drawText(label, textX, barTop - 4 * density, cursorPaint);
        }
    }

    private static long toMillis(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        // clear() drops the milliseconds and other fields taken from the current time, so equal
        // calendar fields always give equal ms.
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTimeInMillis();
    }
}
