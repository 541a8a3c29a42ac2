/*
 * Wraps a VoltChartBg grid and a VoltCurve, inflated from one layout and looked up by id, and
 * forwards configuration so the two stay in step: the abscissa count goes to both, and new y-axis
 * labels reset the curve's left margin.
 */
package com.dc.bm6_intact.util.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dc.bm6_intact.R;

public class VoltChart extends FrameLayout {
    public VoltCurve curve;
    public VoltChartBg chartBg;

    public VoltChart(@NonNull Context context) {
        this(context, null);
    }

    public VoltChart(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoltChart(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true adds the layout's children to this FrameLayout, so
        // findViews can find them by id next.
        LayoutInflater.from(context).inflate(R.layout.view_volt_chart, this, true);
        findViews();
    }

    public final void findViews() {
        curve = findViewById(com.dc.bm6_intact.R.id.voltCurve);
        chartBg = findViewById(com.dc.bm6_intact.R.id.voltChartBg);
    }

    public long getStartTime() {
        return curve.getStartTime();
    }

    public void setAbscissaNum(int abscissaCount) {
        curve.setAbscissaNum(abscissaCount);
        // Both children get the count, so the curve's abscissa positions match the vertical grid
        // lines.
        chartBg.setAbscissaNem(abscissaCount);
    }

    public void setOnLayoutListener(@Nullable VoltCurve.OnSizeReadyListener onSizeReadyListener) {
        curve.setVoltCurveListener(onSizeReadyListener);
    }

    public void setOrdinateValues(String[] ordinateValues) {
        chartBg.setOrdinateValues(ordinateValues);
        // The labels go to the background first because getLeftTextMaxWidth measures the current
        // ones; the curve then starts right of the widest label.
        curve.setLeftSpace(chartBg.getLeftTextMaxWidth());
    }

    public void setPointCount(int pointCount) {
        curve.setPointCount(pointCount);
    }

    public void setStartTime(long startTime) {
        curve.setStartTime(startTime);
    }
}
