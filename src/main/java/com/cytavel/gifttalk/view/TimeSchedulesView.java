/*
 * Inflates a small layout and fills its time field with the text ScheduleUtil.getNextUpdateTiem
 * returns for the "item_times" key.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.util.ScheduleUtil;

public class TimeSchedulesView extends LinearLayout {
    public TimeSchedulesView(Context context) {
        // The one- and two-argument constructors both end in the three-argument one, which does
        // the inflating.
        this(context, null);
    }

    public TimeSchedulesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public TimeSchedulesView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.view_time_schedules, this);
        String time=ScheduleUtil.getNextUpdateTiem(context, "item_times");
        TextView textView=(TextView)findViewById(R.id.time);
        textView.setText(time);
    }

    /**
     * Calls the four-argument LinearLayout constructor, which the platform offers only from API
     * level 21.
     */
    public TimeSchedulesView(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(getContext(), R.layout.view_time_schedules, this);
        ((TextView) findViewById(R.id.time)).setText(ScheduleUtil.getNextUpdateTiem(context, "item_times"));
    }
}
