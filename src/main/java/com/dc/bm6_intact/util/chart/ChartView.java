/*
 * Draws the history lines on a plain View and lets the user inspect one slot by touch. Callers
 * fill the public setters, then call refresh(), which clears any selection and popup and
 * invalidates the view. onDraw lays out the plot box from the y label widths and the text size,
 * then draws the y grid, the x grid every xTimes slots, and one path per visible series.
 * onTouchEvent maps the finger's x to the nearest slot and stores it in selectedIndex. It then
 * shows a reused popup built from popupText() beside that slot and invalidates, so the marker line
 * follows the finger.
 */
package com.dc.bm6_intact.util.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.mvp.view.battery.activity.HistoryActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * History chart of up to four series, one point per 2-minute slot from the calendar's time on;
 * "-1001" marks a slot without data and leaves a gap. Touching the chart pops up the values at
 * that slot.
 */
public class ChartView extends View {
    public static final String NO_DATA = "-1001";
    public static final long SLOT_MILLIS = 2 * 60 * 1000L;

    /**
     * Slots between vertical grid lines; zero or less draws none.
     */
    public int xTimes = 30;
    /**
     * Slot positions along the x axis; their count sets the horizontal scale and the range a touch
     * can pick.
     */
    public long[] xLabel = new long[0];
    public int[] yLabel = new int[0];
    public String unit = "";
    public String popValueUnit = "";
    /**
     * Four rows of value texts, each indexed by slot and read by the same index s as seriesVisible
     * and seriesColors.
     */
    public String[][] series = new String[4][];
    public boolean[] seriesVisible = {true, true, true, true};
    public boolean proportional = true;
    public Calendar calendar = Calendar.getInstance();
    public HistoryActivity.DayRange days = HistoryActivity.DayRange.DAYS_1;
    public int[] seriesColors;
    /**
     * -1 means no slot is picked and no marker is drawn.
     */
    public int selectedIndex = -1;

