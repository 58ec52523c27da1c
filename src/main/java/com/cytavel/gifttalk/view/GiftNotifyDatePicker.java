/*
 * A popup that lets the user pick a date with year, month and day wheels and a solar/lunar toggle,
 * then reports the result to a DatePickerDelegate. create() inflates the layout against the
 * activity's root view. onPrepareView resets the state and sets up the wheels in the order year,
 * month, day, because the day range depends on mYear and mMonth. Wheel values are indexes: year
 * index 0 is 1901, and month and day indexes are one less than the calendar numbers. Done adds one
 * to each before calling OnFinish. A dismiss that does not follow Done reports OnCancel.
 */
package com.cytavel.gifttalk.view;

import android.app.Activity;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.popup.base.DimRootPopupWindow;

import java.lang.reflect.Field;
import java.util.Calendar;

public class GiftNotifyDatePicker extends DimRootPopupWindow implements View.OnClickListener {

    public interface DatePickerDelegate {

        public void OnFinish(int year, int month, int day, boolean isLeapMonth, boolean isLunar);
        public void OnCancel();

    }

    private DatePickerDelegate mDelegate;

    /**
     * Set only by Done; dismiss reads it to choose whether to send OnCancel.
     */
    private boolean mSuccessed;
    /**
     * The full year, e.g. 1990, unlike the month and day fields below, which are 0-based indexes
     * (January is 0, the 1st is 0).
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * True while lunar mode is selected; toggled only by the solar/lunar labels.
     */
    private boolean mLunarModeFlag;

    private NumberPicker mYearPicker;
    private NumberPicker mMonthPicker;
    private NumberPicker mDayPicker;

    private TextView mLunarTextView;
    private TextView mSolarTextView;

    private ImageView mSegmentControlBg;

    /**
     * Label arrays are built on first use and shared by every instance.
     */
    private static String[] mYearDataSource = null;
    private static String[] mMonthDataSource = null;
    private static String[] mDayDataSource = null;

    protected GiftNotifyDatePicker(View root, View view) {
        super(root, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //切换
            case R.id.date_picker_solar :{}
            // The solar case is empty and falls through here, so both labels share this handling.
            case R.id.date_picker_lunar : {
                // A tap on the mode that is already active does nothing; only a tap on the other
                // label flips the mode.
                if ((v == mLunarTextView && mLunarModeFlag == true) || (v == mSolarTextView && mLunarModeFlag == false)) {
                    break;
                }

                mLunarModeFlag = !mLunarModeFlag;

                // The segment background and the label colours show the active side: the active
                // label is white and the other uses the accent colour.
                mSegmentControlBg.setImageDrawable(getResources().getDrawable(mLunarModeFlag ? R.drawable.bg_btn_chinese_cal : R.drawable.bg_btn_gregorian_cal));
                int accentColor = getResources().getColor(R.color.accent);
                int whiteColor = getResources().getColor(R.color.white);
                mLunarTextView.setTextColor(mLunarModeFlag ? whiteColor : accentColor);
                mSolarTextView.setTextColor(!mLunarModeFlag ? whiteColor : accentColor);
                break;
            }
            //确定
            case R.id.date_picker_done : {
                if (mDelegate != null) {
                    if (mLunarModeFlag) {
                        // Indexes become 1-based numbers, e.g. month index 1 and day index 13 give
                        // month 2, day 14. isLeapMonth is passed as false in both branches.
                        mDelegate.OnFinish(mYear, mMonth + 1, mDay + 1, false, true);
                    } else {
                        mDelegate.OnFinish(mYear, mMonth + 1, mDay + 1, false, false);
                    }
                }
                // Set before dismiss so that the overridden dismiss does not also send OnCancel.
                mSuccessed = true;
                dismiss();
                break;
            }
            default:
                break;
        }
    }

    public void setDelegate(DatePickerDelegate delegate) {
        this.mDelegate = delegate;
    }

    /**
     * 200 labels for the years 1901 to 2100; a year's index is year minus 1901, e.g. 1990 is at
     * 89.
     */
    private static String[] getYearDataSource() {
        if (mYearDataSource == null) {
            mYearDataSource = new String[200];
            for (int i = 1901; i <= 2100; ++i) {
                mYearDataSource[i - 1901] = String.valueOf(i) + " 年";
            }
        }

        return mYearDataSource;
    }

    /**
     * Twelve labels, zero-padded, so index 0 reads "01 月".
     */
    public static String[] getmMonthDataSource() {
        if (mMonthDataSource == null) {
            mMonthDataSource = new String[12];
            for (int i = 0; i < 12; ++i) {
                mMonthDataSource[i] = String.format("%02d", i + 1) + " 月";
            }
        }

        return mMonthDataSource;
    }

    /**
     * All 31 labels are always supplied; setupDayPicker limits the reachable range with the
     * picker's max value.
     */
    public static String[] getmDayDataSource() {
        if (mDayDataSource == null) {
            mDayDataSource = new String[31];
            for (int i = 0; i < 31; ++i) {
                mDayDataSource[i] = String.format("%02d", i + 1) + " 日";
            }
        }

        return mDayDataSource;
    }

