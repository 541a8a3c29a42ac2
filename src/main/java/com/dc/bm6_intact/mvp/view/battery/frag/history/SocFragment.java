/*
 * Shows four series of charge readings, taken from HistoryBean.getPower, on one ChartView with a
 * percent unit and a fixed 0 to 100 axis. initViews fills each series with 720 "-1001"
 * placeholders and draws a one-day chart. loadHistory later replaces the series with real values
 * and redraws for the chosen range. setupChart is the one place that configures and refreshes the
 * chart, and it reads the series and yLabels fields that the other methods fill. Which series are
 * visible comes from the host HistoryActivity, either on each setup or through
 * setSeriesVisibility.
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

public class SocFragment extends BaseFragment {

    @BindView(R.id.chartView)
    public ChartView chartView;

    public String[] firstSeries;
    public String[] secondSeries;
    public String[] thirdSeries;
    public String[] fourthSeries;
    public int[] yLabels;

    /**
     * Passes the four flags to the chart in series order and redraws. It does nothing while
     * chartView is unbound, meaning before binding or after unbind has cleared it.
     */
    public void setSeriesVisibility(boolean s0, boolean s1, boolean s2, boolean s3) {
        if (chartView == null) return;
        chartView.setSeriesVisible(s0, s1, s2, s3);
        chartView.refresh();
    }

    /**
     * data must hold at least four lists, one per series in order, or data.get throws. Each array
     * is as long as its list, so series can differ in length and no longer keep the 720
     * placeholder entries. An empty list gives an empty array.
     */
    public void loadHistory(List<List<HistoryBean>> data, long queryTime,
                            HistoryActivity.DayRange range) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(queryTime);

        List<HistoryBean> series1 = data.get(0);
        firstSeries = new String[series1.size()];
        for (int i = 0; i < series1.size(); i++) {
            firstSeries[i] = String.valueOf(series1.get(i).getPower());
        }
        List<HistoryBean> series2 = data.get(1);
        secondSeries = new String[series2.size()];
        for (int i = 0; i < series2.size(); i++) {
            secondSeries[i] = String.valueOf(series2.get(i).getPower());
        }
        List<HistoryBean> series3 = data.get(2);
        thirdSeries = new String[series3.size()];
        for (int i = 0; i < series3.size(); i++) {
            thirdSeries[i] = String.valueOf(series3.get(i).getPower());
        }
        List<HistoryBean> series4 = data.get(3);
        fourthSeries = new String[series4.size()];
        for (int i = 0; i < series4.size(); i++) {
            fourthSeries[i] = String.valueOf(series4.get(i).getPower());
        }
        setupChart(calendar, range);
    }

    /**
     * The x labels are consecutive indices. Their count is 720 times the day count plus one: 721
     * for DAYS_1, 2161 for DAYS_3 and 3601 for DAYS_5. Any other range falls through default into
     * the DAYS_1 settings. A null range makes the switch throw.
     */
    public void setupChart(Calendar queryCalendar, HistoryActivity.DayRange range) {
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
        chartView.setUnit("%");
        chartView.setPopValueUnit("%");
        chartView.setSeriesData(firstSeries, secondSeries, thirdSeries, fourthSeries);
        chartView.setCalendar(queryCalendar);
        chartView.setDays(range);
        // The cast requires the host to be HistoryActivity. In any other host it throws
        // ClassCastException. Flag n controls series n.
        HistoryActivity activity = (HistoryActivity) context;
        chartView.setSeriesVisible(
                activity.isBm1Checked(),
                activity.isBm2Checked(),
                activity.isBm3Checked(),
                activity.isBm4Checked()
        );
        // The chart is redrawn only after all settings above have been applied.
        chartView.refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (chartView != null) {
            // Closes any value popup still open on the chart once the view is torn down.
            chartView.dismissPopup();
        }
    }

    @Override
    public void initViews() {
        // When the chart is not bound, nothing here is set, so yLabels and the series stay null.
        if (chartView == null) return;
        // Eleven labels from i * 10: 0, 10, 20, up to 100.
        yLabels = new int[11];
        for (int i = 0; i < 11; i++) {
            yLabels[i] = i * 10;
        }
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
        // Draws the placeholder chart with the current time and the one-day layout until
        // loadHistory supplies data.
        setupChart(Calendar.getInstance(), HistoryActivity.DayRange.DAYS_1);
    }

    @Override
    public int getBodyLayoutId() {
        return R.layout.fragment_history_soc;
    }

}
