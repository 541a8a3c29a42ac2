/*
 * A month-or-year picker shown as a four-column grid. setTime normalizes a time to the first
 * moment of its month, or of its year in range mode, and showYear rebuilds the grid for that year.
 * The arrows move only shownYear. Taps on enabled cells change selectedTime and isRangeMode, which
 * the adapter reads back through isSelected to color each cell. monthsWithTrips is filled from
 * outside for the shown year and cleared whenever the year changes. confirm() derives the end from
 * the start and sends both.
 */
package dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.mvp.model.MonthItem;
import com.dc.bm6_intact.mvp.model.MonthItemStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.util.DateFormatter;

/**
 * Picks a month of a year, or (when offered) the whole year ("All"). The arrows step the shown
 * year; months in the future cannot be picked; months with trips (onMonthStatusLoaded) are
 * marked. Ok tells the listener the first moment of the picked month or year, and its start and
 * end.
 */
public class TripDatePickerDialog extends android.app.Dialog {
    public final TextView yearView;
    public final RecyclerView monthsView;
    public final MonthAdapter adapter = new MonthAdapter();
    public OnDateSelectListener listener;

    /** The year shown, as its first moment. */
    public final Calendar shownYear = Calendar.getInstance();
    /**
     * First moment of the picked month, or of the picked year in range mode.
     */
    public long selectedTime;
    /**
     * True when the whole-year "All" cell is the selection.
     */
    public boolean isRangeMode;
    /**
     * Whether the grid starts with the "All" cell.
     */
    public boolean showAll = true;
    /**
     * Year-month texts with trips, compared against DateFormatter.formatYearMonth of each cell, so
     * the sender must use that same text form.
     */
    public final List<String> monthsWithTrips = new ArrayList<>();

    /**
     * TripFragment implements the first three, ShareActivity the last three; Ok calls onConfirm,
     * onDateSelected, onStartTimeSelected and onEndTimeSelected.
     */
    public interface OnDateSelectListener {
        default void onPreviousMonth(long timestamp) {
        }

        default void onNextMonth(long timestamp) {
        }

        default void onConfirm(long timestamp, boolean isRangeMode) {
        }

        default void onDateSelected(long timestamp, boolean isRangeMode) {
        }

        default void onStartTimeSelected(long timestamp) {
        }

        default void onEndTimeSelected(long timestamp) {
        }
    }

