package app.launcher;

import android.content.Context;
import android.view.View;

/**
 * One row of a settings screen, stored under its key in the settings preferences.
 */
public class Preference {
    public final String key;
    public CharSequence title, summary;
    public int titleRes, summaryRes, iconRes;
    public OnClickListener clickListener;
    PreferenceAdapter adapter;

    public Preference(String key) {
        this.key = key;
    }

    /**
     * Shows the title, the summary (hidden when there is none) and the icon (hidden without one).
     */
    void bind(PreferenceAdapter.ViewHolder holder) {
        holder.title.setText(text(holder.itemView.getContext(), title, titleRes));
        final CharSequence shownSummary = text(holder.itemView.getContext(), summary, summaryRes);
        holder.summary.setText(shownSummary);
        holder.summary.setVisibility(shownSummary == null ? View.GONE : View.VISIBLE);
        if (iconRes != 0) {
            holder.icon.setImageResource(iconRes);
        }
        holder.icon.setVisibility(iconRes != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The text when there is one, else the text resource when set, else null.
     */
    static CharSequence text(Context context, CharSequence text, int res) {
        return text != null ? text : res != 0 ? context.getText(res) : null;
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
