package app.launcher;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The rows of one settings screen.
 */
public final class PreferenceAdapter extends RecyclerView.Adapter<PreferenceAdapter.ViewHolder> {
    public final SettingsItem owner;
    public final List<Preference> items;

    public PreferenceAdapter(SettingsItem owner, PreferenceScreen screen) {
        this.owner = owner;
        this.items = screen.preferences;
        for (Preference preference : items) {
            preference.adapter = this;
        }
    }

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

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.preference, parent, false));
    }

    /**
     * A tap goes to the row's listener first; when it does not take it, a screen entry opens its
     * screen and any other row runs its own action.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Preference preference = items.get(position);
        preference.bind(holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preference.clickListener != null && preference.clickListener.onClick(preference, holder)) {
                    return;
                }
                if (preference instanceof PreferenceScreen) {
                    owner.openScreen((PreferenceScreen) preference);
                } else {
                    preference.onClick(holder);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title, summary;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            summary = itemView.findViewById(R.id.summary);
        }
    }
}
