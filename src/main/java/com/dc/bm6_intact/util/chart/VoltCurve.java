/*
 * A custom Android View that draws up to four voltage curves, keyed 0 to 3, over a row of time
 * labels, plus a touch cursor with a voltage tooltip. It strokes and fills whatever the public
 * path fields hold; no method here adds segments to them. onMeasure turns the width into xStep
 * (label spacing) and pointWidth (pixels per point index), then calls onSizeReadyListener.
 * findNearestPoint depends on pointWidth, so measuring must happen before any selection. When
 * touch is enabled, ACTION_MOVE calls selectAt, which fills selectedPoints and selectedX; onDraw
 * then runs drawSelection, updateTooltipRect and drawVoltageLabel, which share drawnCount to stack
 * the tooltip lines.
 */
package com.dc.bm6_intact.util.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.mvp.model.VoltPoint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

/**
 * 电压曲线视图
 */
public class VoltCurve extends View {

    /**
     * One stroke paint per curve id, 8px wide with colours from resources; onDraw pairs linePaintN
     * with linePathN.
     */
    public Paint linePaint0, linePaint1, linePaint2, linePaint3;

    /**
     * Fallback sizes (200dp high, 300dp wide) that measureDimension uses unless the parent gives
     * an EXACTLY spec.
     */
    public int minHeight;
    public int minWidth;

    /**
     * Cached by onMeasure and read by all drawing and hit-test maths; zero until the first
     * measure.
     */
    public int measuredHeight;
    public int measuredWidth;

    /**
     * Created empty in initialize; onDraw strokes linePathN and then fills fillPathN with the
     * matching paint.
     */
    public Path linePath0, linePath1, linePath2, linePath3;
    public Path fillPath0, fillPath1, fillPath2, fillPath3;

    /**
     * Only anti-aliasing is set on these here; no colour or shader is assigned in this class.
     */
    public Paint fillPaint0, fillPaint1, fillPaint2, fillPaint3;

    public Paint axisTextPaint, tooltipBackgroundPaint, cursorPaint, timeTextPaint, voltTextPaint;


    /**
     * x轴标签
     */
    public String[] axisLabels;
    /**
     * x轴显示的标签数量
     */
    public int abscissaNum;
    // 时间格式
    public SimpleDateFormat timeFormat;

    /**
     * Start of the time axis in milliseconds; each axis label shows startTime plus i minutes.
     */
    public long startTime;

    /**
     * x轴一个单位步长
     */
    public float xStep;

    /**
     * Example: width 1000, leftSpace 30, padding 9, pointCount 300 gives (1000-30-9)/300 ≈ 3.2px,
     * so a point with index 100 lies 320px right of the plot origin.
     */
    public float pointWidth;

    /**
     * The plot origin on x is leftSpace + padding; topSpace and bottomSpace equal the axis text
     * size, and padding is 3dp.
     */
    public float topSpace;
    public float bottomSpace;
    public float leftSpace;
    public float padding;
    /**
     * Number of index steps across the plot width; it is the divisor for pointWidth.
     */
    public int pointCount;

    /**
     * The key is the curve id used by visibleCurves and selectedPoints; the binary search in
     * findNearestPoint needs each list ordered by ascending getIndex.
     */
    public Map<Integer, List<VoltPoint>> voltData; // 多曲线数据存储

    // 四条曲线的渐变色组
    public int[] purpleShades;
    public int[] greenShades;
    public int[] redShades;
    public int[] blueShades;

    /**
     * SparseBooleanArray.get returns false for missing keys, so only ids 0 to 3, which initialize
     * sets to true, are drawn and selectable.
     */
    public SparseBooleanArray visibleCurves;
    /**
     * Maps curve id to the point picked by the latest selectAt; created on the first selection and
     * cleared on each later one.
     */
    public SparseArray<VoltPoint> selectedPoints;
    public float selectedX = -1; // 记录当前选中的x坐标
    /**
     * Gates drawSelection in onDraw together with touchEnabled.
     */
    public boolean hasSelection;
    // 是否开启触摸模式
    public boolean touchEnabled;
    public int drawnCount = 0;
    /**
     * Recomputed by updateTooltipRect on every drawSelection, then used by drawVoltageLabel for
     * the y of each line.
     */
    public RectF tooltipRect = new RectF();

