/*
 * Draws a voltage line with a time axis onto a SurfaceView's own surface instead of in onDraw.
 * Callers pass points and a start time to drawCurve, which stores them and paints only while the
 * surface exists. surfaceCreated and surfaceDestroyed toggle surfaceReady, and surfaceChanged sets
 * the height and scales, then repaints the stored data. Each point's index sets its x through
 * yScale and its voltage sets its y through the piecewise voltageToY, and the area under the line
 * gets a vertical gradient.
 */
package com.dc.bm6_intact.util.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.blankj.utilcode.util.ConvertUtils;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.mvp.model.VoltPoint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class CurveSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public Paint curvePaint;
    public Paint textPaint;
    public Paint fillPaint;
    public Path curvePath;
    public Path fillPath;
    /**
     * surfaceChanged divides the plot width by this to get yScale, and the default size is derived
     * from it in dp.
     */
    public int designWidth;   // 横轴的刻度总数
    public int defaultWidth;  // 默认的控件宽度
    public int defaultHeight; // 默认的控件高度
    /**
     * getMeasuredHeight has no measured value yet at construction; surfaceChanged replaces this
     * with the surface height before any drawing.
     */
    public int viewHeight = getMeasuredHeight();
    public float bottomPadding, topPadding;  // 上下的内边距
    public float labelMargin; // 坐标轴边缘与x/y轴之间的距离
    /**
     * Every x position is offset by this width plus labelMargin, reserving a left column.
     */
    public float maxLabelWidth; // x/y轴边缘字符串的最大宽度
    public String[] timeLabels;
    /**
     * The reference passed to drawCurve, kept so surfaceChanged can repaint it.
     */
    public List<VoltPoint> points;
    public long startTime;
    /**
     * xStep is the pixel gap between time labels; yScale is pixels per point index along x.
     */
    public float xStep, yScale;
    public int[] gradientColors;
    public SurfaceHolder holder;
    /**
     * drawCurve draws only while this is true.
     */
    public boolean surfaceReady;

    public CurveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);
        initPaints(context);
    }

    /**
     * Creates every paint, path, the label array and the spacing; timeLabels has six slots, and
     * the step math in surfaceChanged depends on that length.
     */
    public final void initPaints(Context context) {
        designWidth = 300;
        defaultWidth = ConvertUtils.dp2px(designWidth);
        defaultHeight = ConvertUtils.dp2px(designWidth / 3 * 2);

        curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curvePaint.setColor(context.getResources().getColor(R.color.blue));
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(5);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ConvertUtils.sp2px(10));
        textPaint.setColor(Color.WHITE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        curvePath = new Path();
        fillPath = new Path();

        timeLabels = new String[6];

        // 内边距
        bottomPadding = topPadding = textPaint.getTextSize();

        // 纵轴文字宽度与边距
        maxLabelWidth = textPaint.measureText("18.0v");
        labelMargin = ConvertUtils.dp2px(3);

        // Initial value only; every drawCurve call overwrites startTime.
        startTime = (System.currentTimeMillis() + 500) * 1000 / 1000;


        gradientColors = new int[]{
                Color.parseColor("#0000FCFF"),
                Color.parseColor("#1100FCFF"),
                Color.parseColor("#2200FCFF"),
                Color.parseColor("#3300FCFF"),
                Color.parseColor("#4400FCFF"),
                Color.parseColor("#5500FCFF"),
                Color.parseColor("#6600FCFF")
        };
    }

    /**
     * Synchronized so that calls from different threads don't mix their use of the shared paths
     * and the surface lock. The data is stored before the readiness check, so a call made before
     * the surface exists is kept and surfaceChanged paints it.
     */
    public synchronized void drawCurve(List<VoltPoint> points, long startTime) {
        this.startTime = startTime;
        this.points = points;
        if (!surfaceReady) return;

        Canvas canvas = null;
        try {
            // If lockCanvas returns null, the next line throws and the catch logs it; finally then
            // posts nothing because canvas is still null.
            canvas = holder.lockCanvas();
            canvas.drawColor(getContext().getResources().getColor(R.color.view_bg));

            // A start time of 0 or less skips the labels entirely. Otherwise the six labels read
            // startTime, +1 min, …, +5 min in HH:mm.
            if (startTime > 0) {
                // 设置时间轴的时间
                SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getInstance();
                sdf.applyPattern("HH:mm");
                for (int i = 0; i < timeLabels.length; i++) {
                    timeLabels[i] = sdf.format(startTime + 60_000 * i);
                }
                drawTimeLabels(canvas);
            }

            curvePath.reset();
            fillPath.reset();
            // The return still runs finally, so the background and labels are posted without a
            // line.
            if (points == null || points.size() == 0) {
                canvas.drawPath(curvePath, curvePaint);
                canvas.drawPath(fillPath, fillPaint);
                return;
            }

            // Tracks the peak voltage for the gradient top, starting from 0.
            float maxVoltage = 0f;
            // Each x is index × yScale + maxLabelWidth + labelMargin, e.g. index 150 with yScale
            // 3.3 and an 88 px offset lands at 583; the first point starts both paths and the rest
            // add straight segments.
            for (int i = 0; i < points.size(); i++) {
                // 指定曲线的最大值
                if (points.get(i).getVoltage() > maxVoltage) {
                    maxVoltage = points.get(i).getVoltage();
                }
                // 绘制曲线
                if (i == 0) {
                    // 起始点
                    curvePath.moveTo(points.get(i).getIndex() * yScale + maxLabelWidth + labelMargin, voltageToY(points.get(i).getVoltage()));
                    fillPath.moveTo(points.get(i).getIndex() * yScale + maxLabelWidth + labelMargin, voltageToY(points.get(i).getVoltage()));
                } else {
                    curvePath.lineTo(points.get(i).getIndex() * yScale + maxLabelWidth + labelMargin, voltageToY(points.get(i).getVoltage()));
                    fillPath.lineTo(points.get(i).getIndex() * yScale + maxLabelWidth + labelMargin, voltageToY(points.get(i).getVoltage()));
                }
            }

            // 绘制填充
            fillPath.lineTo(points.get(points.size() - 1).getIndex() * yScale + maxLabelWidth + labelMargin, voltageToY(9));
            // With the line before it, this drops from the last point to the 9 V level (the plot
            // bottom in voltageToY), runs back under the first point and closes the area.
            fillPath.lineTo(points.get(0).getIndex() * yScale + maxLabelWidth + labelMargin, voltageToY(9));
            fillPath.close();

            // Rebuilt on each call because the gradient's top follows this call's maxVoltage.
            applyGradient(fillPaint, gradientColors, maxVoltage);

            canvas.drawPath(curvePath, curvePaint);
            canvas.drawPath(fillPath, fillPaint);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null) holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A side in AT_MOST mode, such as wrap_content, takes the default size, while the other
        // side keeps its spec size.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // If neither mode is AT_MOST, the result from super.onMeasure stands. The defaults are 300
        // by 200 units converted through ConvertUtils.dp2px.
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
        // The plot spans the width minus the label column: xStep splits it into five gaps for six
        // labels and yScale into 300 index units. E.g. width 1080 with an 88 px offset gives xStep
        // 198.4 and yScale ≈ 3.31, so index 300 meets the last label at the right edge.
        viewHeight = height;
        xStep = (width - maxLabelWidth - labelMargin) / (timeLabels.length - 1);
        yScale = (width - maxLabelWidth - labelMargin) / designWidth;
        drawCurve(getPoints(), getStartTime());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;
    }

    /**
     * Splits the plot height (viewHeight less both paddings and two labelMargins) into four equal
     * bands: 9–11 V, 11–12 V, 12–13 V and 13–15 V, so the 1 V bands get twice the detail of the 2
     * V ones. E.g. viewHeight 400, paddings 30, margin 8 gives band 81 and bottom 362, so 12.5 V →
     * 362 − 81 × 2.5 = 159.5; 15 V reaches 38, the top.
     */
    public final float voltageToY(float voltage) {
        if (voltage < 9) {   // 低于9v
            return viewHeight - bottomPadding - labelMargin;
        } else if (voltage < 11) {  // 9v-11v
            return viewHeight - bottomPadding - labelMargin -
                    (viewHeight - topPadding - bottomPadding - 2 * labelMargin) / 4 * ((voltage - 9) / 2);
        } else if (voltage < 12) {  // 11v-12v
            return viewHeight - bottomPadding - labelMargin -
                    (viewHeight - topPadding - bottomPadding - 2 * labelMargin) / 4 * (1 + (voltage - 11));
        } else if (voltage < 13) {  // 12v-13v
            return viewHeight - bottomPadding - labelMargin -
                    (viewHeight - topPadding - bottomPadding - 2 * labelMargin) / 4 * (2 + (voltage - 12));
        } else if (voltage < 15) {  // 13v-15v
            return viewHeight - bottomPadding - labelMargin -
                    (viewHeight - topPadding - bottomPadding - 2 * labelMargin) / 4 * (3 + (voltage - 13) / 2);
        } else {                    // 15v及以上
            return topPadding + labelMargin;
        }
    }

    /**
     * 画时间坐标轴上的文字
     */
    public final void drawTimeLabels(Canvas canvas) {
        // Baselines sit at viewHeight; the centre-aligned first and last labels move inward by
        // half their width so they stay inside the view.
        for (int i = 0; i < timeLabels.length; i++) {
            if (i == 0) {
                canvas.drawText(timeLabels[i], maxLabelWidth + labelMargin + i * xStep + textPaint.measureText(timeLabels[i]) / 2, viewHeight, textPaint);
            } else if (i == timeLabels.length - 1) {
                canvas.drawText(timeLabels[i], maxLabelWidth + labelMargin + i * xStep - textPaint.measureText(timeLabels[i]) / 2, viewHeight, textPaint);
            } else {
                canvas.drawText(timeLabels[i], maxLabelWidth + labelMargin + i * xStep, viewHeight, textPaint);
            }
        }
    }

    /**
     * 填充渲染
     */
    public final void applyGradient(Paint fillPaint, int[] gradientColors, float maxVoltage) {
        // With more than two colours the stops are 0, 1/n, …, (n−1)/n and CLAMP holds the last
        // colour beyond them; two colours get 0 and 1. The gradient runs from the 9 V level up to
        // maxVoltage's height, most transparent at the bottom and most opaque at the peak. With
        // fewer than two colours the shader is removed.
        if (gradientColors != null && gradientColors.length > 1) {
            float[] position = new float[gradientColors.length];
            float averageGap = 1f / gradientColors.length;

            if (gradientColors.length > 2) {
                float linearPercent = 0f;
                for (int i = 0; i < gradientColors.length; i++) {
                    position[i] = linearPercent;
                    linearPercent += averageGap;
                }
            } else {
                position[0] = 0f;
                position[1] = 1f;
            }

            // 起始点，起始y值    结束点，结束y值
            Shader shader = new LinearGradient(0, voltageToY(9), 0, voltageToY(maxVoltage), gradientColors, position, Shader.TileMode.CLAMP);
            fillPaint.setShader(shader);
        } else {
            if (fillPaint.getShader() != null) {
                fillPaint.setShader(null);
            }
        }
    }

    /**
     * surfaceChanged repaints from the list returned here.
     */
    public List<VoltPoint> getPoints() {
        return points;
    }

    public long getStartTime() {
        return startTime;
    }
}
