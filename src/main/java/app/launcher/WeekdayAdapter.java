/*
 * Supplies one TextView per weekday to an adapter-backed view. Rows start at the locale's first
 * day of week and wrap around the week. getItem gives the Calendar DAY_OF_WEEK value for a row, or
 * null past the end.
 */
package app.launcher;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

public class WeekdayAdapter extends BaseAdapter {
    /**
     * Narrow single-letter day names are used on API 26 and up, short names on older versions.
     */
    public static final int displayStyle = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? Calendar.NARROW_FORMAT : Calendar.SHORT;

    public final Calendar calendar;
    public final int daysInWeek;
    public final int firstDayOfWeek;


    public WeekdayAdapter() {
        calendar = Calendar.getInstance();


        // For the default Gregorian calendar the maximum DAY_OF_WEEK is 7, so there are seven
        // rows.
        daysInWeek = calendar.getMaximum(Calendar.DAY_OF_WEEK);
        firstDayOfWeek = calendar.getFirstDayOfWeek();
    }


    @Override
    public int getCount() {
        return daysInWeek;
    }

    @Override
    public Object getItem(int position) {
        final Integer day;

        if (position >= daysInWeek) {
            day = null;
        } else {
            final int dayPosition = position + firstDayOfWeek;
            // Wraps past the last day, e.g. firstDayOfWeek 2 (Monday) at position 6 gives 8, which
            // becomes 1 (Sunday).
            day = dayPosition > daysInWeek ? (dayPosition - daysInWeek) : dayPosition;
        }

        return day;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    @SuppressLint("WrongConstant")
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;

        if (textView == null) {
            textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.time_picker_item, parent, false);
        }

        final int dayPosition = position + firstDayOfWeek;
        // Sets the shared calendar's day using the same wrap as getItem; both display-name lookups
        // below read this state.
        calendar.set(Calendar.DAY_OF_WEEK, dayPosition > daysInWeek ? dayPosition - daysInWeek : dayPosition);

        textView.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, displayStyle, Locale.getDefault()));
        // The spoken description formats the long day name into a string resource, while the
        // visible text uses the short or narrow form.
        textView.setContentDescription(
                String.format(parent.getContext()
                        .getString(R.string.time_picker_label_desc_dow), calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())));

        return textView;
    }
}
