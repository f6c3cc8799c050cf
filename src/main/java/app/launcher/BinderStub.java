package app.launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class BinderStub extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        // Returns null, so this stub hands no IBinder to callers.
        return null;
    }
}
