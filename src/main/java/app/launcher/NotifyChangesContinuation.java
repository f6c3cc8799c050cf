package app.launcher;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * Coroutine body that forwards one PendingChanges batch to receiver.owner.
 */
public final class NotifyChangesContinuation extends SuspendLambda implements BinaryFunction<Object, Object, Object> {
    public final ChangeScope $receiver;
    public final PendingChanges $this_notifyChangesAsync;

    public NotifyChangesContinuation(ChangeScope receiver, PendingChanges pendingChanges, Continuation continuation) {
        super(2, continuation);
        this.$receiver = receiver;
        this.$this_notifyChangesAsync = pendingChanges;
    }

    @Override
    public final Continuation create(Object obj, Continuation<?> completion) {
        // Builds a fresh instance bound to the new completion. It shares the same receiver and
        // pending changes.
        return new NotifyChangesContinuation(this.$receiver, this.$this_notifyChangesAsync, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Continuation continuation = (Continuation) obj2;
        ChangeScope receiver = this.$receiver;
        PendingChanges pendingChanges = this.$this_notifyChangesAsync;
        if (continuation != null) {
            continuation.getContext();
        }
        UnitObject unit = UnitObject.INSTANCE;
        kotlin.ResultKt.throwOnFailure(unit);
        List added = pendingChanges.added;
        List updated = pendingChanges.updated;
        List removed = pendingChanges.removed;
        String message = "Item info changed. Added: " + added + " Updated: " + updated + " Removed: "
                + removed;
        // notifyChanges is called only when at least one of the three lists has entries. An
        // entirely empty batch notifies no one.
        if (!added.isEmpty() || !updated.isEmpty() || !removed.isEmpty()) {
            receiver.owner.onChanged(added, updated, removed);
        }
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        ChangeScope receiver = this.$receiver;
        PendingChanges pendingChanges = this.$this_notifyChangesAsync;
        List added = pendingChanges.added;
        List updated = pendingChanges.updated;
        List removed = pendingChanges.removed;
        String message = "Item info changed. Added: " + added + " Updated: " + updated + " Removed: "
                + removed;
        if (!added.isEmpty() || !updated.isEmpty() || !removed.isEmpty()) {
            receiver.owner.onChanged(added, updated, removed);
        }
        return UnitObject.INSTANCE;
    }
}
