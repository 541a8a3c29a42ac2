/*
 * Draws a grid with y-axis labels on its own canvas. Labels sit in a left column as wide as the
 * widest label; one horizontal line per label is spaced evenly from top to bottom, and
 * abscissaCount vertical lines are spaced evenly across the plot area. onMeasure stores the sizes
 * that drawGrid reads.
 */
package com.dc.bm6_intact.util.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.dc.bm6_intact.R;

/**
 * 电压图背景:通过canvas绘制纵坐标文字和网格线
 */
public class VoltChartBg extends View {
    public Paint linePaint, textPaint;

    /**
     * 文字大小
     */
    public float textSize;

    /**
     * 文字底部外边距
     */
    public float bottomMargin;

    /**
     * Listed bottom to top: drawGrid puts the last entry on the top line and the first on the
     * bottom.
     */
    public String[] ordinateValues = new String[]{
            "9.0v", "11.0v", "12.0v", "13.0v", "15.0v"
    };

    /**
     * 控件宽度
     */
    public int measuredWidth;

    /**
     * 控件高度
     */
    public int measuredHeight;

    public int defaultWidth;

    public int defaultHeight;

    /**
     * 横坐标数量
     */
    public int abscissaCount;

    public VoltChartBg(Context context) {
        this(context, null);
    }

    public VoltChartBg(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoltChartBg(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * 初始化画笔
     */
    public final void initPaints(Context context) {
        abscissaCount = 6;
        int lineColor = context.getResources().getColor(R.color.chart_line);
        float height = ConvertUtils.sp2px(10);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);
        linePaint.setStrokeCap(Paint.Cap.BUTT);
        linePaint.setStrokeWidth(2);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(height);

        defaultWidth = ConvertUtils.dp2px(300);
        defaultHeight = ConvertUtils.dp2px(200);

        // The top and bottom margins both equal the label text size, leaving a text row above the
        // top line and below the bottom one.
        textSize = bottomMargin = textPaint.getTextSize();
        // ordinateValues already holds the defaults here, because field initializers run before
        // the constructor body.
        leftTextWidth = getLeftTextMaxWidth();
        axisPadding = ConvertUtils.dp2px(3);
    }

    /**
     * 文字占用的空间
     */
    public float leftTextWidth;

    /**
     * 坐标轴间隔
     */
    public float axisPadding;


    /**
     * 获取左侧文字最大宽度
     */
    public float getLeftTextMaxWidth() {
        float maxLen = 0;
        int index = 0;
        // Picks the label with the most characters, the first one on a tie, and measures only that
        // one; a shorter string can still be wider in pixels. At least one label is required.
        for (int i = 0; i < ordinateValues.length; i++) {
            if (ordinateValues[i].length() > maxLen) {
                maxLen = ordinateValues[i].length();
                index = i;
            }
        }
        return textPaint.measureText(ordinateValues[index]);
    }

    /**
     * 绘制线条
     */
    public final void drawGrid(Canvas canvas) {
        //绘制竖线,abscissa
        for (int i = 0; i < abscissaCount; i++) {
            // Line x runs from the plot start at leftTextWidth + axisPadding to the full width.
            // With width 600, a 40-pixel label column, axisPadding 6 and 6 lines, the step is (600
            // − 46) / 5 = 110.8, giving 46, 156.8 … 600. The divisor is count − 1, so at least two
            // lines are expected.
            canvas.drawLine(leftTextWidth + axisPadding + ((measuredWidth - leftTextWidth - axisPadding) * i) / (abscissaCount - 1)
                    , textSize + axisPadding,
                    leftTextWidth + axisPadding + ((measuredWidth - leftTextWidth - axisPadding) * i) / (abscissaCount - 1)
                    , measuredHeight - bottomMargin - axisPadding, linePaint);
        }
        //绘制横向线
        for (int i = 0; i < ordinateValues.length; i++) {
            // Line y steps evenly from textSize + axisPadding down to measuredHeight −
            // bottomMargin − axisPadding, the same span as the vertical lines; the divisor needs
            // at least two labels.
            canvas.drawLine(leftTextWidth + axisPadding
                    , textSize + axisPadding + ((measuredHeight - textSize - bottomMargin - axisPadding * 2) * i) / (ordinateValues.length - 1)
                    , measuredWidth
                    , textSize + axisPadding + ((measuredHeight - textSize - bottomMargin - axisPadding * 2) * i) / (ordinateValues.length - 1)
                    , linePaint);

            // The index is reversed so the top line gets the last label. With center alignment at
            // leftTextWidth / 2 the text is centered in the label column, and its baseline on the
            // line puts it just above that line.
            canvas.drawText(ordinateValues[ordinateValues.length - 1 - i],
                    leftTextWidth / 2
                    , textSize + axisPadding + (measuredHeight - textSize - bottomMargin - axisPadding * 2) * i / (ordinateValues.length - 1)
                    , textPaint);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both sizes are only stored for drawing; the view's measured dimension stays as
        // super.onMeasure set it.
        int heightSize = measureSize(defaultHeight, heightMeasureSpec);
        int widthSize = measureSize(defaultWidth, widthMeasureSpec);
        measuredHeight = heightSize;
        measuredWidth = widthSize;

    }

    /**
     * 获取控件的宽、高。
     */
    public final int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY takes the spec size, AT_MOST the smaller of the default and the spec, and
        // UNSPECIFIED the default: at density 3 a 300 dp default is 900 pixels, so AT_MOST 1080
        // yields 900.
        if (specMode == MeasureSpec.EXACTLY) {

            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        } else if (specMode == MeasureSpec.UNSPECIFIED) {
            result = defaultSize;
        }
        return result;
    }

    public void setAbscissaNem(int abscissaNem) {
        // Only stores the count; the grid changes at the next redraw.
        abscissaCount = abscissaNem;
    }

    public void setOrdinateValues(String[] ordinateValues) {
        this.ordinateValues = ordinateValues;
        // The label column width is recalculated before the redraw; postInvalidate can be called
        // from any thread.
        leftTextWidth = getLeftTextMaxWidth();
        postInvalidate();
    }
}
