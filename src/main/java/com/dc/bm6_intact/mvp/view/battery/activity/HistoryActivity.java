/*
 * Puts up to four batteries into slots by seq and charts each slot's history over a 1, 3 or 5 day
 * span on three pages that share one data set. initView fills the slots and boxes, builds the
 * pager and radio group, and then calls loadData. loadData queries HistoryDao on the IO scheduler
 * for every slot and, back on the main thread, stores the lists with their start and range before
 * showHistory hands them to all three pages. Box taps only show or hide series, while the days and
 * read buttons query again.
 */
package com.dc.bm6_intact.mvp.view.battery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.mvp.base.BaseActivity;
import com.dc.bm6_intact.mvp.base.BaseFragment;
import com.dc.bm6_intact.mvp.main.adapt.MyPagerAdapt;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.HistoryBean;
import com.dc.bm6_intact.mvp.view.battery.frag.history.SocFragment;
import com.dc.bm6_intact.mvp.view.battery.frag.history.TempFragment;
import com.dc.bm6_intact.mvp.view.battery.frag.history.VoltageFragment;

import app.dao.BatteryInfoDao;
import app.dao.HistoryDao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * History charts (SoC, voltage, temperature) of the batteries in slots 1-4 (their seq) over the
 * last 1, 3 or 5 days, one point per 2 minutes; a battery's box shows or hides its series.
 */
public class HistoryActivity extends BaseActivity {

    @BindView(R.id.iv_right)
    public ImageView mIvRight;
    @BindView(R.id.tv_title_left)
    public TextView mTitleLeft;
    @BindView(R.id.ll_left)
    public LinearLayoutCompat llLeft;
    @BindView(R.id.tv_title_right)
    public TextView mTitleRight;
    @BindView(R.id.days)
    public TextView days;
    @BindView(R.id.rg)
    public RadioGroup rg;
    @BindView(R.id.soc)
    public RadioButton soc;
    @BindView(R.id.temp)
    public RadioButton temp;
    @BindView(R.id.voltage)
    public RadioButton voltage;
    @BindView(R.id.typeText)
    public TextView typeText;
    @BindView(R.id.viewpager2)
    public ViewPager2 viewPager2;
    @BindView(R.id.bm1)
    public CheckBox bm1;
    @BindView(R.id.bm2)
    public CheckBox bm2;
    @BindView(R.id.bm3)
    public CheckBox bm3;
    @BindView(R.id.bm4)
    public CheckBox bm4;

    /**
     * Declaration order is the cycle the days button steps through. count feeds both the label's
     * plural and the query length.
     */
    public enum DayRange {
        DAYS_1(1), DAYS_3(3), DAYS_5(5);

        public final int count;

        DayRange(int count) {
            this.count = count;
        }
    }

    public DayRange range = DayRange.DAYS_1;
    /** Slot i holds the battery with seq i + 1, or null. */
    public BatteryInfo[] slots = new BatteryInfo[4];
    public SocFragment socFragment = new SocFragment();
    public VoltageFragment voltageFragment = new VoltageFragment();
    public TempFragment tempFragment = new TempFragment();
    /**
     * The list order must match the pager indexes the radio listener uses: 0 SoC, 1 voltage, 2
     * temperature.
     */
    public List<BaseFragment> fragments = new ArrayList<>(Arrays.asList(socFragment, voltageFragment, tempFragment));
    /** The last query's series, one list per slot, its first slot's time and its range. */
    public List<List<HistoryBean>> history;
    public long historyStart;
    public DayRange historyRange;
    /**
     * The pending query. It is disposed before each new one and on destroy, so only the latest
     * query's result reaches history.
     */
    public Disposable loading;

