/*
 * Shows four series of voltage readings, taken from HistoryBean.getVolt, on one ChartView with a
 * "V" unit and a fixed five-label axis. initViews fills each series with 720 "-1001" placeholders
 * and draws a one-day chart. loadHistory replaces the series with real values and redraws for the
 * chosen range. setupChart configures and refreshes the chart from the series and yLabels fields,
 * and takes series visibility from the host HistoryActivity. setSeriesVisibility redraws with new
 * visibility alone.
 */
package com.dc.bm6_intact.mvp.view.battery.frag.history;

import butterknife.BindView;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.mvp.base.BaseFragment;
import com.dc.bm6_intact.mvp.model.HistoryBean;
import com.dc.bm6_intact.mvp.view.battery.activity.HistoryActivity;
import com.dc.bm6_intact.util.chart.ChartView;

import java.util.Calendar;
import java.util.List;

public class VoltageFragment extends BaseFragment {

    @BindView(R.id.chartView)
    public ChartView chartView;

    public String[] firstSeries;
    public String[] secondSeries;
    public String[] thirdSeries;
    public String[] fourthSeries;
    public int[] yLabels;

    /**
     * Passes the four flags in series order and redraws. It does nothing while chartView is
     * unbound.
     */
    public void setSeriesVisibility(boolean c0, boolean c1, boolean c2, boolean c3) {
        if (chartView == null) return;
        chartView.setSeriesVisible(c0, c1, c2, c3);
        chartView.refresh();
    }

    /**
     * data must contain at least four lists, one per series in order, or data.get throws. Each
     * array takes its list's length, replacing the 720 placeholders. An empty list gives an empty
     * array, and getVolt values are stored as their plain string form.
     */
    public void loadHistory(List<List<HistoryBean>> data, long queryTime,
                            HistoryActivity.DayRange range) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(queryTime);
        List<HistoryBean> series1 = data.get(0);
        firstSeries = new String[series1.size()];
        for (int i = 0; i < series1.size(); i++) {
            firstSeries[i] = String.valueOf(series1.get(i).getVolt());
        }
        List<HistoryBean> series2 = data.get(1);
        secondSeries = new String[series2.size()];
        for (int i = 0; i < series2.size(); i++) {
            secondSeries[i] = String.valueOf(series2.get(i).getVolt());
        }
        List<HistoryBean> series3 = data.get(2);
        thirdSeries = new String[series3.size()];
        for (int i = 0; i < series3.size(); i++) {
            thirdSeries[i] = String.valueOf(series3.get(i).getVolt());
        }
        List<HistoryBean> series4 = data.get(3);
        fourthSeries = new String[series4.size()];
        for (int i = 0; i < series4.size(); i++) {
            fourthSeries[i] = String.valueOf(series4.get(i).getVolt());
        }
        setupChart(calendar, range);
    }

    /**
     * The x labels are consecutive indices, 720 times the day count plus one: 721, 2161 or 3601
     * entries. Ranges other than DAYS_3 and DAYS_5 fall through default into the DAYS_1 settings.
     */
    public final void setupChart(Calendar queryCalendar, HistoryActivity.DayRange range) {
        if (chartView == null) return;
        switch (range) {
            case DAYS_3: {
                long[] times3 = new long[2161];
                for (int e = 0; e <= 2160; e++) {
                    times3[e] = e;
                }
                chartView.setxTimes(720);
                chartView.setxLabel(times3);
            }
            break;
            case DAYS_5: {
                long[] times5 = new long[3601];
                for (int e = 0; e <= 3600; e++) {
                    times5[e] = e;
                }
                chartView.setxTimes(720);
                chartView.setxLabel(times5);
            }
            break;
            default:
            case DAYS_1: {
                long[] times31 = new long[721];
                for (int e = 0; e <= 720; e++) {
                    times31[e] = e;
                }
                chartView.setxTimes(30);
                chartView.setxLabel(times31);
            }
            break;
        }
        chartView.setyLabel(yLabels);
        chartView.setSeriesData(firstSeries, secondSeries, thirdSeries, fourthSeries);
        chartView.setUnit("V");
        chartView.setPopValueUnit("V");
        // Of the three history charts, only this one calls setProportional(false).
        chartView.setProportional(false);
        chartView.setCalendar(queryCalendar);
        chartView.setDays(range);
        // The host must be HistoryActivity, or the cast throws ClassCastException. Flag n controls
        // series n.
        HistoryActivity activity = (HistoryActivity) context;
        chartView.setSeriesVisible(
                activity.isBm1Checked(),
                activity.isBm2Checked(),
                activity.isBm3Checked(),
                activity.isBm4Checked()
        );
        // The redraw comes after every setting so it reflects all of them.
        chartView.refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (chartView != null) {
            // Closes any value popup still open when the view is destroyed.
            chartView.dismissPopup();
        }
    }

    @Override
    public void initViews() {
        // When the chart is not bound, nothing is set, so yLabels and the series stay null.
        if (chartView == null) return;
        // The five labels are not evenly spaced: the gaps are 2, 1, 1 and 2.
        yLabels = new int[5];
        yLabels[0] = 9;
        yLabels[1] = 11;
        yLabels[2] = 12;
        yLabels[3] = 13;
        yLabels[4] = 15;
        firstSeries = new String[720];
        secondSeries = new String[720];
        thirdSeries = new String[720];
        fourthSeries = new String[720];
        // -1001 marks a point without data
        for (int i = 0; i < 720; i++) {
            firstSeries[i] = "-1001";
            secondSeries[i] = "-1001";
            thirdSeries[i] = "-1001";
            fourthSeries[i] = "-1001";
        }
        // Shows an empty one-day chart at the current time until real data arrives.
        setupChart(Calendar.getInstance(), HistoryActivity.DayRange.DAYS_1);
    }

    @Override
    public int getBodyLayoutId() {
        return R.layout.fragment_history_voltage;
    }

}
