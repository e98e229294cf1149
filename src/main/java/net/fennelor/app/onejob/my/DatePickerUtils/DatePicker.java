/*
 * Shows a dialog at the bottom of the screen with year, month and day NumberPickers and reports
 * the picked date as strings. Callers set the year range, starting date and listener before
 * calling show, which reads them and builds fresh views and a new dialog on each call. Changing
 * the year or month reruns updateDays, which resizes the day wheel to that month's length.
 * Confirming hands the year, two-digit month and two-digit day to the listener.
 */
package net.fennelor.app.onejob.my.DatePickerUtils;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

import net.fennelor.app.onejob.R;

/**
 * 日期选择器：底部弹出的年、月、日三个滚轮，点“确定”后回调所选日期。
 * Years run over setRange's span; the days follow the chosen year and month. The picked month and
 * day are handed on as two-digit strings ("03", "08"), so callers can join them to yyyyMMdd.
 */
public class DatePicker {

    /**
     * Called with the picked date when the user confirms: year "2016", month "01"-"12", day
     * "01"-"31".
     */
    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private Activity activity;
    /**
     * These are the defaults used when setRange is not called.
     */
    private int startYear = 1970;
    private int endYear = 2050;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private OnYearMonthDayPickListener onDatePickListener;
    private Dialog dialog;
    private NumberPicker yearView;
    private NumberPicker monthView;
    private NumberPicker dayView;

    /**
     * The picker starts on today's date; Calendar months count from 0, hence the +1.
     */
    public DatePicker(Activity activity) {
        this.activity = activity;
        Calendar calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** The years offered, both ends included. */
    public void setRange(int startYear, int endYear) {
        // The range is not checked here: show treats an endYear below startYear as startYear, so
        // only one year is offered.
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /** The date shown first; month counts from 1. */
    public void setSelectedItem(int year, int month, int day) {
        // Out-of-range values are clamped in show: year to the range, month to 1-12 and day to the
        // month's length, so 2016, 2, 31 shows 2016-02-29.
        this.selectedYear = year;
        this.selectedMonth = month;
        this.selectedDay = day;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.onDatePickListener = listener;
    }

    public void show() {
        View view = LayoutInflater.from(activity).inflate(R.layout.resume_date_picker, null);
        yearView = (NumberPicker) view.findViewById(R.id.date_picker_year);
        monthView = (NumberPicker) view.findViewById(R.id.date_picker_month);
        dayView = (NumberPicker) view.findViewById(R.id.date_picker_day);
        // Pads the month and day wheel labels to two digits; the year wheel keeps plain numbers.
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return fillZero(value);
            }
        };
        yearView.setMinValue(startYear);
        // Math.max keeps the maximum from falling below the minimum, so setRange(2020, 2010)
        // offers only 2020.
        yearView.setMaxValue(Math.max(startYear, endYear));
        yearView.setValue(clamp(selectedYear, startYear, Math.max(startYear, endYear)));
        // Stops the year wheel from wrapping from the last year back to the first.
        yearView.setWrapSelectorWheel(false);
        monthView.setMinValue(1);
        monthView.setMaxValue(12);
        monthView.setFormatter(twoDigits);
        monthView.setValue(clamp(selectedMonth, 1, 12));
        dayView.setMinValue(1);
        dayView.setFormatter(twoDigits);
        // This must follow the year and month setValue calls, because updateDays reads both wheels
        // to size the day wheel.
        updateDays(selectedDay);
        NumberPicker.OnValueChangeListener changeDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The listener ignores its arguments and rereads both wheels. Passing the current
                // day keeps it unless the new month is shorter: day 31 becomes 30 on moving to
                // April.
                updateDays(dayView.getValue());
            }
        };
        yearView.setOnValueChangedListener(changeDays);
        monthView.setOnValueChangedListener(changeDays);

        dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        view.findViewById(R.id.date_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.date_picker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Re-clamps the day against the current year and month before the date is read.
                updateDays(dayView.getValue());
                String year = String.valueOf(yearView.getValue());
                String month = fillZero(monthView.getValue());
                String day = fillZero(dayView.getValue());
                if (AppConfig.DEBUG_ENABLE) {
                    Log.d(AppConfig.DEBUG_TAG, "date picked: " + year + "-" + month + "-" + day);
                }
                // Without a listener, confirming only closes the dialog.
                if (onDatePickListener != null) {
                    onDatePickListener.onDatePicked(year, month, day);
                }
            }
        });
        dialog.show();
    }

    /** Sets the day wheel to the days of the chosen year and month, keeping day where it fits. */
    private void updateDays(int day) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields so that only the year, the 0-based month and day 1
        // decide the month's length: February gives 29 in 2016 and 28 in 2015.
        calendar.clear();
        calendar.set(yearView.getValue(), monthView.getValue() - 1, 1);
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayView.setMaxValue(max);
        dayView.setValue(clamp(day, 1, max));
    }

    private static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    private static String fillZero(int value) {
        // Locale.US keeps ASCII digits whatever the device locale; 3 becomes "03" and 12 stays
        // "12".
        return String.format(Locale.US, "%02d", value);
    }
}
