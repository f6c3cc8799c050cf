/*
 * Click listener that opens a fixed help article about the subscription in India, using the
 * context of the TextView it holds.
 */
package app.launcher;

import android.view.View;
import android.widget.TextView;

public final class IndiaHelpClickListener implements View.OnClickListener {
    public final TextView textView;

    @Override
    public final void onClick(View it) {
        UrlOpener.openUrl(this.textView.getContext(), "https://help.app.example/article/117-pro-subscription-in-india");
    }

    public IndiaHelpClickListener(TextView view) {
        this.textView = view;
    }
}
