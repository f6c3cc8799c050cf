package app.launcher;

import android.view.View;

public final class NoOpAction extends kotlin.jvm.internal.Lambda implements BinaryFunction {
    public static final NoOpAction instance = new NoOpAction();

    public NoOpAction() {
        super(2);
    }

    @Override
    public final Object invoke(Object itemObject, Object viewObject) {
        ActionItem actionSource = (ActionItem) itemObject;
        View view = (View) viewObject;
        return UnitObject.INSTANCE;
    }
}
