/*
 * A settings row that knows its texts, its icon and its click listener, and draws itself into a
 * shared holder. PreferenceAdapter links each row to itself, which lets notifyChanged redraw just
 * that row, and calls bind and performClick on it. Subclasses can override bind and onClick; the
 * base row hides the switch, slider, content and divider.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/**
 * One row of a settings screen, stored under its key in the settings preferences.
 */
public class Preference {
    public final String key;
    public CharSequence title, summary;
    public int titleRes, summaryRes, iconRes;
    public OnClickListener clickListener;
    /**
     * Set through attach; null until the row's screen attaches it.
     */
    SharedPreferences preferences;
    /**
     * Set by a PreferenceAdapter's constructor and cleared by its release; null while no adapter
     * shows the row.
     */
    PreferenceAdapter adapter;

    public Preference(String key) {
        this.key = key;
    }

    /**
     * The row reads and writes the settings preferences; its screen attaches it when it is added.
     */
    void attach(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void setTitle(int titleRes) {
        this.titleRes = titleRes;
    }

    public void setSummary(int summaryRes) {
        this.summaryRes = summaryRes;
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary;
    }

    public void setIcon(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Shows the row again as it now is, when it is on screen.
     */
    public void notifyChanged() {
        if (adapter != null) {
            // indexOf finds the row by equals in the adapter's list; -1 means the row is not
            // there, and nothing is redrawn.
            final int position = adapter.items.indexOf(this);
            if (position >= 0) {
                adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Shows the title, the summary (hidden when there is none) and the icon (hidden without one).
     */
    void bind(PreferenceAdapter.ViewHolder holder) {
        holder.title.setText(text(holder.itemView.getContext(), title, titleRes));
        // A CharSequence summary takes precedence over summaryRes; with neither, text returns null
        // and the summary is hidden.
        final CharSequence shownSummary = text(holder.itemView.getContext(), summary, summaryRes);
        holder.summary.setText(shownSummary);
        holder.summary.setVisibility(shownSummary == null ? View.GONE : View.VISIBLE);
        // Without an icon the old image is left in place, and the visibility below hides it.
        if (iconRes != 0) {
            holder.icon.setImageResource(iconRes);
        }
        // Rows without an icon keep its room so titles line up, unless the screen is full width.
        holder.icon.setVisibility(iconRes != 0 ? View.VISIBLE : adapter.fullWidth ? View.GONE : View.INVISIBLE);
        // All plain rows share one layout and their holders are reused, so views that another kind
        // of row showed must be hidden here.
        holder.switchWidget.setVisibility(View.GONE);
        holder.slider.setVisibility(View.GONE);
        holder.content.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);
    }

    /**
     * The text when there is one, else the text resource when set, else null.
     */
    static CharSequence text(Context context, CharSequence text, int res) {
        // Example: text null and res 0 give null; text null with a resource set gives that
        // resource's text.
        return text != null ? text : res != 0 ? context.getText(res) : null;
    }

    /**
     * A tap goes to the row's listener first; when it does not take it, the row's own action runs.
     */
    void performClick(PreferenceAdapter.ViewHolder holder) {
        if (clickListener == null || !clickListener.onClick(this, holder)) {
            onClick(holder);
        }
    }

    /**
     * The row's own action when tapped and no listener took the tap; a plain row has none.
     */
    void onClick(PreferenceAdapter.ViewHolder holder) {
    }

    public interface OnClickListener {
        /**
         * Returning true takes the tap, so the row's own action does not run.
         */
        boolean onClick(Preference preference, PreferenceAdapter.ViewHolder holder);
    }
}
