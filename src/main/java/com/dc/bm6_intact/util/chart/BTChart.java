/*
 * Draws a fixed grid for a 0–6 s by 0–18 V range and a smoothed, gradient-filled curve through the
 * points held in points. onSizeChanged must run before drawing so that chartWidth and chartHeight
 * are set. onDraw then draws the x axis, the y axis and the curve in that order, and each turns
 * data values into pixels through toChartX and toChartY. setLineData does not draw anything
 * itself: an animator grows points one leading slice at a time, and each step invalidates the
 * view. The paints, paths, labels and spacing are shared state built once in initDefaults.
 */
package com.dc.bm6_intact.util.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.dc.bm6_intact.R;

import java.util.ArrayList;
import java.util.List;

public class BTChart extends View {

    /**
     * Each x label marks a vertical grid line and each y label a horizontal one, so the label
     * counts set the number of grid steps; toChartX and toChartY also hard-code the 0–6 and 0–18
     * ranges these labels show.
     */
    public String[] xLabels;
    public String[] yLabels;
    public int lineColor;
    public int textColor;
    public float lineWidth;// 坐标的线宽
    public float strokeWidth;// 线的宽度
    public float textSize;
    public Paint gridPaint;
    public Paint textPaint;
    public Paint linePaint;// 线画笔
    public Paint fillPaint;// 填充画笔
    public Path linePath;// 线的路径
    public Path fillPath;// 填充路径
    /**
     * Points in chart units, x in seconds and y in volts as the labels show; values outside 0–6 or
     * 0–18 are clamped to the chart edges by toChartX and toChartY.
     */
    public List<PointF> points = new ArrayList<>();
    /**
     * Measured once in initDefaults, so changing yLabels or textSize afterwards does not resize
     * the label column.
     */
    public float leftSpace;// 左边的空间
    public float bottomSpace;// 下面的空间
    public float topSpace;// 上面的空间
    public float marginX, marginY;// X/Y轴起步的边距
    public float chartHeight;// 图表的高度
    public float chartWidth;// 图表的宽度

    /**
     * Fill colours from the baseline up to the highest point, one hue with rising alpha.
     */
    public int[] gradientColors;

    public BTChart(Context context) {
        this(context, null);
    }

    public BTChart(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BTChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attributes are read before initDefaults because the paints copy these values when
        // they are created.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BTChart);
        lineColor = typedArray.getColor(R.styleable.BTChart_btc_lineColor, Color.parseColor("#66AFAFB0"));
        textColor = typedArray.getColor(R.styleable.BTChart_btc_textColor, Color.parseColor("#556A73"));
        lineWidth = typedArray.getDimension(R.styleable.BTChart_btc_lineWidth, 1f);
        strokeWidth = typedArray.getDimension(R.styleable.BTChart_btc_strokeWidth, 4f);
        textSize = typedArray.getDimension(R.styleable.BTChart_btc_axisTextSize, ConvertUtils.sp2px(10));
        typedArray.recycle();

        initDefaults();
    }

    public final void initDefaults() {
        xLabels = new String[]{"0s", "1s", "2s", "3s", "4s", "5s", "6s"};
        yLabels = new String[]{"0.0v", "3.0v", "6.0v", "9.0v", "12.0v", "15.0v", "18.0v"};
        gradientColors = new int[]{Color.parseColor("#0000FCFF"), Color.parseColor("#1100FCFF"),
                Color.parseColor("#2200FCFF"), Color.parseColor("#3300FCFF"),
                Color.parseColor("#4400FCFF"), Color.parseColor("#5500FCFF"),
                Color.parseColor("#6600FCFF")};

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(lineColor);
        gridPaint.setStrokeWidth(lineWidth);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(getContext().getResources().getColor(R.color.blue));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        linePath = new Path();
        fillPath = new Path();

        // This must come after textPaint and the labels exist, since getLeftSpace measures text
        // with textPaint; bottomSpace and topSpace each reserve one text height, for the x labels
        // and for headroom.
        leftSpace = getLeftSpace();
        bottomSpace = textPaint.getTextSize();
        topSpace = textPaint.getTextSize();

        marginX = marginY = ConvertUtils.dp2px(5);
    }

