// Replacement for android-times-square (com.squareup.timessquare) CalendarPickerView: a list of the months
// between two dates, built in code; days before the first date, from the last date on, and listed
// unselectable days cannot be picked; SINGLE or MULTIPLE selection.
package com.squareup.timessquare;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class CalendarPickerView extends ListView {

    /**
     * This stub offers only SINGLE and MULTIPLE selection, while android-times-square also has a
     * RANGE mode.
     */
    public enum SelectionMode {
        SINGLE, MULTIPLE
    }

    private static final int SELECTED_BG = Color.rgb(0x1E, 0x88, 0xE5);
    private static final int BLOCKED_BG = Color.rgb(0xE0, 0xE0, 0xE0);

    private long minDay;
    private long maxDay; // exclusive
    private final Set<Long> unselectable = new HashSet<Long>();
    private final TreeSet<Long> selected = new TreeSet<Long>();
    private final List<Calendar> months = new ArrayList<Calendar>();
    private SelectionMode mode = SelectionMode.SINGLE;
    private final MonthAdapter adapter = new MonthAdapter();

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setBackgroundColor(Color.WHITE);
        setAdapter(adapter);
    }

    /** Shows the months from minDate up to (not including) maxDate; nothing is selected yet. */
    public FluentInitializer init(Date minDate, Date maxDate) {
        return init(minDate, maxDate, Collections.<Date>emptyList());
    }

    /** As init(minDate, maxDate), and the days in unselectableDates cannot be picked. */
    public FluentInitializer init(Date minDate, Date maxDate, List<Date> unselectableDates) {
        if (minDate == null || maxDate == null || !minDate.before(maxDate)) {
            throw new IllegalArgumentException("minDate must be before maxDate: " + minDate + ", " + maxDate);
        }
        minDay = day(minDate);
        maxDay = day(maxDate);
        if (maxDay <= minDay) maxDay = minDay + 1;
        unselectable.clear();
        if (unselectableDates != null) {
            for (Date d : unselectableDates) {
                if (d != null) unselectable.add(day(d));
            }
        }
        selected.clear();
        mode = SelectionMode.SINGLE;
        months.clear();
        Calendar month = calendar(minDay);
        month.set(Calendar.DAY_OF_MONTH, 1);
        while (month.getTimeInMillis() < maxDay) {
            months.add((Calendar) month.clone());
            month.add(Calendar.MONTH, 1);
        }
        adapter.notifyDataSetChanged();
        setSelection(0);
        return new FluentInitializer();
    }

    /** The selected days (at midnight), earliest first. */
    public List<Date> getSelectedDates() {
        List<Date> dates = new ArrayList<Date>();
        for (Long d : selected) dates.add(new Date(d));
        return dates;
    }

    public class FluentInitializer {

        public FluentInitializer inMode(SelectionMode selectionMode) {
            mode = selectionMode;
            selected.clear();
            adapter.notifyDataSetChanged();
            return this;
        }

        public FluentInitializer withSelectedDate(Date date) {
            return withSelectedDates(Collections.singletonList(date));
        }

        /** Selects the given days that can be picked; in SINGLE mode only the last of them stays. */
        public FluentInitializer withSelectedDates(Collection<Date> dates) {
            // android-times-square throws IllegalArgumentException when SINGLE mode gets more than
            // one date, or when a date falls outside minDate to maxDate. This stub skips dates it
            // cannot select without any error. In SINGLE mode, select clears the earlier choice,
            // so only the last selectable date stays.
            if (dates != null) {
                for (Date d : dates) {
                    if (d != null && selectable(day(d))) select(day(d));
                }
            }
            if (!selected.isEmpty()) {
                Calendar first = calendar(selected.first());
                for (int i = 0; i < months.size(); i++) {
                    Calendar m = months.get(i);
                    if (m.get(Calendar.YEAR) == first.get(Calendar.YEAR) && m.get(Calendar.MONTH) == first.get(Calendar.MONTH)) {
                        setSelection(i);
                    }
                }
            }
            adapter.notifyDataSetChanged();
            return this;
        }
    }

    private void select(long d) {
        if (mode == SelectionMode.SINGLE) selected.clear();
        selected.add(d);
    }

    private boolean selectable(long d) {
        return d >= minDay && d < maxDay && !unselectable.contains(d);
    }

    private static long day(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static Calendar calendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    private class MonthAdapter extends BaseAdapter {

        public int getCount() {
            return months.size();
        }

        public Object getItem(int position) {
            return months.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            return monthView(months.get(position));
        }
    }

    private View monthView(Calendar month) {
        Context context = getContext();
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(0, dp(8), 0, dp(8));

        TextView title = cell(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(month.getTime()));
        title.setTextSize(17);
        box.addView(title, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int firstDayOfWeek = month.getFirstDayOfWeek();
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        LinearLayout header = row(context);
        for (int i = 0; i < 7; i++) {
            TextView t = cell(names[(firstDayOfWeek - 1 + i) % 7 + 1]);
            t.setTextColor(Color.GRAY);
            header.addView(t, weight());
        }
        box.addView(header);

        Calendar day = (Calendar) month.clone();
        int lead = (day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        int daysInMonth = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        for (int i = 0; i < lead + daysInMonth; i++) {
            if (i % 7 == 0) {
                row = row(context);
                box.addView(row);
            }
            if (i < lead) {
                row.addView(cell(""), weight());
                continue;
            }
            row.addView(dayCell(day.getTimeInMillis(), day.get(Calendar.DAY_OF_MONTH)), weight());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        while (row != null && row.getChildCount() < 7) row.addView(cell(""), weight());
        return box;
    }

    private TextView dayCell(final long d, int dayOfMonth) {
        final TextView t = cell(String.valueOf(dayOfMonth));
        t.setTag(new Date(d));
        t.setPadding(0, dp(10), 0, dp(10));
        if (d < minDay || d >= maxDay) {
            t.setTextColor(Color.LTGRAY);
        } else if (unselectable.contains(d)) {
            t.setTextColor(Color.GRAY);
            t.setBackgroundColor(BLOCKED_BG);
            t.setPaintFlags(t.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            boolean on = selected.contains(d);
            t.setTextColor(on ? Color.WHITE : Color.BLACK);
            t.setBackgroundColor(on ? SELECTED_BG : Color.TRANSPARENT);
            t.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (selected.contains(d)) {
                        selected.remove(d);
                    } else {
                        select(d);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
        return t;
    }

    private TextView cell(String text) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setGravity(Gravity.CENTER);
        t.setTextColor(Color.BLACK);
        t.setTextSize(15);
        return t;
    }

    private static LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private static LinearLayout.LayoutParams weight() {
        return new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }
}