    @Override
    public int getBodyLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    public void initView() {
        setToolbarVisible(false);
        for (BatteryInfo info : BatteryInfoDao.getInstance().getAll()) {
            // A battery with any other seq gets no slot. If two share a seq, the one listed later
            // replaces the earlier.
            if (info.getSeq() >= 1 && info.getSeq() <= 4) {
                slots[info.getSeq() - 1] = info;
            }
        }
        // From one battery's page only that battery starts checked; from the group page all do.
        BatteryInfo info = (BatteryInfo) getIntent().getSerializableExtra("info");
        // Box i is paired with slots[i], that is, the battery with seq i + 1.
        CheckBox[] boxes = {bm1, bm2, bm3, bm4};
        for (int i = 0; i < 4; i++) {
            boxes[i].setVisibility(slots[i] == null ? View.GONE : View.VISIBLE);
            boxes[i].setText(slots[i] == null ? "" : slots[i].getDeviceName());
            // Macs are compared ignoring case. An empty slot is hidden, has no label and is never
            // checked.
            boxes[i].setChecked(slots[i] != null && (info == null || slots[i].getMac().equalsIgnoreCase(info.getMac())));
        }

        // A page whose view is made after the data came starts with an empty chart: give it the data.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
                // history is null until the first query ends, so nothing is pushed before that.
                // Afterwards all three pages are reloaded, not only the new one.
                if (history != null) {
                    showHistory();
                }
            }
        }, false);
        viewPager2.setAdapter(new MyPagerAdapt(this, fragments));
        // All three pages are kept alive, so switching type does not recreate a page and its
        // chart.
        viewPager2.setOffscreenPageLimit(fragments.size());
        viewPager2.setUserInputEnabled(false);
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            // Any id other than voltage or temp selects the SoC page. false skips the scroll
            // animation.
            viewPager2.setCurrentItem(checkedId == R.id.voltage ? 1 : checkedId == R.id.temp ? 2 : 0, false);
            typeText.setText(((RadioButton) group.findViewById(checkedId)).getText());
        });
        // This runs after the listener is set, so when it changes the checked button, the page and
        // the type label follow.
        rg.check(R.id.soc);
        showRange();
        loadData();
    }

    public boolean isBm1Checked() {
        return bm1.isChecked();
    }

    public boolean isBm2Checked() {
        return bm2.isChecked();
    }

    public boolean isBm3Checked() {
        return bm3.isChecked();
    }

    public boolean isBm4Checked() {
        return bm4.isChecked();
    }

    public final void showRange() {
        // count both chooses the plural form and fills its number, so 1 and 3 can get different
        // words.
        days.setText(getResources().getQuantityString(R.plurals.history_days, range.count, range.count));
    }

    /**
     * The range ends with today: 00:00 of the first day up to 24:00 today, 720 slots a day.
     */
    public final long rangeStart(DayRange range) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // Steps back count - 1 days. For DAYS_3 that is -2, so the span runs from the day before
        // yesterday through today, while DAYS_1 stays at today's midnight. Calendar handles month
        // and year rollover.
        start.add(Calendar.DATE, 1 - range.count);
        return start.getTimeInMillis();
    }

    public final void loadData() {
        // range and slots are copied so the background work and the stored result both match this
        // call, even if range changes before it ends.
        final DayRange queryRange = range;
        final long start = rangeStart(queryRange);
        // count × 720 slots × 2 min, in ms, minus 1 so that end is the last included millisecond.
        // For DAYS_1, 720 × 120000 = 86,400,000, so end = start + 86,399,999; 1000L makes the
        // product long.
        final long end = start + queryRange.count * 720 * 2 * 60 * 1000L - 1;
        final BatteryInfo[] queried = slots.clone();
        if (loading != null) {
            // Dropping the older query keeps a slow earlier result from overwriting a newer one.
            loading.dispose();
        }
        loading = Observable.fromCallable(() -> {
            List<List<HistoryBean>> data = new ArrayList<>();
            for (BatteryInfo info : queried) {
                // An empty slot gets an all-gap series.
                data.add(HistoryDao.getInstance().queryByTimeSlots(info == null ? "" : info.getMac(), start, end, queryRange.count));
            }
            return data;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // The three fields are set together on the main thread, so showHistory and the
                    // lifecycle callback always see a matching start and range. On error the trace
                    // is only printed and the last data stays.
                    history = data;
                    historyStart = start;
                    historyRange = queryRange;
                    showHistory();
                }, Throwable::printStackTrace);
    }

    public final void showHistory() {
        socFragment.loadHistory(history, historyStart, historyRange);
        voltageFragment.loadHistory(history, historyStart, historyRange);
        tempFragment.loadHistory(history, historyStart, historyRange);
    }

    public final void showSeries() {
        socFragment.setSeriesVisibility(isBm1Checked(), isBm2Checked(), isBm3Checked(), isBm4Checked());
        voltageFragment.setSeriesVisibility(isBm1Checked(), isBm2Checked(), isBm3Checked(), isBm4Checked());
        tempFragment.setSeriesVisibility(isBm1Checked(), isBm2Checked(), isBm3Checked(), isBm4Checked());
    }

    @OnClick({R.id.iv_right, R.id.tv_title_left, R.id.tv_title_right, R.id.days, R.id.bm1, R.id.bm2, R.id.bm3, R.id.bm4, R.id.btn_readData, R.id.llRight, R.id.chart})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_title_left:
                // This title text closes the screen itself, because the shell's toolbar with its
                // back arrow is hidden in initView.
                finish();
                break;
            case R.id.iv_right:
            case R.id.tv_title_right:
            case R.id.llRight:
                ActivityUtils.startActivity(HistoryDesActivity.class);
                break;
            case R.id.days:
                // 1 -> 3 -> 5 -> 1 days
                range = DayRange.values()[(range.ordinal() + 1) % DayRange.values().length];
                showRange();
                // The charts keep the old data until the new query ends.
                loadData();
                break;
            case R.id.bm1:
            case R.id.bm2:
            case R.id.bm3:
            case R.id.bm4:
                // No new query is needed: every slot was loaded, whatever its box state.
                showSeries();
                break;
            case R.id.btn_readData:
                loadData();
                break;
            case R.id.chart:
                // A tap beside the charts closes their value popups.
                if (socFragment.chartView != null) socFragment.chartView.dismissPopup();
                if (voltageFragment.chartView != null) voltageFragment.chartView.dismissPopup();
                if (tempFragment.chartView != null) tempFragment.chartView.dismissPopup();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loading != null) {
            // Stops a query still running so its callback never touches the views of a destroyed
            // screen.
            loading.dispose();
        }
    }
}
