/*
 * Draws voltage curves onto a SurfaceView's own canvas rather than in onDraw. The surface
 * callbacks track readiness and size, and surfaceChanged derives the x scale and label spacing
 * from the width. It then redraws whatever drawChart last stored. drawChart stores the map and
 * start time first; once the surface exists, it clears to the page background, writes six minute
 * labels and strokes each ticked curve with its slot's paint. The setDraw_ methods only change
 * flags, so the screen changes at the next drawChart.
 */
package com.dc.bm6_intact.util.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.blankj.utilcode.util.ConvertUtils;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.mvp.model.VoltPoint;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The multi-battery page's chart: up to four voltage curves (keys 0 to 3, one per slot) over the
 * same five-minute time axis, drawn like CurveSurfaceView; each curve is drawn only while its
 * slot's box is ticked.
 */
public class MuchCurveSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public Paint[] curvePaints = new Paint[4];
    public Paint textPaint;
    public Path curvePath = new Path();
    public int designWidth = 300; // 横轴的刻度总数
    public int defaultWidth;
    public int defaultHeight;
    public int viewHeight;
    public float bottomPadding, topPadding;
    public float labelMargin;
    public float maxLabelWidth;
    public String[] timeLabels = new String[6];
    /**
     * Curves keyed by slot; each point's index gives its x and its voltage gives its y. Kept for
     * redraws.
     */
    public Map<Integer, List<VoltPoint>> mMap;
    public long startTime = System.currentTimeMillis();
    /**
     * Tick state per slot, indexed the same way as curvePaints.
     */
    public boolean[] draw = new boolean[]{true, true, true, true};
    /**
     * Both are zero until surfaceChanged. xStep is the pixel gap between time labels; xScale is
     * pixels per index unit.
     */
    public float xStep, xScale;
    public SurfaceHolder holder;
    public boolean surfaceReady;

    public MuchCurveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);

        defaultWidth = ConvertUtils.dp2px(designWidth);
        // Integer division: 300 / 3 * 2 = 200 dp, two thirds of the default width.
        defaultHeight = ConvertUtils.dp2px(designWidth / 3 * 2);
        int[] colors = {R.color.light_curve_1, R.color.light_curve_3, R.color.light_curve_5, R.color.light_curve_7};
        for (int i = 0; i < curvePaints.length; i++) {
            curvePaints[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
            curvePaints[i].setColor(context.getResources().getColor(colors[i]));
            curvePaints[i].setStyle(Paint.Style.STROKE);
            curvePaints[i].setStrokeWidth(5);
        }
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ConvertUtils.sp2px(10));
        textPaint.setColor(context.getResources().getColor(R.color.hui));

        bottomPadding = topPadding = textPaint.getTextSize();
        // Reserves a left margin as wide as a voltage label.
        maxLabelWidth = textPaint.measureText("18.0v");
        labelMargin = ConvertUtils.dp2px(3);
    }

    /**
     * Sets which curves show and draws the given curves from startTime.
     */
    public void updateChart(Map<Integer, List<VoltPoint>> map, long startTime, boolean draw1, boolean draw2, boolean draw3, boolean draw4) {
        draw[0] = draw1;
        draw[1] = draw2;
        draw[2] = draw3;
        draw[3] = draw4;
        drawChart(map, startTime);
    }

    /**
     * Keeps the curves and start time, so surfaceChanged and the check boxes can redraw them;
     * draws at once when the surface is ready.
     */
    public synchronized void drawChart(Map<Integer, List<VoltPoint>> map, long startTime) {
        this.mMap = map;
        this.startTime = startTime;
        // Before the surface exists there is nothing to lock; surfaceChanged draws the stored
        // values later.
        if (!surfaceReady) return;

        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            canvas.drawColor(getContext().getResources().getColor(R.color.view_bg));

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            for (int i = 0; i < timeLabels.length; i++) {
                // Six labels one minute apart, from startTime on.
                timeLabels[i] = sdf.format(startTime + 60_000L * i);
            }
            drawTimeLabels(canvas);

            // The finally block still posts the canvas, so a null map shows only the background
            // and the time labels.
            if (map == null) return;
            for (Map.Entry<Integer, List<VoltPoint>> entry : map.entrySet()) {
                int key = entry.getKey();
                List<VoltPoint> points = entry.getValue();
                // Keys outside 0 to 3, unticked slots and empty lists are skipped, which keeps
                // draw[key] and curvePaints[key] in range.
                if (key < 0 || key > 3 || !draw[key] || points == null || points.size() == 0) {
                    continue;
                }
                curvePath.reset();
                for (int i = 0; i < points.size(); i++) {
                    // Example: a width of 1000 px with 60 px of label space gives xScale = 940 /
                    // 300, so index 150 lands at 470 + 60 = 530 px.
                    float x = points.get(i).getIndex() * xScale + maxLabelWidth + labelMargin;
                    float y = voltageToY(points.get(i).getVoltage());
                    // Points are joined in list order; nothing here sorts them by index.
                    if (i == 0) {
                        curvePath.moveTo(x, y);
                    } else {
                        curvePath.lineTo(x, y);
                    }
                }
                canvas.drawPath(curvePath, curvePaints[key]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Every locked canvas is posted, even after an exception, so the surface is not left
            // locked.
            if (canvas != null) holder.unlockCanvasAndPost(canvas);
        }
    }

    public void setDraw_1(boolean draw1) {
        draw[0] = draw1;
    }

    public void setDraw_2(boolean draw2) {
        draw[1] = draw2;
    }

    public void setDraw_3(boolean draw3) {
        draw[2] = draw3;
    }

    public void setDraw_4(boolean draw4) {
        draw[3] = draw4;
    }

    public Map<Integer, List<VoltPoint>> getmMap() {
        return mMap;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // When neither side is AT_MOST, the size from super.onMeasure stands.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST)
            setMeasuredDimension(defaultWidth, defaultHeight);
        else if (widthMode == MeasureSpec.AT_MOST)
            setMeasuredDimension(defaultWidth, heightSize);
        else if (heightMode == MeasureSpec.AT_MOST)
            setMeasuredDimension(widthSize, defaultHeight);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        viewHeight = height;
        // Five gaps between the six time labels, across the width right of the voltage margin.
        xStep = (width - maxLabelWidth - labelMargin) / (timeLabels.length - 1);
        xScale = (width - maxLabelWidth - labelMargin) / designWidth;
        drawChart(mMap, startTime);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;
    }

    /**
     * The same piecewise scale as CurveSurfaceView: 9-11 V, 11-12 V, 12-13 V and 13-15 V each take
     * a quarter of the height.
     */
    public final float voltageToY(float voltage) {
        // Example: viewHeight 600, paddings of 30 and a margin of 9 give band = 130.5 and base =
        // 561, so 12.5 V maps to 561 - 130.5 * 2.5 = 234.75.
        float band = (viewHeight - topPadding - bottomPadding - 2 * labelMargin) / 4;
        float base = viewHeight - bottomPadding - labelMargin;
        // Below 9 V the curve is pinned to the bottom line; at 15 V and above it is pinned to the
        // top line.
        if (voltage < 9) {
            return base;
        } else if (voltage < 11) {
            return base - band * ((voltage - 9) / 2);
        } else if (voltage < 12) {
            return base - band * (1 + (voltage - 11));
        } else if (voltage < 13) {
            return base - band * (2 + (voltage - 12));
        } else if (voltage < 15) {
            return base - band * (3 + (voltage - 13) / 2);
        } else {
            return topPadding + labelMargin;
        }
    }

    public final void drawTimeLabels(Canvas canvas) {
        for (int i = 0; i < timeLabels.length; i++) {
            float x = maxLabelWidth + labelMargin + i * xStep;
            // The first label is shifted right and the last shifted left by half their width, so
            // neither runs past the edges.
            if (i == 0) {
                x += textPaint.measureText(timeLabels[i]) / 2;
            } else if (i == timeLabels.length - 1) {
                x -= textPaint.measureText(timeLabels[i]) / 2;
            }
            // The baseline at viewHeight puts the labels at the very bottom, inside the bottom
            // padding.
            canvas.drawText(timeLabels[i], x, viewHeight, textPaint);
        }
    }
}
