/*
 * Builds a read-only dialog description from a configuration lambda. The constructor passes a
 * fresh Builder to the init function, which sets texts, icons, flags and click callbacks, and then
 * copies the result into public fields. Builder helpers resolve string resources through the outer
 * dialog's Context. Two of the helpers derive button labels and callbacks from a DialogHost's
 * state. The finished object is rendered by the MessageDialogView that createPresenter returns,
 * and a title must be set during init or construction fails.
 */
package app.launcher;

import kotlin.Unit;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class ConfirmationDialog extends DialogBase {
    public final Context context;
    public final boolean cancelable;

    public final boolean checked, autoDismiss;

    public final CharSequence title;

    public final CharSequence message;

    public final Drawable icon;

    public final Drawable headerIcon;

    public final CharSequence positiveText;

    public final CharSequence checkboxText;

    public final Function2<? super MessageDialogView, ? super View, ?> positiveListener;

    public final Function2<? super MessageDialogView, ? super View, ?> negativeListener;

    public final Function2<? super MessageDialogView, ? super View, ?> contentViewCallback;

    public final Function2<? super MessageDialogView, ? super DismissReason, ?> dialogClosedListener;
    /**
     * Unlike the other text fields these two are not final, so they can be reassigned after
     * construction.
     */
    public CharSequence negativeText;
    public CharSequence neutralText;
    public final boolean hasCustomContent;
    public final int layoutResId;

    public ConfirmationDialog(Context context, boolean cancelable, Function1<? super Builder, ?> init) {
        // Assigned before the Builder is created and init runs, because Builder helpers read this
        // context to resolve resources; reversing the order would make them call getText on null.
        this.context = context;
        Builder builder = new Builder();
        // Seeded from the argument so that init may still override it; the value read back after
        // init is the one kept.
        builder.cancelable = cancelable;
        init.invoke(builder);
        this.cancelable = builder.cancelable;

        // Only the title is required; every other property may stay null, false or its Builder
        // default.
        if (builder.titleText == null)
            throw new IllegalStateException("Title cannot be null");
        title = builder.titleText;

        message = builder.messageText;

        positiveListener = builder.positiveListener;
        // The Builder's content listener and content text become the negative listener and the
        // checkbox text; setContent and setContentResource are what set them.
        negativeListener = builder.contentListener;
        dialogClosedListener = builder.dialogClosedListener;

        positiveText = builder.positiveText;
        negativeText = builder.negativeText;
        neutralText = builder.neutralText;
        checkboxText = builder.contentText;

        icon = builder.iconDrawable;
        headerIcon = builder.headerIcon;

        autoDismiss = builder.autoDismiss;
        checked = builder.checked;

        layoutResId = builder.layoutResId;
        contentViewCallback = builder.customViewListener;

        // True only when applyDialogState or setDialogContent ran during init.
        hasCustomContent = builder.contentSet;
    }

    public final class Builder {
        public Drawable iconDrawable;
        public Drawable headerIcon;
        public CharSequence titleText, messageText, positiveText, negativeText, neutralText,
                contentText;

        public final void setOnDialogClosedListener(Function2<? super MessageDialogView, ? super DismissReason, ?> listener) {
            // A second registration throws, but registering null leaves the slot empty, so a later
            // call still succeeds.
            if (dialogClosedListener != null)
                throw new IllegalArgumentException("Another onDialogClosed callback was already registered");
            this.dialogClosedListener = listener;
        }

        /**
         * autoDismiss defaults to true and checked to false.
         */
        public boolean checked, autoDismiss = true;
        public boolean cancelable;

        public Function2<? super MessageDialogView, ? super View, ?> positiveListener, contentListener, customViewListener;

        public Function2<? super MessageDialogView, ? super DismissReason, ?> dialogClosedListener;

        // Set bits of mask mean the matching argument is left at its default.
        public static void setButtonResources(Builder builder, int posLabel, int negLabel, int neutLabel, Function2<? super MessageDialogView, ? super View, ?> listener, int mask) {
            // For example, mask 14 (2|4|8) clears both extra labels and the listener, leaving just
            // the positive label with null negative and neutral text.
            if ((mask & 2) != 0)
                negLabel = 0;
            if ((mask & 4) != 0)
                neutLabel = 0;
            if ((mask & 8) != 0)
                listener = null;
            // The positive label is always resolved, so posLabel must be a valid string resource;
            // zero for the other two means no text for those buttons.
            builder.positiveText = builder.outerDialog().context.getText(posLabel);
            builder.negativeText = negLabel != 0? builder.outerDialog().context.getText(negLabel): null;
            builder.neutralText = neutLabel != 0? builder.outerDialog().context.getText(neutLabel): null;
            builder.positiveListener = listener;
        }

        public final void setButtonResources(int posLabel) {
            setButtonResources(this, posLabel, 0, 0, null, 14);
        }

        public final void setMessageResource(int res) {
            // Mask 2 forces checked to false.
            setMessageResource(this, res, false, 2);
        }

        public static void setContentResource(Builder builder, int checkLabel, Function2<? super MessageDialogView, ? super View, Unit> listener, int mask) {
            // When bit 2 is set, the listener argument is ignored and contentListener is left
            // null; the text is replaced either way.
            int listenerDefaulted = mask & 2;
            builder.contentText = builder.outerDialog().context.getText(checkLabel);
            builder.contentListener = null;
            if (listenerDefaulted == 0)
                builder.contentListener = listener;
        }

        public static void setMessageResource(Builder builder, int messageRes, boolean checked, int mask) {
            if ((mask & 2) != 0)
                checked = false;
            builder.messageText = builder.outerDialog().context.getText(messageRes);
            builder.checked = checked;
        }

        public final void applyDialogState(DialogHost dialogHost, boolean resetNextOnCancel) {
            contentSet = true;

            // Button texts come from the host's state, and the neutral text is cleared so that
            // only the positive and negative buttons remain.
            DialogHost.DialogState state = dialogHost.getDialogState(resetNextOnCancel, 4);
            CharSequence positive = state.positiveText,
                    negative = state.negativeText;
            // Adapts the state's one-argument view callback to the dialog's two-argument listener
            // shape by dropping the dialog argument.
            Function2<MessageDialogView, View, Unit> listener = new Function2<MessageDialogView, View, Unit>() {
                @Override
                public Unit invoke(MessageDialogView dialog, View view) {
                    state.positiveListener.invoke(view);
                    return Unit.INSTANCE;
                }
            };

            positiveText = positive;
            negativeText = negative;
            neutralText = null;
            positiveListener = listener;
        }

        public final void setContent(int res, Function2<? super MessageDialogView, ? super View, ?> listener) {
            contentText = context.getText(res);

            contentListener = listener;
        }

        public final void setLayoutResource(int contentRes) {
            // contentRes is not the layout: the layout is always dialog_lottie, and contentRes
            // only travels into the callback that runs with the custom view.
            Function2<? super MessageDialogView, ? super View, Unit> listener = new ContentViewAction(contentRes);

            this.layoutResId = R.layout.dialog_lottie;
            this.customViewListener = listener;
        }

        // Starts the view update for the given resource when the custom view is clicked.
        public static final class ContentViewAction implements Function2<MessageDialogView, View, Unit> {
            public final int contentRes;

            public ContentViewAction(int contentRes) {
                this.contentRes = contentRes;
            }

            @Override
            public Unit invoke(MessageDialogView dialog, View view) {
                ViewUpdateBlock block = new ViewUpdateBlock(this, view, null);
                // Casts the dialog to DialogPresenter to reach its coroutine scope; a dialog
                // object of any other type would throw ClassCastException.
                CoroutineHelper.launch(((DialogPresenter)dialog).scope, null, 0, block, 3, null);
                return Unit.INSTANCE;
            }
        }

        public final void setToggleContent(boolean currentState, Function2<? super MessageDialogView, ? super View, Unit> listener) {
            // true picks the toggle-off label and false picks the not-now label.
            setContent((currentState ? R.string.dialog_toggle_off : R.string.dialog_toggle_not_now), listener);
        }

        public final void setDialogContent(DialogHost dialogHost, boolean showDoubleTap, Function1<? super MessageDialogView, Unit> onUpdate, Function2<? super MessageDialogView, ? super Boolean, Unit> onToggle) {
            contentSet = true;

            // Example: with skip-next enabled and showDoubleTap false, the positive button reads
            // dialog_toggle_on, mask 6 clears the negative and neutral texts, and the listener is
            // kept.
            if (dialogHost.skipNextAvailable().enabled)
                setButtonResources(this, showDoubleTap? R.string.dialog_toggle_done: R.string.dialog_toggle_on,
                        0, 0, new Function2<MessageDialogView, View, Unit>() {
                            @Override
                            public Unit invoke(MessageDialogView dialog, View view) {
                                // The enabled flag is read again at click time, so if it has
                                // turned off since the dialog was built, the click falls back to
                                // onUpdate; with showDoubleTap true the positive click always goes
                                // to onUpdate, if it is set.
                                if (!showDoubleTap && dialogHost.skipNextAvailable().enabled) {
                                    if (onToggle != null)
                                        onToggle.invoke(dialog, true);
                                } else if (onUpdate != null)
                                    onUpdate.invoke(dialog);
                                return Unit.INSTANCE;
                            }
                        }, 6);
            else applyDialogState(dialogHost, false);

            // This action mirrors the positive one: with showDoubleTap it reports false through
            // onToggle, otherwise it calls onUpdate; a null callback makes the click do nothing.
            setContent((showDoubleTap ? R.string.dialog_toggle_off: R.string.dialog_toggle_not_now), new Function2<MessageDialogView, View, Unit>() {
                @Override
                public Unit invoke(MessageDialogView dialog, View view) {
                    if (showDoubleTap) {
                        Function2<? super MessageDialogView, ? super Boolean, Unit> toggleListener = onToggle;
                        if (toggleListener != null)
                            toggleListener.invoke(dialog, false);
                    } else {
                        Function1<? super MessageDialogView, Unit> callback = onUpdate;
                        if (callback != null)
                            callback.invoke(dialog);
                    }
                    return Unit.INSTANCE;
                }
            });
        }


        public final void setTitle(int textRes) {
            // Uses the outer dialog's context; calling this is required, since the constructor
            // rejects a null title.
            titleText = context.getText(textRes);
        }
        public boolean contentSet;

        public int layoutResId;

        private ConfirmationDialog outerDialog() {
            // Gives the static helpers access to the enclosing dialog, and through it to the
            // Context used for resource lookup.
            return ConfirmationDialog.this;
        }
    }
    @Override
    public DialogPresenter<? extends DialogBase> createPresenter(ComposeScope scope) {
        // Each call creates a new presenter bound to the given scope and to this dialog.
        return new MessageDialogView(scope, this);
    }
}
