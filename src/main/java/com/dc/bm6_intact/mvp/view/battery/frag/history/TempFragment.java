/*
 * Shows four series of temperature readings, taken from HistoryBean.getTemp, on one ChartView.
 * Values, axis labels and unit symbol are produced through AppHelper. initViews sets an eight-step
 * temperature axis, fills each series with 720 "-1001" placeholders and draws a one-day chart.
 * loadHistory then replaces the series with formatted samples and redraws for the chosen range.
 * setupChart configures and refreshes the chart from the series and yLabels fields and reads
 * visibility from the host HistoryActivity. setSeriesVisibility changes only visibility and
 * redraws.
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

import app.util.AppHelper;

public class TempFragment extends BaseFragment {

    @BindView(R.id.chartView)
    public ChartView chartView;

    public String[] firstSeries;
    public String[] secondSeries;
    public String[] thirdSeries;
    public String[] fourthSeries;
    public int[] yLabels;

    /**
     * Passes the four flags to the chart in series order and redraws. It does nothing while
     * chartView is unbound.
     */
    public void setSeriesVisibility(boolean s0, boolean s1, boolean s2, boolean s3) {
        if (chartView == null) return;
        chartView.setSeriesVisible(s0, s1, s2, s3);
        chartView.refresh();
    }

    /**
     * data needs at least four lists, one per series in order, or data.get throws. Each array
     * takes the length of its list, so the 720 placeholders are replaced by whatever counts
     * arrive. An empty list yields an empty array.
     */
    public void loadHistory(List<List<HistoryBean>> data, long queryTime,
                            HistoryActivity.DayRange range) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(queryTime);

        // -1001 marks a missing sample and is passed through unconverted
        List<HistoryBean> series1 = data.get(0);
        firstSeries = new String[series1.size()];
        for (int i = 0; i < series1.size(); i++) {
            // Real samples become text through AppHelper.formatTemperature, while setupChart
            // labels them with AppHelper.getTemperatureUnitSymbol. Keep the two calls consistent
            // so values and unit match.
            int temp = series1.get(i).getTemp();
            if (temp == -1001) {
                firstSeries[i] = String.valueOf(temp);
            } else {
                firstSeries[i] = AppHelper.formatTemperature(temp);
            }
        }
        List<HistoryBean> series2 = data.get(1);
        secondSeries = new String[series2.size()];
        for (int i = 0; i < series2.size(); i++) {
            int temp = series2.get(i).getTemp();
            if (temp == -1001) {
                secondSeries[i] = String.valueOf(temp);
            } else {
                secondSeries[i] = AppHelper.formatTemperature(temp);
            }
        }
        List<HistoryBean> series3 = data.get(2);
        thirdSeries = new String[series3.size()];
        for (int i = 0; i < series3.size(); i++) {
            int temp = series3.get(i).getTemp();
            if (temp == -1001) {
                thirdSeries[i] = String.valueOf(temp);
            } else {
                thirdSeries[i] = AppHelper.formatTemperature(temp);
            }
        }
        List<HistoryBean> series4 = data.get(3);
        fourthSeries = new String[series4.size()];
        for (int i = 0; i < series4.size(); i++) {
            int temp = series4.get(i).getTemp();
            if (temp == -1001) {
                fourthSeries[i] = String.valueOf(temp);
            } else {
                fourthSeries[i] = AppHelper.formatTemperature(temp);
            }
        }
        setupChart(calendar, range);
    }

    /**
     * The x labels are consecutive indices, 720 times the day count plus one: 721, 2161 or 3601.
     * Any range other than DAYS_3 or DAYS_5 falls through default into the DAYS_1 settings.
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
        // The symbol is read anew on every setup, so each later load or init picks up the current
        // symbol.
        chartView.setUnit(AppHelper.getTemperatureUnitSymbol());
        chartView.setPopValueUnit(AppHelper.getTemperatureUnitSymbol());
        chartView.setCalendar(queryCalendar);
        chartView.setDays(range);
        // The cast requires HistoryActivity as host, and otherwise throws ClassCastException. Flag
        // n controls series n.
        HistoryActivity activity = (HistoryActivity) context;
        chartView.setSeriesVisible(
                activity.isBm1Checked(),
                activity.isBm2Checked(),
                activity.isBm3Checked(),
                activity.isBm4Checked()
        );
        // The redraw comes last so it sees all the settings made above.
        chartView.refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (chartView != null) {
            // Closes any value popup left open on the chart when the view goes away.
            chartView.dismissPopup();
        }
    }

    @Override
    public void initViews() {
        // When the chart is not bound, nothing here is set, so yLabels and the series stay null.
        if (chartView == null) return;
        yLabels = new int[8];
        for (int i = 0; i < 8; i++) {
            // i * 20 - 40 gives -40, -20, 0, 20, 40, 60, 80, 100 for i = 0 to 7, and each is
            // passed through AppHelper.convertTemperature. For example, i = 3 gives 20 before
            // conversion.
            yLabels[i] = AppHelper.convertTemperature(i * 20 - 40);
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
        // Shows the empty one-day chart at the current time until loadHistory runs.
        setupChart(Calendar.getInstance(), HistoryActivity.DayRange.DAYS_1);
    }

    @Override
    public int getBodyLayoutId() {
        return R.layout.fragment_history_temp;
    }

}
