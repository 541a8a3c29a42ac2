/*
 * Draws a horizontal level bar: a value label that follows the fill, a downward triangular cursor
 * above the bar, a rounded bar whose gradient fill covers a percentage, and a bracketed target
 * range with a caption underneath. Defaults set in code are overridden by XML attributes, and only
 * then are the paints built. onMeasure derives the vertical offsets that every draw method and
 * createGradient read, and onSizeChanged rebuilds the background gradient once those offsets
 * exist. progress is the clamped 0–100 target, while animatedProgress is what gets drawn;
 * updateProgress can step animatedProgress toward the target through Handler messages routed back
 * to this view. A StripeLevel picks which of three color sets the fill, label and cursor use.
 */
package com.dc.bm6_intact.util.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dc.bm6_intact.R;

public class StripeProgress extends View implements Handler.Callback {
    /**
     * Target percentage, kept within 0..100 by setProgress and updateProgress; the draw methods
     * read animatedProgress instead.
     */
    public int progress;

    /**
     * 圆角半径
     */
    public int cornerRadius;

    /**
     * 进度条边界宽度
     */
    public int progressBorderWidth;

    /**
     * 进度条边界正常色
     */
    public int progressBorderNormalColor;

    /**
     * 进度条边界警告色
     */
    public int progressBorderWarningColor;

    /**
     * 进度条边界严重色
     */
    public int progressBorderSeriousColor;

    /**
     * 进度条填充高度
     */
    public int progressBarHeight;

    /**
     * 进度条背景渐变色起始色
     */
    public int progressBgColorUp;

    /**
     * 进度条背景渐变色结束色
     */
    public int progressBgColorDown;

    /**
     * 进度条的正常颜色 四种颜色，前两种颜色为渐变颜色
     */
    public int[] progressNormalColors;

    /**
     * 进度条的警告颜色 四种颜色，前两种颜色为渐变颜色
     */
    public int[] progressWarningColors;

    /**
     * 进度条的严重颜色 四种颜色，前两种颜色为渐变颜色
     */
    public int[] progressSeriousColors;

    /**
     * 色分节点
     */
    public int[] colorDivOffset;

    /**
     * 正常字体颜色
     */
    public int textNormalColor;

    /**
     * 警告字体颜色
     */
    public int textWarningColor;

    /**
     * 严重字体颜色
     */
    public int textSeriousColor;

    /**
     * 游标宽度
     */
    public int cursorWidth;

    /**
     * 正常游标颜色
     */
    public int cursorNormalColor;

    /**
     * 警告游标颜色
     */
    public int cursorWarningColor;

    /**
     * 严重游标颜色
     */
    public int cursorSeriousColor;

    /**
     * 正常级别 ，警告级别，严重级别
     */
    public StripeLevel level;

    /**
     * 达标区高度
     */
    public int standardAreaHeight;

    /**
     * 达标区颜色
     */
    public int standardAreaColor;

    /**
     * 达标区内容
     */
    public String standardAreaText;

    /**
     * Caption size in pixels; setStandardAreaTextSize copies it into standardAreaPaint, which is
     * what drawStandardArea actually measures and draws with.
     */
    public int standardAreaTextSize;

    /**
     * 达标区起始点
     */
    public int standardAreaStart;

    /**
     * 达标区结束点
     */
    public int standardAreaEnd;

    /**
     * Fills the whole rounded bar outline; its shader is the vertical gradient from
     * progressBgColorUp to progressBgColorDown.
     */
    public Paint backgroundPaint;

    public Paint strokePaint;

    /**
     * Fills the progressed part; drawProgressBar gives it a new gradient shader on every frame,
     * built from the current level's first two colors.
     */
    public Paint progressPaint;

    /**
     * 填充画笔
     */
    public Paint fillPaint;

    /**
     * 文本画笔
     */
    public Paint textPaint;

    /**
     * 游标画笔
     */
    public Paint cursorPaint;

    /**
     * 达标区画笔
     */
    public Paint standardAreaPaint;

    /**
     * 动画临时进度
     */
    public int animatedProgress = progress;

    /**
     * Uses this view as its callback, so every message it sends arrives in handleMessage; the
     * no-Looper constructor binds it to the Looper of the thread that creates the view, so that
     * thread must have one.
     */
    public Handler animationHandler = new Handler(this);

    /**
     * Severity that selects the color set; setLevel(int) maps the XML values 0, 1 and 2 onto these
     * in declaration order.
     */
    public enum StripeLevel {
        NORMAL,
        WARNING,
        SERIOUS;

        /**
         * Builds a new array on each call, so a caller may modify the result without affecting
         * other callers.
         */
        public static StripeLevel[] getAllLevels() {
            return new StripeLevel[]{NORMAL, WARNING, SERIOUS};
        }
    }

    /**
     * 要显示的文字
     */
    public String showValue = "--";

    /**
     * 倾斜的偏移量
     */
    public float slantOffset;

    /**
     * 文字上下间隙
     */
    public float verticalGap;

    /**
     * 文本高度
     */
    public float capHeight;

    public StripeProgress(Context context) {
        super(context);
        initAttributes(null);
    }