    public Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public PopupWindow popup;
    public TextView popText;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        seriesColors = new int[]{getResources().getColor(R.color.light_curve_1), getResources().getColor(R.color.light_curve_3),
                getResources().getColor(R.color.light_curve_5), getResources().getColor(R.color.light_curve_7)};
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(getResources().getColor(R.color.chart_line));
        gridPaint.setStrokeWidth(1f);
        textPaint.setColor(getResources().getColor(R.color.xia_xian_zi));
        textPaint.setTextSize(ConvertUtils.sp2px(10));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ConvertUtils.dp2px(1.5f));
    }

    public void setxTimes(int xTimes) {
        this.xTimes = xTimes;
    }

    public void setxLabel(long[] xLabel) {
        this.xLabel = xLabel;
    }

    public void setyLabel(int[] yLabel) {
        this.yLabel = yLabel;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setPopValueUnit(String popValueUnit) {
        this.popValueUnit = popValueUnit;
    }

    public void setSeriesData(String[] s0, String[] s1, String[] s2, String[] s3) {
        series = new String[][]{s0, s1, s2, s3};
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public void setDays(HistoryActivity.DayRange days) {
        this.days = days;
    }

    public void setSeriesVisible(boolean s0, boolean s1, boolean s2, boolean s3) {
        seriesVisible = new boolean[]{s0, s1, s2, s3};
    }

    /**
     * true: values sit on a linear axis from the first to the last y label; false: the labels are
     * spaced evenly and a value is placed between the two labels around it.
     */
    public void setProportional(boolean proportional) {
        this.proportional = proportional;
    }

    public void refresh() {
        selectedIndex = -1;
        dismissPopup();
        invalidate();
    }

    public void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Leaves room for the widest y label plus 6 dp, so labels drawn right-aligned 3 dp left of the
     * plot never overlap it.
     */
    public float chartLeft() {
        float widest = 0;
        for (int y : yLabel) {
            widest = Math.max(widest, textPaint.measureText(String.valueOf(y)));
        }
        return getPaddingLeft() + widest + ConvertUtils.dp2px(6);
    }

    /**
     * Two text heights above the plot leave space for the unit line drawn at the top.
     */
    public float chartTop() {
        return getPaddingTop() + textPaint.getTextSize() * 2;
    }

    /**
     * Two text heights below leave room for the x labels, drawn 1.5 text heights under the plot
     * bottom.
     */
    public float chartBottom() {
        return getHeight() - getPaddingBottom() - textPaint.getTextSize() * 2;
    }

    public float chartRight() {
        return getWidth() - getPaddingRight() - ConvertUtils.dp2px(10);
    }

    /**
     * Spreads slots evenly, with slot 0 at chartLeft and the last slot at chartRight; with one or
     * no labels the divisor is held at 1. Example: with 721 labels, position 360 lands mid-width.
     */
    public float toX(int position) {
        int last = Math.max(xLabel.length - 1, 1);
        return chartLeft() + (chartRight() - chartLeft()) * position / last;
    }

    public float toY(float value) {
        // Fewer than two y labels give no range, so every value sits on the bottom edge.
        if (yLabel.length < 2) return chartBottom();
        float height = chartBottom() - chartTop();
        float fraction;
        if (proportional) {
            // Example: labels {10, 12, 14} and value 11 give (11 - 10) / (14 - 10) = 0.25, a
            // quarter of the way up.
            fraction = (value - yLabel[0]) / (float) (yLabel[yLabel.length - 1] - yLabel[0]);
        } else {
            // Finds the label step holding the value and stops at the last step, so values above
            // the top still use it. Example: labels {0, 10, 100} and value 55 stop at i = 1,
            // giving inStep = 45 / 90 = 0.5 and fraction = (1 + 0.5) / 2 = 0.75.
            int i = 0;
            while (i < yLabel.length - 2 && value > yLabel[i + 1]) i++;
            float inStep = (value - yLabel[i]) / (float) (yLabel[i + 1] - yLabel[i]);
            fraction = (i + inStep) / (yLabel.length - 1);
        }
        // Values outside the labels are pinned to the top or bottom edge instead of being drawn
        // off the plot.
        fraction = Math.max(0f, Math.min(1f, fraction));
        return chartBottom() - height * fraction;
    }

    public long timeAt(int position) {
        // A position counts 2-minute steps from the calendar's time, so position 30 is one hour
        // after it.
        return calendar.getTimeInMillis() + position * SLOT_MILLIS;
    }

    public String xText(int position) {
        // A one-day range labels hours and minutes; longer ranges label month and day.
        String pattern = days == HistoryActivity.DayRange.DAYS_1 ? "HH:mm" : "MM/dd";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(timeAt(position));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = chartLeft(), right = chartRight(), top = chartTop(), bottom = chartBottom();
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(unit, getPaddingLeft(), getPaddingTop() + textPaint.getTextSize(), textPaint);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (int y : yLabel) {
            float py = toY(y);
            canvas.drawLine(left, py, right, py, gridPaint);
            canvas.drawText(String.valueOf(y), left - ConvertUtils.dp2px(3), py + textPaint.getTextSize() / 3, textPaint);
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Grid lines every xTimes slots; a label only where it does not run into the one before.
        float labelRoom = -1;
        // i steps by xTimes; a non-positive xTimes skips the loop instead of looping forever.
        for (int i = 0; xTimes > 0 && i < xLabel.length; i += xTimes) {
            float px = toX(i);
            canvas.drawLine(px, top, px, bottom, gridPaint);
            String label = xText((int) xLabel[i]);
            // labelRoom is the right edge of the last drawn label plus 4 dp. A label whose left
            // edge would start before it is skipped, but its grid line is still drawn.
            if (px - textPaint.measureText(label) / 2 >= labelRoom) {
                canvas.drawText(label, px, bottom + textPaint.getTextSize() * 1.5f, textPaint);
                labelRoom = px + textPaint.measureText(label) / 2 + ConvertUtils.dp2px(4);
            }
        }
        for (int s = 0; s < series.length; s++) {
            // A null series or an unticked box draws nothing for that index.
            if (series[s] == null || !seriesVisible[s]) continue;
            linePaint.setColor(seriesColors[s]);
            Path path = new Path();
            boolean open = false;
            for (int i = 0; i < series[s].length; i++) {
                Float value = valueOf(series[s][i]);
                // A gap ends the current stroke, so the next real value starts a new subpath with
                // moveTo instead of bridging the gap.
                if (value == null) {
                    open = false;
                    continue;
                }
                if (open) path.lineTo(toX(i), toY(value));
                else path.moveTo(toX(i), toY(value));
                open = true;
            }
            canvas.drawPath(path, linePaint);
        }
        if (selectedIndex >= 0) {
            // The marker line for the touched slot is drawn with the text paint's color.
            canvas.drawLine(toX(selectedIndex), top, toX(selectedIndex), bottom, textPaint);
        }
    }

    /**
     * The value of a slot, or null for a gap.
     */
    public static Float valueOf(String text) {
        // Besides the marker text itself, any text that parses to -1001 and any text that does not
        // parse count as gaps.
        if (text == null || NO_DATA.equals(text)) return null;
        try {
            float value = Float.parseFloat(text);
            return value == -1001f ? null : value;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The popup text for a slot: its time, then each shown series' value, or "--" for a gap.
     */
    public String popupText(int position) {
        String pattern = days == HistoryActivity.DayRange.DAYS_1 ? "HH:mm" : "MM/dd HH:mm";
        StringBuilder text = new StringBuilder(new SimpleDateFormat(pattern, Locale.getDefault()).format(timeAt(position)));
        for (int s = 0; s < series.length; s++) {
            // Skips hidden series and series shorter than the touched slot. A value is shown as
            // its stored text plus popValueUnit, not as the parsed float.
            if (series[s] == null || !seriesVisible[s] || position >= series[s].length) continue;
            Float value = valueOf(series[s][position]);
            text.append("\nBM").append(s + 1).append(": ").append(value == null ? "--" : series[s][position] + popValueUnit);
        }
        return text.toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Up and cancel leave the popup and the marker where they are. Every event is still
        // consumed, so the rest of the gesture keeps arriving here.
        if (xLabel.length < 2 || (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE)) {
            return true;
        }
        float fraction = (event.getX() - chartLeft()) / (chartRight() - chartLeft());
        // The touch is clamped to the plot, then rounded to the nearest slot. Example: with 721
        // labels, a touch a quarter of the way across picks 0.25 * 720 = 180, six hours after the
        // start.
        selectedIndex = Math.round(Math.max(0f, Math.min(1f, fraction)) * (xLabel.length - 1));
        // The popup and its text view are built once and reused for every later touch.
        if (popup == null) {
            popText = new TextView(getContext());
            popText.setTextColor(Color.WHITE);
            popText.setBackgroundColor(0xCC333333);
            int pad = ConvertUtils.dp2px(6);
            popText.setPadding(pad, pad, pad, pad);
            popup = new PopupWindow(popText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popText.setText(popupText(selectedIndex));
        int[] location = new int[2];
        getLocationInWindow(location);
        // Window coordinates: the popup sits 8 dp right of the marker, level with the plot top.
        int x = location[0] + (int) toX(selectedIndex) + ConvertUtils.dp2px(8);
        int y = location[1] + (int) chartTop();
        if (popup.isShowing()) {
            // Width and height of -1 keep the popup's current size while moving it.
            popup.update(x, y, -1, -1);
        } else {
            popup.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
        }
        invalidate();
        return true;
    }
}
