package app.launcher;

/**
 * The pop-ups explanation's button: the dialog closes by itself, there is nothing else to do.
 */
public final class PopUpsConfirmAction implements BinaryFunction<MessageDialogView, android.view.View, UnitObject> {
    public final Object owner;

    public PopUpsConfirmAction(Object owner) {
        this.owner = owner;
    }

    @Override
    public UnitObject invoke(MessageDialogView dialog, android.view.View view) {
        return UnitObject.INSTANCE;
    }
}
