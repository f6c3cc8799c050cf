/*
 * A purchase view that always reports no subscription. When prices are shown, it makes the action
 * and title views visible and fills them with the button text and title. It then routes clicks on
 * them to the inherited callback's primary and secondary handlers.
 */
package app.launcher;

import android.view.View;
import android.widget.TextView;

public final class ErrorCardPresenter extends ProPurchaseView {
    @Override
    public boolean isSubscribed() {
        // Constant result; no state is consulted.
        return false;
    }

    @Override
    public void showPrices(final CharSequence title, final CharSequence description, final CharSequence buttonText) {
        TextView actionView = this.actionView;
        actionView.setVisibility(View.VISIBLE);
        TextView titleView = this.titleView;
        titleView.setVisibility(View.VISIBLE);

        actionView.setText(buttonText);
        titleView.setText(title);

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                callback.onPrimaryClick();
            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                callback.onSecondaryClick();
            }
        });
    }

    public ErrorCardPresenter(HostActivity activity) {
        super(activity);
    }
}
