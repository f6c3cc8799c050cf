/*
 * Builds a new vertical LinearLayout on every invoke, with one TextView per poll option holding
 * that option's title. Rows follow the index order of voteOptions. Nothing is cached, so each call
 * returns fresh views that the caller must attach itself.
 */
package app;

import android.widget.LinearLayout;
import android.widget.TextView;

import dralalio.launcher.backend.model.common.VoteOption;
import dralalio.launcher.stream.VoteResultsView;
import kotlin.jvm.functions.Function0;

/**
 * Lays out the poll's answers, one label a row, beside the view that draws their bars.
 */
public final class VoteItemsFactory extends kotlin.jvm.internal.Lambda implements Function0 {
    public final VoteResultsView view;

    public VoteItemsFactory(VoteResultsView view) {
        // The arity passed to Lambda is 0, matching Function0's invoke with no arguments.
        super(0);
        this.view = view;
    }

    @Override
    public Object invoke() {
        final LinearLayout layout = new LinearLayout(view.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < view.voteOptions.size(); i++) {
            final VoteOption option = view.voteOptions.valueAt(i);
            final TextView label = new TextView(view.getContext());
            label.setText(option.getTitle());
            layout.addView(label);
        }
        return layout;
    }
}
