/*
 * The constructor builds a bottom dialog and wires its buttons and pickers. show clamps a start
 * time into the begin–end range, then sets year, month and day in turn, narrowing the month and
 * day ranges after each step; later year or month changes redo that narrowing. Confirm passes the
 * picked day, at 00:00 in the default time zone, to the callback, and either button closes the
 * dialog.
 */
package com.ixvivex.payment.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.ixvivex.payment.R;

import java.util.Calendar;

/**
 * Bottom dialog for picking a date between two timestamps; 确定 hands the picked day to the
 * Callback. Every caller turns the time of day off, so it shows the date only.
 */
public class CustomDatePicker implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private Callback mCallback;
    private Calendar mBeginTime, mEndTime;
    private Dialog mPickerDialog;
    private NumberPicker mYearPicker, mMonthPicker, mDayPicker;
    /**
     * Read by setRange, so a setScrollLoop call takes effect at the next range update, such as the
     * next show.
     */
    private boolean mScrollLoop = true;

    public CustomDatePicker(Context context, Callback callback, long beginTimestamp, long endTimestamp) {
        mCallback = callback;
        mBeginTime = Calendar.getInstance();
        mBeginTime.setTimeInMillis(beginTimestamp);
        mEndTime = Calendar.getInstance();
        mEndTime.setTimeInMillis(endTimestamp);

        mPickerDialog = new Dialog(context);
        // Must come before setContentView, since Android refuses window features requested after
        // content is added.
        mPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPickerDialog.setContentView(R.layout.dialog_date_picker);
        Window window = mPickerDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mPickerDialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mPickerDialog.findViewById(R.id.tv_confirm).setOnClickListener(this);
        mYearPicker = (NumberPicker) mPickerDialog.findViewById(R.id.np_year);
        mMonthPicker = (NumberPicker) mPickerDialog.findViewById(R.id.np_month);
        mDayPicker = (NumberPicker) mPickerDialog.findViewById(R.id.np_day);
        mYearPicker.setOnValueChangedListener(this);
        mMonthPicker.setOnValueChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            Calendar picked = Calendar.getInstance();
            // Without clear() the current time of day would carry into the result.
            picked.clear();
            // The month picker shows 1 to 12 while Calendar counts from 0, so picker value 3
            // becomes month 2, March.
            picked.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, mDayPicker.getValue());
            mCallback.onTimeSelected(picked.getTimeInMillis());
        }
        mPickerDialog.dismiss();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        updateRanges();
    }

    /**
     * Opens the picker at the given time, moved into the allowed range.
     */
    public void show(long timestamp) {
        Calendar time = Calendar.getInstance();
        // A timestamp before the begin time opens at the begin day, and one after the end time
        // opens at the end day.
        time.setTimeInMillis(Math.max(mBeginTime.getTimeInMillis(), Math.min(mEndTime.getTimeInMillis(), timestamp)));
        setRange(mYearPicker, mBeginTime.get(Calendar.YEAR), mEndTime.get(Calendar.YEAR), 9999);
        mYearPicker.setValue(time.get(Calendar.YEAR));
        // Each set is followed by updateRanges because the month range depends on the chosen year
        // and the day range on the chosen month; setting them earlier would clamp them against
        // stale ranges.
        updateRanges();
        mMonthPicker.setValue(time.get(Calendar.MONTH) + 1);
        updateRanges();
        mDayPicker.setValue(time.get(Calendar.DAY_OF_MONTH));
        mPickerDialog.show();
    }

    /**
     * Months and days that lie outside the range for the picked year and month are left out.
     */
    private void updateRanges() {
        int year = mYearPicker.getValue();
        boolean beginYear = year == mBeginTime.get(Calendar.YEAR);
        boolean endYear = year == mEndTime.get(Calendar.YEAR);
        // Example: a begin in June of one year and an end in March of the next give months 6 to 12
        // in the first year and 1 to 3 in the second.
        setRange(mMonthPicker, beginYear ? mBeginTime.get(Calendar.MONTH) + 1 : 1,
                endYear ? mEndTime.get(Calendar.MONTH) + 1 : 12, 12);
        int month = mMonthPicker.getValue();
        Calendar first = Calendar.getInstance();
        first.clear();
        // The first day of the shown month supplies its real length, e.g. 29 for February in a
        // leap year.
        first.set(year, month - 1, 1);
        setRange(mDayPicker,
                beginYear && month == mBeginTime.get(Calendar.MONTH) + 1 ? mBeginTime.get(Calendar.DAY_OF_MONTH) : 1,
                endYear && month == mEndTime.get(Calendar.MONTH) + 1 ? mEndTime.get(Calendar.DAY_OF_MONTH)
                        : first.getActualMaximum(Calendar.DAY_OF_MONTH), 31);
    }

    // The top is raised first so that the minimum never passes the maximum on the way.
    private void setRange(NumberPicker picker, int min, int max, int top) {
        picker.setMaxValue(top);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setWrapSelectorWheel(mScrollLoop);
    }

    /**
     * 允许点击屏幕或物理返回键关闭
     */
    public void setCancelable(boolean cancelable) {
        mPickerDialog.setCancelable(cancelable);
        mPickerDialog.setCanceledOnTouchOutside(cancelable);
    }

    /**
     * 是否显示时和分: the callers all say no, and the picker has the date only
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
    }

    /**
     * 是否允许循环滚动
     */
    public void setScrollLoop(boolean canLoop) {
        mScrollLoop = canLoop;
    }

    /**
     * 是否显示弹出和收起的动画
     */
    public void setCanShowAnim(boolean canShowAnim) {
        // Style 0 means no animation; the change applies to the dialog's window the next time it
        // opens or closes.
        mPickerDialog.getWindow().setWindowAnimations(canShowAnim ? android.R.style.Animation_Dialog : 0);
    }
}
