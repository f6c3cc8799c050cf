/*
 * Fills a bottom sheet from the fields of a ConfirmationDialog, showing each title, text, image
 * and button view only when its field is set and hiding it otherwise. An optional custom layout is
 * inflated into the R.id.custom container and handed to contentViewCallback. The positive and
 * negative buttons record which one was pressed in result, call their listeners and dismiss when
 * the dialog is cancelable. removeViews reports that result to dialogClosedListener when the sheet
 * is torn down.
 */
package app.launcher;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dralalio.launcher.ui.ButtonDefaultBackground;

public class MessageDialogView extends BaseBottomSheet<ConfirmationDialog> {
    public final @NonNull TextView titleView;
    public final @NonNull TextView messageView;
    public final @NonNull ImageView iconView;
    public final @NonNull ImageView imageView;
    public final @NonNull TextView positiveButton;
    public final @NonNull TextView extraView;
    public final @NonNull TextView negativeButton;
    public final @NonNull View dividerView;

    /**
     * Stays NEUTRAL unless the positive or negative button is pressed, so any other close reports
     * NEUTRAL.
     */
    public @NonNull DismissReason result = DismissReason.NEUTRAL;

    public MessageDialogView(@NonNull ComposeScope scope, @NonNull ConfirmationDialog dialog) {
        super(scope, dialog, R.layout.msg_dialog_view);

        titleView = sheet.findViewById(R.id.title);
        messageView = sheet.findViewById(R.id.message);
        iconView = sheet.findViewById(R.id.icon);
        imageView = sheet.findViewById(R.id.image);
        positiveButton = sheet.findViewById(R.id.positiveButton);
        extraView = sheet.findViewById(R.id.extraText);
        negativeButton = sheet.findViewById(R.id.negativeButton);
        dividerView = sheet.findViewById(R.id.customView);

        // A layoutResId of 0 means no custom layout. The view is inflated with attachToRoot false
        // and then added by hand, so it gets the container's layout params, and the callback
        // receives this view and the inflated root.
        if (dialog.layoutResId != 0) {
            final ViewGroup customWrapper = sheet.findViewById(R.id.custom);
            customWrapper.setVisibility(View.VISIBLE);
            final View customView = inflater.inflate(dialog.layoutResId, customWrapper, false);
            customWrapper.addView(customView);
            if (dialog.contentViewCallback != null)
                dialog.contentViewCallback.invoke(this, customView);
        }

        if (!TextUtils.isEmpty(dialog.title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(dialog.title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (dialog.message != null) {
            messageView.setVisibility(View.VISIBLE);
            if (dialog.checked) {
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
                messageView.setText(dialog.message, TextView.BufferType.SPANNABLE);
            } else {
                messageView.setText(dialog.message);
            }
        } else {
            messageView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(dialog.message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(dialog.message);
        } else {
            messageView.setVisibility(View.GONE);
        }

        final Drawable headerIcon = dialog.headerIcon;
        if (headerIcon != null) {
            imageView.setVisibility(View.VISIBLE);
            // When autoDismiss is false, the tint is cleared so the drawable keeps its own colors.
            if (!dialog.autoDismiss)
                imageView.setImageTintList(null);
            imageView.setImageDrawable(headerIcon);
        } else {
            imageView.setVisibility(View.GONE);
        }

        if (dialog.icon != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(dialog.icon);
        } else {
            iconView.setVisibility(View.GONE);
        }

        CharSequence positiveButtonText = null;
        // If positiveText is null, positiveButtonText stays null and the button is hidden.
        // Otherwise styleText builds the label from both the positive and negative texts.
        if (dialog.positiveText != null)
            positiveButtonText = ButtonDefaultBackground.Companion.styleText(dialog.positiveText, dialog.negativeText);
        if (!TextUtils.isEmpty(positiveButtonText)) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveButtonText);
        } else {
            positiveButton.setVisibility(View.GONE);
        }

        // extraView only shows neutralText; no click listener is attached to it here.
        if (!TextUtils.isEmpty(dialog.neutralText)) {
            extraView.setVisibility(View.VISIBLE);
            extraView.setText(dialog.neutralText);
        } else {
            extraView.setVisibility(View.GONE);
        }

        // The negative button's label comes from checkboxText, and an empty or null value hides
        // the button.
        if (!TextUtils.isEmpty(dialog.checkboxText)) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(dialog.checkboxText);
        } else {
            negativeButton.setVisibility(View.GONE);
        }

        // result is set before the listener runs, so it reads POSITIVE inside the listener. When
        // cancelable is false the sheet stays open and result can still change on a later press.
        positiveButton.setOnClickListener(v -> {
            result = DismissReason.POSITIVE;
            if (dialog.positiveListener != null)
                dialog.positiveListener.invoke(MessageDialogView.this, v);
            if (dialog.cancelable)
                dismiss();
        });
        
        negativeButton.setOnClickListener(v -> {
            result = DismissReason.NEGATIVE;
            if (dialog.negativeListener != null)
                dialog.negativeListener.invoke(MessageDialogView.this, v);
            if (dialog.cancelable)
                dismiss();
        });

        // Follows hasCustomContent alone, independent of whether layoutResId inflated anything.
        dividerView.setVisibility(dialog.hasCustomContent ? View.VISIBLE : View.GONE);
    }

    @Override
    public void removeViews() {
        // The base teardown runs before the listener is told the result.
        super.removeViews();
        if (params.dialogClosedListener != null)
            params.dialogClosedListener.invoke(MessageDialogView.this, result);
    }
}
