/*
 * Shows one PreferenceScreen's rows in a RecyclerView. The adapter uses the screen's own list and
 * links every row back to itself so rows can redraw themselves; release undoes those links.
 * Binding hands each row its holder and routes taps on the row to its performClick.
 */
package app.launcher;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The rows of one settings screen.
 */
public final class PreferenceAdapter extends RecyclerView.Adapter<PreferenceAdapter.ViewHolder> {
    public final SettingsItem owner;
    /**
     * The screen's list itself, not a copy, so rows find their positions in it.
     */
    public final List<Preference> items;
    final boolean fullWidth;

    public PreferenceAdapter(SettingsItem owner, PreferenceScreen screen) {
        this.owner = owner;
        this.items = screen.preferences;
        this.fullWidth = screen.fullWidth;
        for (Preference preference : items) {
            preference.adapter = this;
        }
    }

    /**
     * Only links that still point here are cleared, so a newer adapter over the same rows keeps
     * its own.
     */
    public void release() {
        for (Preference preference : items) {
            if (preference.adapter == this) {
                preference.adapter = null;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A category is a header; every other row has the one row layout.
     */
    @Override
    public int getItemViewType(int position) {
        // The view type is the layout id itself, which onCreateViewHolder inflates directly.
        return items.get(position) instanceof PreferenceCategory ? R.layout.preference_category : R.layout.preference;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the view to the RecyclerView.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Preference preference = items.get(position);
        preference.bind(holder);
        // A fresh listener on every bind replaces the one a reused view had for its previous row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preference.performClick(holder);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title, summary, content;
        public final SwitchMaterial switchWidget;
        public final Slider slider;
        public final View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views missing from a layout come back null; a category's bind uses only the title.
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            summary = itemView.findViewById(R.id.summary);
            switchWidget = itemView.findViewById(R.id.switchWidget);
            slider = itemView.findViewById(R.id.slider);
            content = itemView.findViewById(R.id.content);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