    /**
     * 获取左边的空间，以最大字符串的长度为单位
     */
    private float getLeftSpace() {
        // Returns 0 when xLabels is null or empty. Otherwise it picks the y label with the most
        // characters, keeping the first on a tie because the test is strict, and returns that
        // label's pixel width in textPaint.
        if (xLabels == null || xLabels.length == 0) {
            return 0f;
        } else {
            int maxIndex = 0;
            float maxLength = 0f;
            for (int i = 0; i < yLabels.length; i++) {
                if (yLabels[i].length() > maxLength) {
                    maxLength = yLabels[i].length();
                    maxIndex = i;
                }
            }
            return textPaint.measureText(yLabels[maxIndex]);
        }
    }

    /**
     * The span after the label column is split into xLabels.length − 1 gaps. E.g. chartWidth 620,
     * leftSpace 40, marginX 10 gives gap (620 − 50) / 6 = 95, so x = 2 maps to 50 + 190 = 240; x
     * above 6 goes to the right edge.
     */
    public final float toChartX(float x) {
        float gap = (chartWidth - leftSpace - marginX) / (xLabels.length - 1);
        if (x <= 0)
            return leftSpace + marginX;
        else if (x <= 6)
            return leftSpace + marginX + x * gap;
        return chartWidth;
    }

    /**
     * The height is split into six 3 V steps, measured upward from the bottom grid line. E.g.
     * chartHeight 400, topSpace 30, bottomSpace 30, marginY 10 gives gap 330 / 6 = 55, so y = 9
     * maps to 360 − 3 × 55 = 195; y above 18 goes to topSpace, which is the top grid line.
     */
    public final float toChartY(float y) {
        float gap = (chartHeight - topSpace - bottomSpace - marginY) / (yLabels.length - 1);
        if (y <= 0)
            return chartHeight - marginY - bottomSpace;
        else if (y <= 18)
            return chartHeight - marginY - bottomSpace - (y / 3) * gap;
        return topSpace;
    }

    /**
     * Text is centre-aligned, so the first label shifts right and the last shifts left by half its
     * width to stay inside the chart. Every baseline sits at chartHeight, below vertical lines
     * that end bottomSpace + marginY above it.
     */
    public final void drawXAxis(Canvas canvas) {
        float gap = (chartWidth - leftSpace - marginX) / (xLabels.length - 1);
        for (int i = 0; i < xLabels.length; i++) {
            if (i == 0) {
                canvas.drawText(xLabels[i], leftSpace + marginX + i * gap + textPaint.measureText(xLabels[i]) / 2, chartHeight, textPaint);
            } else if (i == xLabels.length - 1) {
                canvas.drawText(xLabels[i], leftSpace + marginX + i * gap - textPaint.measureText(xLabels[i]) / 2, chartHeight, textPaint);
            } else {
                canvas.drawText(xLabels[i], leftSpace + marginX + i * gap, chartHeight, textPaint);
            }
            canvas.drawLine(leftSpace + marginX + i * gap, topSpace, leftSpace + marginX + i * gap, chartHeight - bottomSpace - marginY, gridPaint);
        }
    }

    public final void drawYAxis(Canvas canvas) {
        float gap = (chartHeight - topSpace - bottomSpace - marginY) / (yLabels.length - 1);
        for (int i = 0; i < yLabels.length; i++) {
            // The bottom label rests on its grid line; the others drop by half a text height so
            // they look centred on their line.
            if (i == 0)
                canvas.drawText(yLabels[i], leftSpace / 2, chartHeight - bottomSpace - marginY - i * gap, textPaint);
            else
                canvas.drawText(yLabels[i], leftSpace / 2, chartHeight - bottomSpace / 2 - marginY - i * gap, textPaint);
            canvas.drawLine(leftSpace + marginX, chartHeight - bottomSpace - marginY - i * gap, chartWidth, chartHeight - bottomSpace - marginY - i * gap, gridPaint);
        }
    }

