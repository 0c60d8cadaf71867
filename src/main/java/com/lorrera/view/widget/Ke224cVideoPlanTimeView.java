/*
 * Draws one day of a recording plan as a vertical time bar. Twelve white guide lines divide the
 * height, and each schedule's start and end seconds are mapped onto the height as filled
 * rectangles. The width is split into four equal columns, one for each enabled flag (general,
 * motion, input alarm and analysis alarm), each in its own colour. Sizes come from onSizeChanged,
 * and schedules come from setSchedules, which triggers a redraw.
 */
package com.lorrera.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorrera.cctv.lite.R;
import com.lorrera.device.config.DensityUtils;
import com.lorrera.user.data.Ke224cVideoPlanInfo;

import java.util.List;

public class Ke224cVideoPlanTimeView extends View {
    private float viewWidth;
    private float viewHeight;

    // 一共绘制12次
    private int lineCount = 12;
    // 画笔宽度
    private float strokeWidth;
    private Paint paint;
    // 绘制图形
    private RectF rect;
    // 所有计划列表
    private List<Ke224cVideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean> schedules;

    /**
     * These hold colour resource ids, which are resolved through getResources().getColor on every
     * draw.
     */
    private int generalColor = R.color.green_ke224cc_;
    private int motionColor = R.color.ke224cc_orange;
    private int inputAlarmColor = R.color.red_ke224cc_;
    private int analyAlarmColor = R.color.purple_ke224cc_;

    // 一天的总秒数
    private int daySeconds = 24 * 60 * 60;

    public Ke224cVideoPlanTimeView(Context context) {
        super(context);
        initPaint();
    }

    public Ke224cVideoPlanTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public Ke224cVideoPlanTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        strokeWidth = DensityUtils.dpToPx(getContext(), 1.0F);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        rect = new RectF();
    }

    public void setSchedules(List<Ke224cVideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean> schedules) {
        // The list is held, not copied, so later changes to it appear only on the next redraw.
        this.schedules = schedules;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.translate(0f, 0f);

        paint.setColor(getResources().getColor(R.color.whiteke224cc_));
        paint.setStrokeWidth(strokeWidth);
        // Both sizes are 0 until onSizeChanged runs, so nothing visible is drawn before the first
        // layout.
        float offset = viewHeight / lineCount;
        for (int i = 0; i < lineCount; i++) {
            canvas.drawLine(0, i * offset, viewWidth, i * offset, paint);
        }

        if (schedules != null) {
            // An exception from any schedule ends the loop, so later schedules in the list are not
            // drawn in that frame.
            try {
                for (Ke224cVideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean day : schedules) {
                    // A flag counts only when it equals 1, and one schedule can fill several
                    // columns over the same time span.
                    if (day.getEna_general() == 1) {
                        drawGeneral(day.getStart_time(), day.getEnd_time(), canvas);
                    }
                    if (day.getEna_motion() == 1) {
                        drawMotion(day.getStart_time(), day.getEnd_time(), canvas);
                    }
                    if (day.getEna_inputalarm() == 1) {
                        drawInputAlarm(day.getStart_time(), day.getEnd_time(), canvas);
                    }
                    if (day.getEna_analyalarm() == 1) {
                        drawAnalyAlarm(day.getStart_time(), day.getEnd_time(), canvas);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * 画常规录像
     */
    private void drawGeneral(int start, int end, Canvas canvas) {
        paint.setColor(getResources().getColor(generalColor));
        // With start 21600 and end 43200 on a 480 px tall view, this gives a rectangle from y 120
        // to y 240 in the first quarter of the width.
        rect.set(0, start / (float) daySeconds * viewHeight, viewWidth / 4f, end / (float) daySeconds * viewHeight);
        canvas.drawRect(rect, paint);
    }

    /**
     * 画移动侦测
     */
    private void drawMotion(int start, int end, Canvas canvas) {
        paint.setColor(getResources().getColor(motionColor));
        // Second quarter of the width, from one quarter to one half.
        rect.set(viewWidth / 4f, start / (float) daySeconds * viewHeight, viewWidth / 2f, end / (float) daySeconds * viewHeight);
        canvas.drawRect(rect, paint);
    }

    /**
     * 画报警录像
     */
    private void drawInputAlarm(int start, int end, Canvas canvas) {
        paint.setColor(getResources().getColor(inputAlarmColor));
        // Third quarter of the width, from one half to three quarters.
        rect.set(viewWidth / 2f, start / (float) daySeconds * viewHeight, viewWidth * 3f / 4f, end / (float) daySeconds * viewHeight);
        canvas.drawRect(rect, paint);
    }

    private void drawAnalyAlarm(int start, int end, Canvas canvas) {
        paint.setColor(getResources().getColor(analyAlarmColor));
        // Last quarter of the width, from three quarters to the full width.
        rect.set(viewWidth * 3f / 4f, start / (float) daySeconds * viewHeight, viewWidth, end / (float) daySeconds * viewHeight);
        canvas.drawRect(rect, paint);
    }
}
