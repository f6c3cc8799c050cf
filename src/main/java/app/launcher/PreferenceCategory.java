/*
 * A header row that binds only its title and leaves the holder's other views as the category
 * layout has them.
 */
package app.launcher;

/**
 * A section header among a screen's rows; it does nothing when tapped.
 */
public class PreferenceCategory extends Preference {
    public PreferenceCategory(String key) {
        super(key);
    }

    @Override
    void bind(PreferenceAdapter.ViewHolder holder) {
        holder.title.setText(text(holder.itemView.getContext(), title, titleRes));
    }
}