    public TripDatePickerDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Style);
        setContentView(R.layout.dialog_trip_date_picker);
        yearView = findViewById(R.id.picker_year);
        monthsView = findViewById(R.id.picker_months);
        monthsView.setLayoutManager(new GridLayoutManager(context, 4));
        monthsView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> onMonthClicked(adapter.getItem(position)));
        findViewById(R.id.picker_prev).setOnClickListener(v -> stepYear(-1));
        findViewById(R.id.picker_next).setOnClickListener(v -> stepYear(1));
        findViewById(R.id.picker_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.picker_confirm).setOnClickListener(v -> confirm());
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
        // Opens on the current month in month mode, with "All" offered.
        setTime(System.currentTimeMillis(), false, true);
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    /** Opens on the month of time, or on its whole year when isRangeMode; "All" is offered. */
    public void setSelectedTime(long time, boolean isRangeMode) {
        setTime(time, isRangeMode, true);
    }

    /** Opens on the month of time, or on its whole year when isRangeMode; showAll offers "All". */
    public void setTime(long time, boolean isRangeMode, boolean showAll) {
        this.showAll = showAll;
        // Range mode needs the "All" cell; without it the call falls back to month mode.
        this.isRangeMode = isRangeMode && showAll;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        if (this.isRangeMode) {
            calendar.set(Calendar.MONTH, Calendar.JANUARY);
        }
        // Example: a time mid-month at 10:30 becomes the 1st of that month at 00:00. In range mode
        // the month is set to January first, giving the year's first moment.
        this.selectedTime = monthStart(calendar);
        shownYear.setTimeInMillis(selectedTime);
        // The same moment moved to January, so the grid opens on the year that holds the
        // selection.
        shownYear.set(Calendar.MONTH, Calendar.JANUARY);
        showYear();
    }

    public void onMonthStatusLoaded(List<MonthItemStatus> statusList) {
        monthsWithTrips.clear();
        if (statusList != null) {
            for (MonthItemStatus status : statusList) {
                monthsWithTrips.add(status.getMonth());
            }
        }
        // Redraws every cell so the dots follow the new list.
        adapter.notifyDataSetChanged();
    }

    public final void stepYear(int years) {
        shownYear.add(Calendar.YEAR, years);
        // Marks from the old year are dropped. The listener gets the new year's first moment, so a
        // caller can load that year's marks and pass them to onMonthStatusLoaded.
        monthsWithTrips.clear();
        showYear();
        if (listener != null) {
            if (years < 0) {
                listener.onPreviousMonth(shownYear.getTimeInMillis());
            } else {
                listener.onNextMonth(shownYear.getTimeInMillis());
            }
        }
    }

    public final void showYear() {
        yearView.setText(DateFormatter.formatYear(shownYear.getTimeInMillis()));
        List<MonthItem> items = new ArrayList<>();
        // A clone, so stepping through the months leaves shownYear at January.
        Calendar month = (Calendar) shownYear.clone();
        if (showAll) {
            // The "All" cell carries the year's first moment, the same time as January's cell.
            items.add(new MonthItem(month.getTimeInMillis(), true));
        }
        for (int i = 0; i < 12; i++) {
            items.add(new MonthItem(month.getTimeInMillis(), false));
            month.add(Calendar.MONTH, 1);
        }
        adapter.setList(items);
    }

    public final void onMonthClicked(MonthItem item) {
        // Disabled cells ignore taps.
        if (!item.isEnable()) {
            return;
        }
        selectedTime = item.getTime();
        isRangeMode = item.isAll();
        adapter.notifyDataSetChanged();
    }

    public final boolean isSelected(MonthItem item) {
        // The "All" cell can be selected only in range mode, and month cells only outside it.
        if (item.isAll() != isRangeMode) {
            return false;
        }
        return isRangeMode
                ? DateFormatter.formatYear(item.getTime()).equals(DateFormatter.formatYear(selectedTime))
                : item.isSelect(selectedTime);
    }

    public final void confirm() {
        // The dialog closes even when there is no listener.
        dismiss();
        if (listener == null) {
            return;
        }
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(selectedTime);
        // Example: in month mode, the 1st of a 30-day month at 00:00 plus one month, minus 1 ms,
        // sends the 30th at 23:59:59.999 as the end.
        end.add(isRangeMode ? Calendar.YEAR : Calendar.MONTH, 1);
        // All four callbacks fire in this order; each has an empty default, so a listener
        // overrides only those it needs.
        listener.onConfirm(selectedTime, isRangeMode);
        listener.onDateSelected(selectedTime, isRangeMode);
        listener.onStartTimeSelected(selectedTime);
        listener.onEndTimeSelected(end.getTimeInMillis() - 1);
    }

    /**
     * Changes the calendar passed in, keeping its year and month.
     */
    private static long monthStart(Calendar calendar) {
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public class MonthAdapter extends BaseQuickAdapter<MonthItem, BaseViewHolder> {
        public MonthAdapter() {
            super(R.layout.item_trip_month, null);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, MonthItem item) {
            String text = item.isAll() ? getContext().getString(R.string.all) : DateFormatter.formatMonth(item.getTime());
            // Disabled cells get a fixed color before selection is checked; selected cells are
            // highlighted and the rest are white.
            int color = !item.isEnable() ? Color.parseColor("#4DFFFFFF")
                    : isSelected(item) ? Color.parseColor("#00FCFF") : Color.WHITE;
            holder.setText(R.id.month_text, text)
                    .setTextColor(R.id.month_text, color)
                    .setGone(R.id.month_dot, item.isAll() || !monthsWithTrips.contains(DateFormatter.formatYearMonth(item.getTime())));
            // The row's selected state matches the highlighted text.
            holder.itemView.setSelected(isSelected(item));
        }
    }
}