    public StripeProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The XML attributes are passed on so they can override the defaults assigned in
        // initAttributes.
        initAttributes(attrs);
    }

    public StripeProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * 初始化属性
     */
    public final void initAttributes(AttributeSet attrs) {
        // Renders this view into a software layer, the mode in which the arbitrary-path
        // Canvas.clipPath used by drawProgressBar is supported.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // 给定默认值
        // 圆角半径
        cornerRadius = dpToPx(12);
        //  边框宽度
        progressBorderWidth = dpToPx(1f);
        // 进度条正常色
        progressBorderNormalColor = 0xFF000000;
        // 警告色
        progressBorderWarningColor = 0xFFFF6D00;
        // 严重色
        progressBorderSeriousColor = 0xFFFF001F;
        // 默认进度条的高度
        progressBarHeight = dpToPx(22);
        // 默认进度条的背景起始色color
        progressBgColorUp = 0xFF251B18;
        // 默认进度条的背景结束色color
        progressBgColorDown = 0xFF494848;
        // 默认进度条的正常颜色 四种颜色，前两种颜色为渐变颜色
        progressNormalColors = new int[]{0xFF719A71, 0xFF719A71, 0x33FFFFFF, 0xFF39E24A};
        // 默认进度条的警告颜色 四种颜色，前两种颜色为渐变颜色
        progressWarningColors = new int[]{0xFF966099, 0xFF966099, 0x33FFFFFF, 0xFFF7931E};
        // 默认进度条的严重颜色 四种颜色，前两种颜色为渐变颜色
        progressSeriousColors = new int[]{0xFFFFFFFF, 0xFFFFFFFF, 0x33FFFFFF, 0xFFE94C41};
        // 色分节点
        colorDivOffset = new int[]{dpToPx(12), dpToPx(8)};
        // 显示字体大小
        int titleTextSize = spToPx(12);

        // 正常字体颜色
        textNormalColor = 0xFFFFFFFF;
        // 警告字体颜色
        textWarningColor = 0xFF966099;
        // 严重字体颜色
        textSeriousColor = 0xFFFFFFFF;
        // 游标宽度
        cursorWidth = dpToPx(12);
        // 正常游标颜色
        cursorNormalColor = 0xFFFFFFFF;
        // 警告游标颜色
        cursorWarningColor = 0xFF966099;
        // 严重游标颜色
        cursorSeriousColor = 0xFFFFFFFF;

        // 正常级别 ，警告级别，严重级别
        level = StripeLevel.NORMAL;

        // 达标区高度
        standardAreaHeight = dpToPx(16);
        // 达标区颜色
        standardAreaColor = 0xFFFFFFFF;
        // 达标区内容
        standardAreaText = "xxxxx";
        // Sized in sp like titleTextSize, so the caption follows the user's font scale.
        standardAreaTextSize = spToPx(12);
        // 达标区起始点
        standardAreaStart = 60;
        // 达标区结束点区
        standardAreaEnd = 80;

        // 属性值
        if (attrs != null) {
            // Each read below falls back to the default just assigned, so an attribute missing
            // from XML keeps that default. The setters run with reDraw false because nothing is
            // laid out yet, and before the paints exist, which is why the setters that touch a
            // paint check it for null.
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.StripeProgress);
            // 进度值
            setProgress(attributes.getInteger(R.styleable.StripeProgress_sp_progress, 0), false);
            //  定义等级，0normal,1warning,2serious
            setLevel(attributes.getInt(R.styleable.StripeProgress_sp_progress_level, 0));
            // 圆角半径
            setCornerRadius(attributes.getDimensionPixelSize(R.styleable.StripeProgress_sp_cornerRadius, cornerRadius), false);
            //  边框宽度
            setProgressBorderWidth(attributes.getDimensionPixelSize(R.styleable.StripeProgress_sp_progressBorderWidth, progressBorderWidth), false);
            //  进度条正常色
            setProgressBorderNormalColor(attributes.getColor(R.styleable.StripeProgress_sp_progressBorderNormalColor, progressBorderNormalColor), false);
            //  警告色
            setProgressBorderWarningColor(attributes.getColor(R.styleable.StripeProgress_sp_progressBorderWarningColor, progressBorderWarningColor), false);
            //  严重色
            setProgressBorderSeriousColor(attributes.getColor(R.styleable.StripeProgress_sp_progressBorderSeriousColor, progressBorderSeriousColor), false);
            // 进度条的高度
            setProgressBarHeight(attributes.getDimensionPixelSize(R.styleable.StripeProgress_sp_progressBarHeight, progressBarHeight), false);
            //  进度条背景起始色
            setProgressBgColorUp(attributes.getColor(R.styleable.StripeProgress_sp_progressBgColorUp, progressBgColorUp), false);
            // 进度条背景结束色
            setProgressBgColorDown(attributes.getColor(R.styleable.StripeProgress_sp_progressBgColorDown, progressBgColorDown), false);
            //  设置进度条颜色 四种颜色，前两种颜色为渐变颜色
            setProgressNormalColors(new int[]{
                    attributes.getColor(R.styleable.StripeProgress_sp_progressNormalColor1, progressNormalColors[0]),
                    attributes.getColor(R.styleable.StripeProgress_sp_progressNormalColor2, progressNormalColors[1]),
                    attributes.getColor(R.styleable.StripeProgress_sp_progressNormalColor3, progressNormalColors[2]),
                    attributes.getColor(R.styleable.StripeProgress_sp_progressNormalColor4, progressNormalColors[3]),
            }, false);

            //  设置进度条颜色 四种颜色，前两种颜色为渐变颜色
            setProgressWarningColors(new int[]{
                    attributes.getColor(R.styleable.StripeProgress_sp_progressWarningColor1, progressWarningColors[0]),
                    attributes.getColor(R.styleable.StripeProgress_sp_progressWarningColor2, progressWarningColors[1]),
                    attributes.getColor(R.styleable.StripeProgress_sp_progressWarningColor3, progressWarningColors[2]),
                    attributes.getColor(R.styleable.StripeProgress_sp_progressWarningColor4, progressWarningColors[3]),
            }, false);

            //  设置进度条颜色 四种颜色，前两种颜色为渐变颜色
            setProgressSeriousColors(new int[]{
                    attributes.getColor(R.styleable.StripeProgress_sp_progressSeriousColor1, progressSeriousColors[0]),
                    attributes.getColor(R.styleable.StripeProgress_sp_progressSeriousColor2, progressSeriousColors[1]),
                    attributes.getColor(R.styleable.StripeProgress_sp_progressSeriousColor3, progressSeriousColors[2]),
                    attributes.getColor(R.styleable.StripeProgress_sp_progressSeriousColor4, progressSeriousColors[3]),
            }, false);

            // 色分节点
            setColorDivOffset(new int[]{
                    attributes.getDimensionPixelSize(R.styleable.StripeProgress_sp_colorDivOffset1, colorDivOffset[0]),
                    attributes.getDimensionPixelSize(R.styleable.StripeProgress_sp_colorDivOffset2, colorDivOffset[1])
            }, false);

            // 显示字体大小
            titleTextSize = attributes.getDimensionPixelSize(R.styleable.StripeProgress_sp_textSize, titleTextSize);
            // 正常字体颜色
            setTextNormalColor(attributes.getColor(R.styleable.StripeProgress_sp_textNormalColor, textNormalColor), false);
            // 警告字体颜色
            setTextWarningColor(attributes.getColor(R.styleable.StripeProgress_sp_textWarningColor, textWarningColor), false);
            // 严重字体颜色
            setTextSeriousColor(attributes.getColor(R.styleable.StripeProgress_sp_textSeriousColor, textSeriousColor), false);
            // 游标宽度
            setCursorWidth(attributes.getDimensionPixelSize(R.styleable.StripeProgress_sp_cursorWidth, cursorWidth), false);
            // 正常游标颜色
            setCursorNormalColor(attributes.getColor(R.styleable.StripeProgress_sp_cursorNormalColor, cursorNormalColor), false);
            // 警告游标颜色
            setCursorWarningColor(attributes.getColor(R.styleable.StripeProgress_sp_cursorWarningColor, cursorWarningColor), false);
            // 严重游标颜色
            setCursorSeriousColor(attributes.getColor(R.styleable.StripeProgress_sp_cursorSeriousColor, cursorSeriousColor), false);
            // 达标区高度
            setStandardAreaHeight(attributes.getDimensionPixelSize(R.styleable.StripeProgress_sp_standardAreaHeight, standardAreaHeight), false);
            // 达标区颜色
            setStandardAreaColor(attributes.getColor(R.styleable.StripeProgress_sp_standardAreaColor, standardAreaColor), false);
            // 达标区内容
            setStandardAreaText(attributes.getString(R.styleable.StripeProgress_sp_standardAreaText), false);
            // 达标区内容大小
            setStandardAreaTextSize(attributes.getDimensionPixelSize(R.styleable.StripeProgress_sp_standardAreaTextSize, standardAreaTextSize), false);
            // 达标区起始点
            setStandardAreaStart(attributes.getInteger(R.styleable.StripeProgress_sp_standardAreaStart, standardAreaStart), false);
            // 达标区结束点区
            setStandardAreaEnd(attributes.getInteger(R.styleable.StripeProgress_sp_standardAreaEnd, standardAreaEnd), false);

            // A TypedArray is pooled and must be recycled once all values are read; no read may
            // follow this call.
            attributes.recycle();
        }

        //背景画笔
        backgroundPaint = new Paint();
        // No shader yet: onSizeChanged sets the gradient once onMeasure has produced the offsets
        // createGradient depends on.
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        //绘制边框的画笔
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        // 进度条画笔
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        // 填充画笔
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        // 绘制文本用到的画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // titleTextSize reaches the label paint only here; onMeasure measures "M" with this paint
        // to size the label row.
        textPaint.setTextSize(titleTextSize);

        // 游标画笔
        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);

        //达标区画笔
        standardAreaPaint = new Paint();
        standardAreaPaint.setAntiAlias(true);
        // Built from the attribute-resolved color and size, because the setters called above found
        // this paint still null and could not apply them.
        standardAreaPaint.setColor(standardAreaColor);
        standardAreaPaint.setTextSize(standardAreaTextSize);
        // A stroke of 2 pixels sets the thickness of the two range tick lines drawn by
        // drawStandardArea.
        standardAreaPaint.setStrokeWidth(2);
    }

    /**
     * 创建进度条渐变色
     */
    public final Shader createGradient(int start, int end) {
        // The rectangle has zero width and only supplies a vertical span: its top is the bar's top
        // edge, below the label row, a gap, the cursor and a second gap, and its bottom is
        // progressBarHeight lower. Before onMeasure those offsets are all 0, so a gradient built
        // then starts at the top padding.
        RectF bound = new RectF(
                getPaddingStart() + cursorWidth / 2f,
                getPaddingTop() + capHeight + slantOffset + (verticalGap * 2),
                getPaddingStart() + cursorWidth / 2f,
                getPaddingTop() + capHeight + slantOffset + (verticalGap * 2) + progressBarHeight
        );
        // Runs top to bottom from start to end; REPEAT makes the colors restart below that span
        // instead of holding the end color.
        Shader shader = new LinearGradient(
                bound.left,
                bound.top,
                bound.left,
                bound.bottom,
                start,
                end,
                Shader.TileMode.REPEAT
        );
        return shader;
    }

    /**
     * Adds 0.5 before the int cast to round to the nearest pixel: 12 dp at density 2.75 gives
     * 33.5, cast to 33, and 1 dp at density 1.5 gives exactly 2.0.
     */
    public final int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Same rounding as dpToPx, but with scaledDensity, which also includes the user's font scale.
     */
    public final int spToPx(float sp) {
        return (int) (sp * getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 绘制数值,带偏移
     */
    public final void drawValueText(Canvas canvas) {
        // The label color follows the current level, like the cursor and fill.
        textPaint.setColor(getTextColors());
        float textWidth = textPaint.measureText(showValue);
        // Centers the label over the cursor tip: the track starts half a cursor width inside the
        // start padding and is as long as the content width minus one cursor width. For example,
        // width 400, no padding, cursorWidth 36, animatedProgress 50 and a 40-pixel label give 18
        // + 364 × 0.5 − 20 = 180.
        float startX = getPaddingStart() + (cursorWidth / 2f) + ((getWidth() - getPaddingStart() - getPaddingEnd() - cursorWidth) * (animatedProgress / 100f)) - (textWidth / 2f);
        // capHeight is the measured width of "M" and stands in for the label row height, so the
        // baseline is that far below the top padding.
        float baseLine = getPaddingTop() + capHeight;
        // Keeps the label inside the view at the left end, so progress near 0 does not push it off
        // screen.
        startX = startX < 0 ? 0 : startX;
        // Clamps at the right end: a 40-pixel label computed at x 380 in a 400-pixel view is moved
        // back to 360.
        startX = startX + textWidth > getWidth() ? getWidth() - textWidth : startX;
        canvas.drawText(showValue, startX, baseLine, textPaint);
    }

    /**
     * 返回目标进度值
     */
    public int getDrawProgress() {
        // Returns the target value, not the animatedProgress that is currently drawn.
        return progress;
    }

    /**
     * 创建背景圆角矩形的路径
     */
    private Path getBackgroundPath() {
        Path path = new Path();
        // The outline is inset by half a cursor width on both sides so the cursor tip can sit over
        // either end. Its top matches createGradient, and its bottom is taken from getHeight just
        // above the target-range strip rather than from progressBarHeight.
        RectF rect = new RectF(
                getPaddingStart() + cursorWidth / 2,
                getPaddingTop() + capHeight + slantOffset + (verticalGap * 2),
                getWidth() - getPaddingEnd() - cursorWidth / 2,
                getHeight() - getPaddingBottom() - standardAreaHeight
        );
        // The same radius on both axes gives all four corners a circular rounding.
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
        return path;
    }

    /**
     * 绘制背景,只绘制渐变图形
     */
    public final void drawBackground(Canvas canvas) {
        // Uses whatever gradient shader onSizeChanged or a background-color setter last put on
        // backgroundPaint.
        canvas.drawPath(getBackgroundPath(), backgroundPaint);
    }

    /**
     * 绘制进度条
     */
    public final void drawProgressBar(Canvas canvas) {
        // Clamps the drawn value into 0..100 in place before it is used as a fraction.
        animatedProgress = animatedProgress > 100 ? 100 : animatedProgress;
        animatedProgress = animatedProgress < 0 ? 0 : animatedProgress;
        // At 0 the fill would have zero width, so nothing is drawn.
        if (animatedProgress > 0) {
            int[] colors = getProgressColors();
            Path pathRor = new Path();
            // Despite its name this is the fill width: the track length times the fraction. With a
            // 364-pixel track at 25 percent it is 91, so the fill ends at 18 + 91 = 109.
            float progressRight = ((getWidth() - getPaddingStart() - getPaddingEnd() - cursorWidth) * (animatedProgress / 100f));
            float progressLeft = getPaddingStart() + cursorWidth / 2;
            float progressTop = getPaddingTop() + capHeight + slantOffset + (verticalGap * 2);
            // The fill shares the background's top and bottom edges; its visible outline is
            // trimmed by the background clip set below.
            pathRor.addRoundRect(
                    new RectF(
                            progressLeft,
                            progressTop,
                            progressLeft + progressRight,
                            getHeight() - getPaddingBottom() - standardAreaHeight
                    ),
                    cornerRadius, 0, Path.Direction.CCW);
            //先裁剪背景路径
            canvas.save();
            // Clipping to the rounded background lets the fill's left end, and its right end at
            // 100 percent, follow the background's rounded corners. save and restore keep the clip
            // limited to this block, so drawStandardArea afterwards is not clipped.
            canvas.clipPath(getBackgroundPath(), Region.Op.INTERSECT);
            // 绘制渐变图
            progressPaint.setShader(createGradient(colors[0], colors[1]));
            canvas.drawPath(pathRor, progressPaint);
            // 裁剪进度路径
            canvas.clipPath(pathRor, Region.Op.INTERSECT);
            canvas.restore();
        }
    }

    /**
     * Picks the level's four-color array; the default branch falls back to the normal set.
     */
    private int[] getProgressColors() {
        int[] colors;
        switch (level) {
            case SERIOUS:
                colors = progressSeriousColors;
                break;
            case WARNING:
                colors = progressWarningColors;
                break;
            case NORMAL:
                colors = progressNormalColors;
                break;
            default:
                colors = progressNormalColors;
        }
        return colors;
    }

    /**
     * 获取进度条边界颜色
     */
    private int getProgressBorderColor() {
        int color;
        switch (level) {
            case SERIOUS:
                color = progressBorderSeriousColor;
                break;
            case WARNING:
                color = progressBorderWarningColor;
                break;
            case NORMAL:
                color = progressBorderNormalColor;
                break;
            default:
                color = progressBorderNormalColor;
        }
        return color;
    }

    /**
     * 返回文字颜色
     */
    private int getTextColors() {
        switch (level) {
            case SERIOUS:
                return textSeriousColor;
            case WARNING:
                return textWarningColor;
            case NORMAL:
                return textNormalColor;
            default:
                return textNormalColor;
        }
    }

    /**
     * 获取游标颜色
     */
    private int getCursorColor() {
        switch (level) {
            case SERIOUS:
                return cursorSeriousColor;
            case WARNING:
                return cursorWarningColor;
            case NORMAL:
                return cursorNormalColor;
            default:
                return cursorNormalColor;
        }
    }

    /**
     * 绘制达标区
     */
    public final void drawStandardArea(Canvas canvas) {
        // A height of zero or less turns the range strip off; getBackgroundPath then extends the
        // bar down to the bottom padding.
        if (standardAreaHeight <= 0) {
            return;
        }
        // This local shadows the field: it is the caption paint's "M" width, used only to center
        // the caption vertically.
        float capHeight = standardAreaPaint.measureText("M");
        // 进度条可滑动的宽度
        float cursorAxisMaxWidth = getWidth() - getPaddingStart() - getPaddingEnd() - cursorWidth;
        // Range ends are percentages on the same track as the cursor, so a tick sits exactly where
        // the cursor would be at that progress. With a 364-pixel track and an 18-pixel inset, 60
        // maps to 236.4 and 80 to 309.2. Values are not clamped or ordered.
        float standardAreaStartX = getPaddingStart() + cursorWidth / 2f + ((standardAreaStart / 100f) * cursorAxisMaxWidth);
        float standardAreaEndX = getPaddingStart() + cursorWidth / 2f + ((standardAreaEnd / 100f) * cursorAxisMaxWidth);
        // The strip's top edge coincides with the bar's bottom edge.
        float standardAreaY = getHeight() - getPaddingBottom() - standardAreaHeight;
        // 绘制垂直线
        canvas.drawLine(
                standardAreaStartX,
                standardAreaY,
                standardAreaStartX,
                standardAreaY + (standardAreaHeight / 4f),
                standardAreaPaint
        );
        // Both ticks hang down a quarter of the strip height from its top; a 48-pixel strip gives
        // 12-pixel ticks.
        canvas.drawLine(
                standardAreaEndX,
                standardAreaY,
                standardAreaEndX,
                standardAreaY + (standardAreaHeight / 4f),
                standardAreaPaint
        );
        // 绘制达标区文字
        float textWidth = standardAreaPaint.measureText(standardAreaText);
        // The baseline is the strip's middle plus half the "M" width, so the caption sits roughly
        // centered in the strip.
        float baseLineY = standardAreaY + standardAreaHeight / 2f + capHeight / 2;
        // The caption is centered between the ticks: with ends at 236.4 and 309.2 the midpoint is
        // 272.8, and half the text width is subtracted from it.
        float baseLineX = standardAreaStartX + ((standardAreaEndX - standardAreaStartX) / 2f) - (textWidth / 2f);
        // standardAreaText is drawn as stored; setStandardAreaText never lets it become null.
        canvas.drawText(standardAreaText, baseLineX, baseLineY, standardAreaPaint);
    }

    /**
     * 绘制游标
     */
    public final void drawCursor(Canvas canvas) {
        // The cursor color follows the current level.
        cursorPaint.setColor(getCursorColor());
        // 进度条可滑动的宽度
        float cursorAxisMaxWidth = getWidth() - getPaddingStart() - getPaddingEnd() - cursorWidth;
        // 当前点的位置
        float cursorMiddleX = getPaddingStart() + (cursorWidth / 2f) + (cursorAxisMaxWidth * (animatedProgress / 100f));
        // The tip sits one verticalGap above the bar top, because the bar starts at this same sum
        // plus a second verticalGap.
        float cursorTopY = getPaddingTop() + capHeight + slantOffset + verticalGap;
        Path path = new Path();
        // The triangle points down with its tip at cursorTopY and its base slantOffset higher,
        // cursorWidth wide. Because slantOffset is cursorWidth × sin 60°, the triangle is
        // equilateral: a 36-pixel width gives a height of about 31.2.
        path.moveTo(cursorMiddleX, cursorTopY);
        path.lineTo(cursorMiddleX - (cursorWidth / 2f), cursorTopY - slantOffset);
        path.lineTo(cursorMiddleX + (cursorWidth / 2f), cursorTopY - slantOffset);
        path.close();
        canvas.drawPath(path, cursorPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fill is drawn after the background so that it covers it; the strip comes last.
        drawValueText(canvas);
        drawCursor(canvas);
        drawBackground(canvas);
        drawProgressBar(canvas);
        drawStandardArea(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super has already stored a measured size; the width reported below is always the spec
        // size, whatever its mode.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthVal = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        float heightVal = MeasureSpec.getSize(heightMeasureSpec);
        // These three values feed every vertical offset in the draw methods and createGradient, so
        // drawing before the first measure pass puts everything at the top padding.
        verticalGap = dpToPx(3);
        capHeight = textPaint.measureText("M");
        //sin(60)*宽度,正三边形 (1.0471975511965976 为 60 度的弧度值)
        slantOffset = cursorWidth * (float) Math.sin(1.0471975511965976);
        // For wrap content the height stacks the rows: padding, label, gap, cursor, gap, bar and
        // strip. At density 3 with capHeight 30, gaps of 9, cursorWidth 36 (slantOffset about
        // 31.18), bar 66 and strip 48, the sum is 193.18, stored as 193.
        if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            setMeasuredDimension(widthVal,
                    (int) (
                            getPaddingTop()
                                    + getPaddingBottom()
                                    + capHeight
                                    + verticalGap
                                    + slantOffset
                                    + verticalGap
                                    + progressBarHeight
                                    + standardAreaHeight
                    )
            );
        } else if (heightSpecMode == MeasureSpec.EXACTLY) {
            // For an exact height, super's size stands and the bar gets what the other rows leave.
            // A 600-pixel view with the numbers above gives 600 − 30 − 9 − 31.18 − 9 − 48 =
            // 472.82, stored as 472; a view shorter than the other rows makes this negative.
            progressBarHeight = (int) (heightVal
                    - getPaddingTop()
                    - getPaddingBottom()
                    - capHeight - verticalGap - slantOffset - verticalGap
                    - standardAreaHeight);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onSizeChanged runs after a measure pass, so the offsets read by createGradient are set
        // and the background gradient lines up with the bar.
        backgroundPaint.setShader(createGradient(progressBgColorUp, progressBgColorDown));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message code 1 drives the animation; returning false lets the Handler's own
        // handleMessage run too, which does nothing for a plain Handler.
        if (msg.what == 1) {
            advanceAnimation();
            invalidate();
        }
        return false;
    }

    /**
     * 推进动画进度
     */
    public final void advanceAnimation() {
        // Removing any pending tick first keeps a single chain of messages, even when this is
        // called again while an animation is running.
        animationHandler.removeMessages(1);
        if (animatedProgress < progress) {
            // Steps of 3 every 25 ms, capped at the target: going from 0 to 50 takes 17 ticks (16
            // × 3 = 48, then 51 is capped to 50), about 425 ms.
            animatedProgress += 3;
            animatedProgress = animatedProgress > progress ? progress : animatedProgress;
            animationHandler.sendEmptyMessageDelayed(1, 25);
        } else {
            // Once at or above the target this only redraws and schedules nothing more; the
            // animation only counts upward.
            invalidate();
        }
    }

    /**
     * 更新进度条
     */
    public void updateProgress(int progress, String showValue, StripeLevel level, boolean startAnim) {
        // Clamps the target into 0..100: 120 becomes 100 and −5 becomes 0.
        this.progress = progress <= 100 ? Math.max(progress, 0) : 100;
        this.showValue = showValue;
        this.level = level;
        if (startAnim) {
            // Restarting from 0 means the animation always fills the bar from empty, even if the
            // new target is below the old one.
            animatedProgress = 0;
            advanceAnimation();
        } else {
            // Without animation the drawn value jumps straight to the target.
            animatedProgress = this.progress;
            invalidate();
        }
    }

    public void setProgress(int progress, boolean reDraw) {
        // Same clamp as updateProgress. Setting animatedProgress too makes the change show without
        // animation; a tick still pending then finds the target already reached and only redraws.
        this.progress = progress <= 100 ? Math.max(progress, 0) : 100;
        animatedProgress = this.progress;
        if (reDraw) {
            invalidate();
        }
    }

    public void setShowValue(String showValue, boolean reDraw) {
        this.showValue = showValue;
        if (reDraw) {
            invalidate();
        }
    }

    private void setLevel(int level) {
        // Maps the XML integer onto a level; any value other than 0, 1 or 2 falls back to NORMAL.
        switch (level) {
            case 0:
                this.level = StripeLevel.NORMAL;
                break;
            case 1:
                this.level = StripeLevel.WARNING;
                break;
            case 2:
                this.level = StripeLevel.SERIOUS;
                break;
            default:
                this.level = StripeLevel.NORMAL;
        }
    }

    public void setCornerRadius(int cornerRadius, boolean reDraw) {
        this.cornerRadius = cornerRadius;
        if (reDraw) {
            invalidate();
        }
    }

    public void setProgressBorderWidth(int progressBorderWidth, boolean reDraw) {
        this.progressBorderWidth = progressBorderWidth;
        if (reDraw) {
            invalidate();
        }
    }

    public void setProgressBorderNormalColor(int progressBorderNormalColor, boolean reDraw) {
        this.progressBorderNormalColor = progressBorderNormalColor;
        if (reDraw) {
            invalidate();
        }
    }

    public void setProgressBorderWarningColor(int progressBorderWarningColor, boolean reDraw) {
        this.progressBorderWarningColor = progressBorderWarningColor;
        if (reDraw) {
            invalidate();
        }
    }

    public void setProgressBorderSeriousColor(int progressBorderSeriousColor, boolean reDraw) {
        this.progressBorderSeriousColor = progressBorderSeriousColor;
        if (reDraw) {
            invalidate();
        }
    }

    public void setProgressBarHeight(int progressBarHeight, boolean reDraw) {
        this.progressBarHeight = progressBarHeight;
        if (reDraw) {
            invalidate();
        }
    }

    public void setProgressBgColorUp(int progressBgColorUp, boolean reDraw) {
        this.progressBgColorUp = progressBgColorUp;
        // The null check covers the call from initAttributes, made before backgroundPaint exists;
        // onSizeChanged builds the gradient later in that case.
        if (backgroundPaint != null) {
            backgroundPaint.setShader(createGradient(this.progressBgColorUp, progressBgColorDown));
        }
        if (reDraw) {
            invalidate();
        }
    }

    public void setProgressBgColorDown(int progressBgColorDown, boolean reDraw) {
        this.progressBgColorDown = progressBgColorDown;
        if (backgroundPaint != null) {
            backgroundPaint.setShader(createGradient(progressBgColorUp, this.progressBgColorDown));
        }
        if (reDraw) {
            invalidate();
        }
    }

    public void setProgressNormalColors(int[] progressNormalColors, boolean reDraw) {
        // A null array, or one whose length is not exactly 4, is ignored and the previous colors
        // stay. The caller's array itself is stored, so later changes to it appear on the next
        // draw.
        if (progressNormalColors != null && progressNormalColors.length == 4) {
            this.progressNormalColors = progressNormalColors;
            if (reDraw) {
                invalidate();
            }
        }
    }

    public void setProgressWarningColors(int[] progressWarningColors, boolean reDraw) {
        if (progressWarningColors != null && progressWarningColors.length == 4) {
            this.progressWarningColors = progressWarningColors;
            if (reDraw) {
                invalidate();
            }
        }
    }

    public void setProgressSeriousColors(int[] progressSeriousColors, boolean reDraw) {
        if (progressSeriousColors != null && progressSeriousColors.length == 4) {
            this.progressSeriousColors = progressSeriousColors;
            if (reDraw) {
                invalidate();
            }
        }
    }

    public void setColorDivOffset(int[] colorDivOffset, boolean reDraw) {
        // This overload stores the array without checking its length; the one-argument overload
        // accepts only two entries.
        this.colorDivOffset = colorDivOffset;
        if (reDraw) {
            invalidate();
        }
    }

    public void setTextNormalColor(int textNormalColor, boolean reDraw) {
        this.textNormalColor = textNormalColor;
        if (reDraw) {
            invalidate();
        }
    }

    public void setTextWarningColor(int textWarningColor, boolean reDraw) {
        this.textWarningColor = textWarningColor;
        if (reDraw) {
            invalidate();
        }
    }

    public void setTextSeriousColor(int textSeriousColor, boolean reDraw) {
        this.textSeriousColor = textSeriousColor;
        if (reDraw) {
            invalidate();
        }
    }

    public void setCursorWidth(int cursorWidth, boolean reDraw) {
        // slantOffset is derived from cursorWidth only in onMeasure, and this setter only
        // invalidates, so the cursor height and the measured layout keep the old width until the
        // next measure pass.
        this.cursorWidth = cursorWidth;
        if (reDraw) {
            invalidate();
        }
    }

    public void setCursorNormalColor(int cursorNormalColor, boolean reDraw) {
        this.cursorNormalColor = cursorNormalColor;
        if (reDraw) {
            invalidate();
        }
    }

    public void setCursorWarningColor(int cursorWarningColor, boolean reDraw) {
        this.cursorWarningColor = cursorWarningColor;
        if (reDraw) {
            invalidate();
        }
    }

    public void setCursorSeriousColor(int cursorSeriousColor, boolean reDraw) {
        this.cursorSeriousColor = cursorSeriousColor;
        if (reDraw) {
            invalidate();
        }
    }

    public void setStandardAreaHeight(int standardAreaHeight, boolean reDraw) {
        // The view height is only recalculated in onMeasure; this setter invalidates but does not
        // request a new layout.
        this.standardAreaHeight = standardAreaHeight;
        if (reDraw) {
            invalidate();
        }
    }

    public void setStandardAreaColor(int standardAreaColor, boolean reDraw) {
        this.standardAreaColor = standardAreaColor;
        // The paint carries the color used for drawing, so it is updated at once; it is null only
        // during initAttributes.
        if (standardAreaPaint != null) {
            standardAreaPaint.setColor(standardAreaColor);
        }
        if (reDraw) {
            invalidate();
        }
    }

    public void setStandardAreaText(String standardAreaText, boolean reDraw) {
        // null keeps the current caption, so when the XML attribute is absent, getString's null
        // leaves the default in place.
        this.standardAreaText = standardAreaText == null ? this.standardAreaText : standardAreaText;
        if (reDraw) {
            invalidate();
        }
    }

    public void setStandardAreaStart(int standardAreaStart, boolean reDraw) {
        // A percentage of the track, like standardAreaEnd; neither is clamped, and nothing
        // requires the start to be below the end.
        this.standardAreaStart = standardAreaStart;
        if (reDraw) {
            invalidate();
        }
    }

    public void setStandardAreaTextSize(int standardAreaTextSize, boolean reDraw) {
        this.standardAreaTextSize = standardAreaTextSize;
        if (standardAreaPaint != null) {
            // The paint size is what drawStandardArea measures, so it is updated together with the
            // field.
            standardAreaPaint.setTextSize(standardAreaTextSize);
        }
        if (reDraw) {
            invalidate();
        }
    }

    public void setStandardAreaEnd(int standardAreaEnd, boolean reDraw) {
        this.standardAreaEnd = standardAreaEnd;
        if (reDraw) {
            invalidate();
        }
    }

    // outer  API

    public void setProgress(int progress) {
        // The one-argument setters form the public API and always request a redraw.
        setProgress(progress, true);
    }

    public void setShowValue(String showValue) {
        setShowValue(showValue, true);
    }

    public void setLevel(StripeLevel level) {
        // Only stores the level; the new colors appear at the next redraw requested by some other
        // call.
        this.level = level;
    }

    public void setCornerRadius(int cornerRadius) {
        setCornerRadius(cornerRadius, true);
    }

    public void setProgressBarHeight(int progressBarHeight) {
        setProgressBarHeight(progressBarHeight, true);
    }

    public void setProgressBorderWidth(int progressBorderWidth) {
        setProgressBorderWidth(progressBorderWidth, true);
    }

    public void setProgressBorderNormalColor(int progressBorderNormalColor) {
        setProgressBorderNormalColor(progressBorderNormalColor, true);
    }

    public void setProgressBorderWarningColor(int progressBorderWarningColor) {
        setProgressBorderWarningColor(progressBorderWarningColor, true);
    }

    public void setProgressBorderSeriousColor(int progressBorderSeriousColor) {
        setProgressBorderSeriousColor(progressBorderSeriousColor, true);
    }

    public void setProgressBgColorUp(int progressBgColorUp) {
        setProgressBgColorUp(progressBgColorUp, true);
    }

    public void setProgressBgColorDown(int progressBgColorDown) {
        setProgressBgColorDown(progressBgColorDown, true);
    }

    public void setProgressNormalColors(int[] progressNormalColors) {
        setProgressNormalColors(progressNormalColors, true);
    }

    public void setProgressWarningColors(int[] progressWarningColors) {
        setProgressWarningColors(progressWarningColors, true);
    }

    public void setProgressSeriousColors(int[] progressSeriousColors) {
        setProgressSeriousColors(progressSeriousColors, true);
    }

    public void setColorDivOffset(int[] colorDivOffset) {
        // Anything but a two-element array is ignored.
        if (colorDivOffset != null && colorDivOffset.length == 2) {
            setColorDivOffset(colorDivOffset, true);
        }
    }

    public void setTextNormalColor(int textNormalColor) {
        setTextNormalColor(textNormalColor, true);
    }

    public void setTextWarningColor(int textWarningColor) {
        setTextWarningColor(textWarningColor, true);
    }

    public void setTextSeriousColor(int textSeriousColor) {
        setTextSeriousColor(textSeriousColor, true);
    }

    public void setCursorWidth(int cursorWidth) {
        setCursorWidth(cursorWidth, true);
    }

    public void setCursorNormalColor(int cursorNormalColor) {
        setCursorNormalColor(cursorNormalColor, true);
    }

    public void setCursorWarningColor(int cursorWarningColor) {
        setCursorWarningColor(cursorWarningColor, true);
    }

    public void setCursorSeriousColor(int cursorSeriousColor) {
        setCursorSeriousColor(cursorSeriousColor, true);
    }

    public void setStandardAreaHeight(int standardAreaHeight) {
        setStandardAreaHeight(standardAreaHeight, true);
    }

    public void setStandardAreaColor(int standardAreaColor) {
        setStandardAreaColor(standardAreaColor, true);
    }

    public void setStandardAreaText(String standardAreaText) {
        setStandardAreaText(standardAreaText, true);
    }

    public void setStandardAreaStart(int standardAreaStart) {
        setStandardAreaStart(standardAreaStart, true);
    }

    public void setStandardAreaEnd(int standardAreaEnd) {
        setStandardAreaEnd(standardAreaEnd, true);
    }

    public void setStandardAreaTextSize(int standardAreaTextSize) {
        setStandardAreaTextSize(standardAreaTextSize, true);
    }
}