    public static GiftNotifyDatePicker create(Activity activity, @NonNull DatePickerDelegate delegate) {
        // The window's root view is found through the content container. It serves as the layout
        // parent for inflation, but the view is not attached to it because attachToRoot is false.
        View root = activity.findViewById(android.R.id.content).getRootView();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_date_picker, (ViewGroup)root, false);

        GiftNotifyDatePicker instance = new GiftNotifyDatePicker(root, view);
        instance.setDelegate(delegate);

        return instance;
    }

    /**
     * 设置分割线颜色
     */
    private void setDividerColor(NumberPicker picker) {
        // Uses reflection to find NumberPicker's private field named mSelectionDivider and swap in
        // this app's drawable. If no field has that name, the picker is left as it was; errors are
        // printed and ignored.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();

        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, getResources().getDrawable(R.drawable.bg_datepicker));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    private void setupYearPicker() {
        // Starts at the current year, shown at index year minus 1901.
        mYear = Calendar.getInstance().get(Calendar.YEAR);
        mYearPicker.setMaxValue(199);
        mYearPicker.setMinValue(0);
        mYearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mYearPicker.setDisplayedValues(getYearDataSource());
        mYearPicker.setValue(mYear - 1901);
        mYearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mYear = newVal + 1901;

                // The day range is rebuilt because February's length depends on the year.
                setupDayPicker();
            }
        });
        setDividerColor(mYearPicker);
    }

    private void setupMonthPicker() {
        // In lunar mode this returns without setting up the wheel; onPrepareView clears the flag
        // first, so the first setup always runs.
        if (mLunarModeFlag) {
            return ;
        }

        // Calendar.MONTH is already 0-based, matching the wheel index.
        mMonth = Calendar.getInstance().get(Calendar.MONTH);
        mMonthPicker.setMaxValue(11);
        mMonthPicker.setMinValue(0);
        mMonthPicker.setDisplayedValues(getmMonthDataSource());
        mMonthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mMonthPicker.setValue(mMonth);
        mMonthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mMonth = newVal;
                setupDayPicker();
            }
        });
        setDividerColor(mMonthPicker);
    }

    /**
     * Sets the day wheel's maximum from mMonth and mYear, clamps mDay to it, and shows the day.
     */
    private void setupDayPicker() {
        if (mLunarModeFlag) {
            return;
        }

        // -1 is set by onPrepareView to mean "no day chosen yet"; today's day of the month is
        // taken and moved to a 0-based index.
        if (mDay == -1) {
            mDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            mDay--;
        }

        // Months with 31 days (January, March, May, July, August, October, December) give a
        // highest index of 30.
        if(mMonth == 0 || mMonth == 2 || mMonth == 4 || mMonth == 6 || mMonth == 7 || mMonth == 9 || mMonth == 11){
            mDayPicker.setMaxValue(30);
        }

        // Months with 30 days give a highest index of 29, and a chosen 31st moves back to the
        // 30th.
        if(mMonth == 3 || mMonth == 5 || mMonth == 8 || mMonth == 10){
            mDayPicker.setMaxValue(29);
            if(mDay > 29){
                mDay = 29;
            }
        }

        if(mMonth == 1){
            // Gregorian leap rule: divisible by 400, or by 4 but not by 100. So 2000 allows index
            // 28 (the 29th) and 2100 only index 27.
            int maxDay = (!((mYear % 400 == 0) || (mYear % 4 == 0 && mYear % 100 != 0)) ? 27 : 28);
            mDayPicker.setMaxValue(maxDay);
            if(mDay > maxDay){
                mDay = maxDay;
            }
        }

        mDayPicker.setMinValue(0);
        mDayPicker.setDisplayedValues(getmDayDataSource());
        mDayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Shows the day after clamping, e.g. going from January 31 (index 30) to April shows the
        // 30th (index 29).
        mDayPicker.setValue(mDay);
        mDayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mDay = newVal;
            }
        });
        setDividerColor(mDayPicker);
    }

    @Override
    public void onPrepareView(View view) {
        super.onPrepareView(view);

        // Resetting here makes the day wheel start on today and the popup open in solar mode.
        mDay = -1;
        mLunarModeFlag = false;

        mDayPicker = (NumberPicker) view.findViewById(R.id.date_picker_day);
        mYearPicker = (NumberPicker) view.findViewById(R.id.date_picker_year);
        mMonthPicker = (NumberPicker) view.findViewById(R.id.date_picker_month);

        // Year and month must be set up before the day, since the day range uses mYear and mMonth.
        setupYearPicker();
        setupMonthPicker();
        setupDayPicker();

        mLunarTextView = (TextView) view.findViewById(R.id.date_picker_lunar);
        mSolarTextView = (TextView) view.findViewById(R.id.date_picker_solar);
        mSegmentControlBg = (ImageView) view.findViewById(R.id.date_picker_segment_bg);

        Calendar.getInstance().get(Calendar.YEAR);

        mLunarTextView.setOnClickListener(this);
        mSolarTextView.setOnClickListener(this);

        Button doneButton = (Button)view.findViewById(R.id.date_picker_done);
        doneButton.setOnClickListener(this);
    }

    public void show() {
        // Shows the popup at the bottom centre of the root view.
        showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void dismiss() {
        // Done sends OnFinish and then calls this; any other dismiss sends OnCancel instead.
        super.dismiss();

        if (!mSuccessed && mDelegate != null) {
            mDelegate.OnCancel();
        }
    }
}
