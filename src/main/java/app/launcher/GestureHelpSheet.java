package app.launcher;

public final class GestureHelpSheet extends kotlin.jvm.internal.Lambda implements Callback {
    /**
     * One shared instance holds no state and is reused every time the gesture help dialog is
     * shown.
     */
    public static final GestureHelpSheet INSTANCE = new GestureHelpSheet();

    public GestureHelpSheet() {
        super(1);
    }

    @Override
    public Object invoke(Object p1) {
        ConfirmationDialog.Builder dialog = (ConfirmationDialog.Builder) p1;
        dialog.setTitle(2131820737);
        ConfirmationDialog.Builder.setMessageResource(dialog, 2131820736, false, 2);
        ConfirmationDialog.Builder.setButtonResources(dialog, 2131820653, 0, 0, ButtonAction.INSTANCE, 6);
        dialog.setContent(2131820640, null);
        return UnitObject.INSTANCE;
    }
}
