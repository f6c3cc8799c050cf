/*
 * A preference row whose expanded flag, flipped by each click, decides at bind time whether its
 * licence text is visible.
 */
package app.launcher;

import android.text.method.LinkMovementMethod;
import android.view.View;

/**
 * A library's row on the licences screen; a tap shows or hides its licence text under it.
 */
public class LicenseItem extends Preference {
    public CharSequence content;
    /**
     * Kept on the item rather than the holder, so a reused view shows the right state when bound
     * again.
     */
    private boolean expanded;

    public LicenseItem(String key) {
        super(key);
    }

    @Override
    void bind(PreferenceAdapter.ViewHolder holder) {
        super.bind(holder);
        holder.content.setText(content);
        // Makes links inside the licence text respond to taps.
        holder.content.setMovementMethod(LinkMovementMethod.getInstance());
        holder.content.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    @Override
    void onClick(PreferenceAdapter.ViewHolder holder) {
        expanded = !expanded;
        // The new visibility only takes effect when bind runs again.
        notifyChanged();
    }
}