    /**
     * 画曲线
     */
    public final void drawCurve(Canvas canvas) {
        // Both paths are rebuilt from points on every draw; resetting them keeps the previous
        // frame's segments out.
        linePath.reset();
        fillPath.reset();
        for (int i = 0; i < points.size() - 1; i++) {
            PointF startPointF = points.get(i);
            PointF endPointF = points.get(i + 1);

            // Only the first segment moves the pen to its start point; every later cubic continues
            // from where the last one ended.
            if (linePath.isEmpty()) {
                linePath.moveTo(toChartX(startPointF.x), toChartY(startPointF.y));
                fillPath.moveTo(toChartX(startPointF.x), toChartY(startPointF.y));
            }

            // Both control points share the segment's middle x, the first at the start height and
            // the second at the end height, so the curve leaves and enters each point flat. E.g.
            // (1, 6) to (2, 12) gives controls (1.5, 6) and (1.5, 12).
            float wt = (startPointF.x + endPointF.x) / 2;

            //贝塞尔曲线(三阶)
            linePath.cubicTo(toChartX(wt), toChartY(startPointF.y), toChartX(wt), toChartY(endPointF.y), toChartX(endPointF.x), toChartY(endPointF.y));
            fillPath.cubicTo(toChartX(wt), toChartY(startPointF.y), toChartX(wt), toChartY(endPointF.y), toChartX(endPointF.x), toChartY(endPointF.y));
        }
        if (points.isEmpty()) {
            return;
        }

        // Drops from the last point to the 0 V line, runs back under the first point and closes,
        // enclosing the area under the curve.
        fillPath.lineTo(toChartX(points.get(points.size() - 1).x), toChartY(0));
        fillPath.lineTo(toChartX(points.get(0).x), toChartY(0));
        fillPath.close();

        // The gradient's top follows the current highest point, so it is rebuilt on every draw.
        applyGradient(fillPaint, gradientColors);

        // 画曲线
        canvas.drawPath(linePath, linePaint);
        // 画填充
        canvas.drawPath(fillPath, fillPaint);
    }

    /**
     * 填充渲染
     */
    public final void applyGradient(Paint fillPaint, int[] gradientColors) {
        // The parameters shadow the fields. With more than two colours the stops are 0, 1/n, …,
        // (n−1)/n (seven colours end at 6/7, and CLAMP holds the last colour from there on); two
        // colours get 0 and 1. With fewer than two colours any shader is removed.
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

            //起始点，起始y值
            //结束点，结束y值
            Shader shader = new LinearGradient(0, toChartY(0), 0, getMaxCorrectY(), gradientColors, position, Shader.TileMode.CLAMP);
            // The shader runs vertically from the 0 V line to the pixel y of the highest point, so
            // the colours stretch with the data.
            fillPaint.setShader(shader);
        } else {
            if (fillPaint.getShader() != null) {
                fillPaint.setShader(null);
            }
        }
    }

    /**
     * maxY starts at 0, so when every y is 0 or less this returns the baseline's y.
     */
    private float getMaxCorrectY() {
        float maxY = 0;
        for (PointF pointF : points) {
            if (pointF.y > maxY) {
                maxY = pointF.y;
            }
        }
        return toChartY(maxY);
    }

    /**
     * During an animation this counts only the leading points added so far.
     */
    public int getLineCount() {
        return points.size();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawXAxis(canvas);
        drawYAxis(canvas);
        drawCurve(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Padding is subtracted here, and every coordinate mapping and grid line is derived from
        // these two values.
        chartHeight = h - getPaddingTop() - getPaddingBottom();
        chartWidth = w - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Null or empty input is ignored and the current points stay. Otherwise an int animator counts
     * from 0 to the list size at 2 ms per point (500 points take 1 s), and each frame shows that
     * many leading points.
     */
    public void setLineData(List<PointF> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(list.size());
        animator.addUpdateListener(animation -> applyAnimatedPoints(list, animation));
        animator.setDuration(list.size() * 2L);
        animator.start();
    }

    /**
     * Replaces points with the first index elements of list (index 0 shows none) and requests a
     * redraw. The list is raw, so its elements must be PointF for drawCurve.
     */
    private void applyAnimatedPoints(List list, ValueAnimator animation) {
        int index = (int) animation.getAnimatedValue();
        points.clear();
        points.addAll(list.subList(0, index));
        invalidate();
    }
}