    public VoltCurve(Context context) {
        this(context, null);
    }

    public VoltCurve(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors funnel here, so initialize runs exactly once per instance.
     */
    public VoltCurve(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Recomputes the selection for a raw touch x. Each non-empty curve gets its nearest point, and
     * only visible curves are recorded. A redraw is requested while something is selected, or once
     * when a selection disappears.
     */
    public final void selectAt(float touchX) {
        if (selectedPoints == null) {
            selectedPoints = new SparseArray<>();
        } else {
            selectedPoints.clear();
        }

        if (voltData != null && voltData.size() > 0) {
            for (Map.Entry<Integer, List<VoltPoint>> entry : voltData.entrySet()) {
                if (entry.getValue() == null || entry.getValue().size() == 0) continue;
                VoltPoint selectedPoint = findNearestPoint(touchX, entry.getValue());
                // findNearestPoint runs before the visibility test, so a hidden curve can still
                // move selectedX even though its point is not stored.
                if (selectedPoint != null && this.visibleCurves.get(entry.getKey()))
                    selectedPoints.put(entry.getKey(), selectedPoint);
            }
        }
        // When nothing was found, an earlier selection is hidden and a redraw is requested.
        if (selectedPoints.size() > 0) {
            hasSelection = true;
            invalidate();
        } else if (hasSelection) {
            hasSelection = false;
            invalidate();
        }
    }

    /**
     * Height is 80 + n*lineHeight + 20*(n-1) for n selected points. For example, n=2 and
     * lineHeight 60 give 80+120+20 = 220px, and the top is fixed at y=400.
     */
    public final void updateTooltipRect() {
        Paint.FontMetrics fm = voltTextPaint.getFontMetrics();
        int lineHeight = (int) Math.ceil(fm.descent - fm.ascent);
        // 计算总高度（包含多行和间距）
        float totalHeight = 20*(selectedPoints.size()-1)+(80+selectedPoints.size() * lineHeight);

        // 确定x坐标
        if (measuredWidth - selectedX - leftSpace - padding - 20 < voltTextPaint.measureText("00.00v") + 150f) {
            // Chosen when the room right of the cursor is narrower than a sample voltage text plus
            // 150px; the box then extends leftwards from 20px before the cursor.
            this.tooltipRect.set(leftSpace + padding + selectedX - 20, 400f, leftSpace+padding + selectedX - voltTextPaint.measureText("00.00V")-150f, 400f + totalHeight);
        } else {
            // Otherwise the box starts 20px right of the cursor and is one sample text width plus
            // 150px wide.
            this.tooltipRect.set(leftSpace + padding + selectedX + 20,400f, leftSpace+padding + selectedX + voltTextPaint.measureText("00.00V")+150f, 400f + totalHeight);
        }
    }

    /**
     * Draws the vertical cursor between the top and bottom plot edges. It then draws the selected
     * time above the plot and the tooltip with one line per selected curve in id order.
     */
    public final void drawSelection(Canvas canvas) {
        if (this.selectedX != -1) {
            // 绘制指示线
            canvas.drawLine(leftSpace + padding + this.selectedX, topSpace + padding,
                    leftSpace + padding + this.selectedX, this.measuredHeight - bottomSpace - padding, cursorPaint);
            // 获取选中时间
            long timeMillis = getSelectedTime();
            // With centre alignment, the x given to drawText is the text's midpoint, which is why
            // the edge clamping below works with half the text width.
            timeTextPaint.setTextAlign(Paint.Align.CENTER);
            String timeText = timeFormat.format(timeMillis);
            float left;
            // Example: with a text width of 80, half is 40. A selectedX of 10 puts the midpoint at
            // leftSpace+padding+40, keeping the time text inside the left edge.
            if (this.selectedX < timeTextPaint.measureText(timeText) / 2) {
                left = leftSpace + padding + timeTextPaint.measureText(timeText) / 2;
            } else if (this.measuredWidth - leftSpace - padding - this.selectedX < timeTextPaint.measureText(timeText) / 2) {
                // Near the right edge the midpoint is pinned half a text width from the view's
                // right side.
                left = measuredWidth - timeTextPaint.measureText(timeText) / 2;
            } else left = leftSpace + padding + this.selectedX;
            // 显示时间在x轴上方
            canvas.drawText(timeText, left,
                    topSpace, timeTextPaint);
            // 5. 计算悬浮窗位置
            updateTooltipRect();
            // 6. 绘制悬浮窗背景
            canvas.drawRoundRect(tooltipRect, 15, 15, tooltipBackgroundPaint);
            // 7. 绘制电压值（分行显示）
            for (int i = 0; i < 4; i++) {
                if (selectedPoints.get(i) != null)
                    drawVoltageLabel(i, selectedPoints.get(i), canvas);
            }
            // 重置绘制计数
            drawnCount = 0;
        }
    }

    // 绘制单条曲线的电压值（支持多行）
    public final void drawVoltageLabel(int curveId, VoltPoint point, Canvas canvas) {
        drawnCount++; // 增加绘制计数
        // Gives each label the same colour resource as its curve's line paint; other ids keep the
        // paint's previous colour.
        switch (curveId) {
            case 0:
                voltTextPaint.setColor(getContext().getResources().getColor(R.color.light_curve_1));
                break;
            case 1:
                voltTextPaint.setColor(getContext().getResources().getColor(R.color.light_curve_3));
                break;
            case 2:
                voltTextPaint.setColor(getContext().getResources().getColor(R.color.light_curve_5));
                break;
            case 3:
                voltTextPaint.setColor(getContext().getResources().getColor(R.color.light_curve_7));
                break;
        }
        Paint.FontMetrics fm = voltTextPaint.getFontMetrics();
        // 计算实际文本高度
        int baseHeight = (int) Math.ceil(fm.descent - fm.ascent);
        // 按绘制序号计算行的y坐标
        float voltageYPos = (float) (tooltipRect.top + 20 + 20 + drawnCount * (baseHeight) - 10 +(drawnCount-1)*20);
        // 根据悬浮窗位置调整x偏移
        float xPos = measuredWidth - selectedX - leftSpace - padding - 20 < voltTextPaint.measureText("00.00v") + 150f ?
                leftSpace + padding + selectedX - 20 - 20 - voltTextPaint.measureText("00.00v") :
                leftSpace + padding + selectedX + 20 + 20;

        canvas.drawText(point.getVoltage() + "V", xPos, voltageYPos, voltTextPaint);
    }

    /**
     * Returns the time of the lowest-id selected point, or 0 when none is selected.
     */
    private long getSelectedTime() {
        for (int i = 0; i < 4; i++) {
            if (selectedPoints.get(i) == null) continue;
            return selectedPoints.get(i).getTime();
        }
        return 0;
    }

    /**
     * Converts a touch x to plot coordinates and needs it to lie between the first and last
     * point's x. It rounds to an index, then binary-searches for getIndex == index - 1. The search
     * stops on an exact match, or takes the point where left and right meet. Example: pointWidth
     * 3.2 and tempX 322 give (int)(100.6+0.5) = 101, so it searches for index 100.
     */
    public final VoltPoint findNearestPoint(float x,List<VoltPoint> voltPoints) {
        VoltPoint result = null;
        float tempX = x - leftSpace - padding;
        // 检查是否在有效绘制区域内
        if (tempX > 0) {
            // 检查点是否在当前索引范围内
            if(tempX>=firstPointX(voltPoints)&&tempX<=lastPointX(voltPoints)){
                // 计算x在索引中的位置（四舍五入）
                int index = (int)((tempX) / pointWidth + 0.5f);
                int left = 0;
                int right = voltPoints.size() - 1;
                // 二分查找索引为 index - 1 的点
                while (right > left) {
                    int middle = (left + right) >>> 1;
                    if ((index - 1) == voltPoints.get(middle).getIndex()) {
                        result = voltPoints.get(middle);
                        break;
                    } else if ((index - 1) < voltPoints.get(middle).getIndex()) {
                        right = middle - 1;
                    } else if ((index - 1) > voltPoints.get(middle).getIndex()) {
                        left = middle + 1;
                    }
                    if (right == left) {
                        result = voltPoints.get(right);
                        break;
                    }
                }
            }
        } // 无效点击区域
        // 计算选中点在画布中的实际x坐标
        if(result!=null){
            // Snaps the cursor to the found point's own x, relative to the plot origin, not to the
            // raw touch x.
            selectedX = result.getIndex() * pointWidth;
        }
        return result;
    }

    /**
     * Takes the last list element as the rightmost point, so this relies on the ascending order;
     * an empty or null list gives 0.
     */
    public final float lastPointX(List<VoltPoint> voltPoints) {
        if (voltPoints != null && voltPoints.size() > 0) {
            return getLastItemX(voltPoints.size() - 1, voltPoints);
        }
        return 0;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Uses the shared helper with position 0, giving the x of the first, lowest-index point.
     */
    public final float firstPointX(List<VoltPoint> voltPoints) {
        if (voltPoints != null && voltPoints.size() > 0) {
            return getLastItemX(0, voltPoints);
        }
        return 0;
    }

    /**
     * Position in the list maps to pixels through the point's own index, not its list position.
     */
    private float getLastItemX(int pos, List<VoltPoint> voltPoints) {
        return voltPoints.get(pos).getIndex() * pointWidth;
    }

    /**
     * Builds paints, paths, visibility flags and hour labels. axisTextPaint must be configured
     * before the spacing at the end is measured from it.
     */
    public final void initialize(Context context) {

        abscissaNum = 6;
        pointCount = 300;

        float textSize = ConvertUtils.sp2px(10);

        pointCount = 300;

        minHeight = ConvertUtils.dp2px(200);
        minWidth = ConvertUtils.dp2px(300);

        // 初始化画笔
        linePaint0 = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint0.setColor(context.getResources().getColor(R.color.light_curve_1));
        linePaint0.setStyle(Paint.Style.STROKE);
        linePaint0.setStrokeWidth(8);

        linePaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint1.setColor(context.getResources().getColor(R.color.light_curve_3));
        linePaint1.setStyle(Paint.Style.STROKE);
        linePaint1.setStrokeWidth(8);

        linePaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint2.setColor(context.getResources().getColor(R.color.light_curve_5));
        linePaint2.setStyle(Paint.Style.STROKE);
        linePaint2.setStrokeWidth(8);

        linePaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint3.setColor(context.getResources().getColor(R.color.light_curve_7));
        linePaint3.setStyle(Paint.Style.STROKE);
        linePaint3.setStrokeWidth(8);

        // 初始化填充画笔
        this.fillPaint0 = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        tooltipBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tooltipBackgroundPaint.setColor(Color.WHITE);
        tooltipBackgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // 初始化四组渐变色（紫-绿-红-蓝）
        purpleShades = new int[]{
                Color.parseColor("#00ac96b8"),    // 起始透明度 0%
                Color.parseColor("#08ac96b8"), // 中间透明度 3%
                Color.parseColor("#13ac96b8")      // 结束透明度 7%
        };

        greenShades = new int[]{
                Color.parseColor("#0079c8b5"),    // 起始透明度 0%
                Color.parseColor("#0879c8b5"), // 中间透明度 3%
                Color.parseColor("#1379c8b5")     // 结束透明度 7%
        };

        redShades = new int[]{
                Color.parseColor("#00c18a8a"),    // 起始透明度 0%
                Color.parseColor("#08c18a8a"), // 中间透明度 3%
                Color.parseColor("#13c18a8a")      // 结束透明度 7%
        };

        blueShades = new int[]{
                Color.parseColor("#007c98eb"),    // 起始透明度 0%
                Color.parseColor("#087c98eb"), // 中间透明度 3%
                Color.parseColor("#137c98eb")     // 结束透明度 7%
        };

        axisTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisTextPaint.setTextAlign(Paint.Align.CENTER);
        axisTextPaint.setTextSize(textSize);
        axisTextPaint.setColor(Color.WHITE);

        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setColor(context.getResources().getColor(R.color.bg));
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(3);

        timeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timeTextPaint.setColor(context.getResources().getColor(R.color.bg));
        timeTextPaint.setTextSize(ConvertUtils.sp2px(12));

        voltTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        voltTextPaint.setColor(context.getResources().getColor(R.color.bg));
        voltTextPaint.setTextSize(ConvertUtils.sp2px(16));
        voltTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // 初始化路径
        linePath0 = new Path();
        linePath1 = new Path();
        linePath2 = new Path();
        linePath3 = new Path();

        fillPath0 = new Path();
        fillPath1 = new Path();
        fillPath2 = new Path();
        fillPath3 = new Path();

        visibleCurves = new SparseBooleanArray();
        visibleCurves.put(0, true);
        visibleCurves.put(1, true);
        visibleCurves.put(2, true);
        visibleCurves.put(3, true);

        axisLabels = new String[abscissaNum];
        // Rounds the current time to the nearest second, e.g. 12345678 ms becomes 12346000 ms.
        this.startTime = ((System.currentTimeMillis() + 500) / 1000) * 1000;
        // 时间格式
        timeFormat = (SimpleDateFormat) DateFormat.getInstance();
        // Gives 24-hour hour:minute labels, one minute apart, starting at startTime.
        timeFormat.applyPattern("HH:mm");
        for (int i = 0; i < axisLabels.length; i++) {
            axisLabels[i] = timeFormat.format(startTime + 1000 * 60 * i);
        }

        float textHeight = axisTextPaint.getTextSize();
        this.topSpace = textHeight;

        // The left margin is the width of a sample voltage label in the axis text size.
        this.leftSpace = axisTextPaint.measureText("18.0v");
        this.padding = ConvertUtils.dp2px(3);
        this.bottomSpace = textHeight;
    }

    /**
     * EXACTLY uses the spec size, AT_MOST takes the smaller of default and limit (default 600,
     * limit 500 gives 500), and UNSPECIFIED keeps the default.
     */
    public final int measureDimension(int defaultStyle, int measureSpec) {
        int size = defaultStyle;
        int mode = MeasureSpec.getMode(measureSpec);
        int maxSize = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            size = maxSize;
        } else if (mode == MeasureSpec.AT_MOST) {
            size = Math.min(size, maxSize);
        }
        return size;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制坐标轴标签
        drawAxisLabels(canvas);

        // 绘制四条曲线及填充
        if (visibleCurves.get(0)) {
            canvas.drawPath(linePath0, linePaint0);  // 原始曲线
            canvas.drawPath(fillPath0, fillPaint0);  // 填充区域
        }
        if (visibleCurves.get(1)) {
            canvas.drawPath(linePath1, linePaint1);
            canvas.drawPath(fillPath1, fillPaint1);
        }
        if (visibleCurves.get(2)) {
            canvas.drawPath(linePath2, linePaint2);
            canvas.drawPath(fillPath2, fillPaint2);
        }
        if (visibleCurves.get(3)) {
            canvas.drawPath(linePath3, linePaint3);
            canvas.drawPath(fillPath3, fillPaint3);
        }

        if (touchEnabled && hasSelection) drawSelection(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredHeight = measureDimension(minHeight, heightMeasureSpec);
        measuredWidth = measureDimension(minWidth, widthMeasureSpec);
        // 按标签数量和点数计算步长
        xStep = (measuredWidth - leftSpace - padding) / (axisLabels.length - 1);

        pointWidth = (measuredWidth - leftSpace - padding) / pointCount;

        // Fires on every measure pass with a non-zero size, so a listener may be called more than
        // once.
        if (measuredWidth != 0 && measuredHeight != 0 && onSizeReadyListener != null) {
            onSizeReadyListener.onSizeReady();
        }
    }

    /**
     * Labels sit on the bottom edge as their baseline and are centred on their tick. The first and
     * last are shifted half their width inward so they stay inside the view.
     */
    public final void drawAxisLabels(Canvas canvas) {
        for (int i = 0; i < axisLabels.length; i++) {
            // 最左侧文本向右偏移半个文本宽度
            if (i == 0) {
                canvas.drawText(axisLabels[i],
                        leftSpace + padding + i * xStep
                                + (axisTextPaint.measureText(axisLabels[i]) / 2),
                        measuredHeight, axisTextPaint);
                // 最右侧文本向左偏移半个文本宽度
            } else if (i == axisLabels.length - 1) {
                canvas.drawText(axisLabels[i],
                        leftSpace + padding + i * xStep
                                - (axisTextPaint.measureText(axisLabels[i]) / 2),
                        measuredHeight, axisTextPaint);
            } else {
                canvas.drawText(axisLabels[i],
                        leftSpace + padding + i * xStep, measuredHeight, axisTextPaint);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchEnabled) {
            float x = event.getX();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return  // ACTION_DOWN消费事件，后续事件如ACTION_MOVE, ACTION_UP将继续交给本控件
                            true;
                case MotionEvent.ACTION_MOVE:
                    selectAt(x);
                    return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Only the value 25 turns on touch selection and replaces the labels with "0" to "24" and the
     * shade arrays. Any other value just stores the count and keeps the existing labels. xStep
     * changes only at the next onMeasure, because invalidate alone does not remeasure.
     */
    public void setAbscissaNum(int abscissaNum) {
        this.abscissaNum = abscissaNum;
        if (abscissaNum == 25) {
            touchEnabled = true;
            axisLabels = new String[abscissaNum];
            for (int i = 0; i < abscissaNum; i++) {
                axisLabels[i] = String.valueOf(i);
            }
            // 初始化四组渐变色（紫-绿-红-蓝）
            purpleShades = new int[]{
                    Color.parseColor("#00ac96b8"),    // 起始透明度 0%
                    Color.parseColor("#11ac96b8"), // 中间透明度 7%
                    Color.parseColor("#22ac96b8")      // 结束透明度 13%
            };

            greenShades = new int[]{
                    Color.parseColor("#0079c8b5"),    // 起始透明度 0%
                    Color.parseColor("#1179c8b5"), // 中间透明度 7%
                    Color.parseColor("#2279c8b5")     // 结束透明度 13%
            };

            redShades = new int[]{
                    Color.parseColor("#00c18a8a"),    // 起始透明度 0%
                    Color.parseColor("#11c18a8a"), // 中间透明度 7%
                    Color.parseColor("#22c18a8a")      // 结束透明度 13%
            };

            blueShades = new int[]{
                    Color.parseColor("#007c98eb"),    // 起始透明度 0%
                    Color.parseColor("#117c98eb"), // 中间透明度 7%
                    Color.parseColor("#227c98eb")     // 结束透明度 13%
            };
        }
        invalidate();
    }

    /**
     * pointWidth and xStep keep their old values until the next onMeasure.
     */
    public void setLeftSpace(float leftSpace) {
        this.leftSpace = leftSpace;
        invalidate();
    }

    /**
     * pointWidth, and with it hit-testing, is recalculated only at the next onMeasure.
     */
    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
        invalidate();
    }

    /**
     * Reformats every current label as minute steps from the new start, which also overwrites the
     * "0".."24" labels set by setAbscissaNum(25).
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        for (int i = 0; i < axisLabels.length; i++) {
            axisLabels[i] = timeFormat.format(this.startTime + 1000 * 60 * i);
        }
        invalidate();
    }

    /**
     * Callback invoked from onMeasure once the view has a non-zero width and height.
     */
    public interface OnSizeReadyListener {
        void onSizeReady();
    }

    public OnSizeReadyListener onSizeReadyListener;

    /**
     * Holds a single listener; a new call replaces the previous one.
     */
    public void setVoltCurveListener(OnSizeReadyListener onSizeReadyListener) {
        this.onSizeReadyListener = onSizeReadyListener;
    }
}
