/*
 * Coroutine body that reports a PendingChanges snapshot to the owner of a ChangeScope. create
 * builds a fresh copy bound to a new completion. Both invoke and invokeSuspend read the added,
 * updated and removed lists and call owner.onChanged only when at least one of them is non-empty.
 * invoke runs this body directly, without resuming through invokeSuspend.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class NotifyChangesContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChangeScope scope;
    public final PendingChanges changes;

    public NotifyChangesContinuation(ChangeScope receiver, PendingChanges pendingChanges, Continuation continuation) {
        // Arity 2 matches Function2; the continuation passed up is the completion that the
        // coroutine machinery resumes when the body finishes.
        super(2, continuation);
        this.scope = receiver;
        this.changes = pendingChanges;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        // Captures the same scope and changes in a new instance for each start; the value argument
        // is not used.
        return new NotifyChangesContinuation(this.scope, this.changes, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        Continuation continuation = (Continuation) completion;
        ChangeScope receiver = this.scope;
        PendingChanges pendingChanges = this.changes;
        if (continuation != null) {
            continuation.getContext();
        }
        Unit unit = Unit.INSTANCE;
        // Unit is never a Result.Failure, so this check cannot throw here.
        kotlin.ResultKt.throwOnFailure(unit);
        List added = pendingChanges.added;
        List updated = pendingChanges.updated;
        List removed = pendingChanges.removed;
        String message = "Item info changed. Added: " + added + " Updated: " + updated + " Removed: "
                + removed;
        // Empty change sets are skipped so the owner is not notified when nothing changed; for
        // example, added=[], updated=[x], removed=[] still calls onChanged.
        if (!added.isEmpty() || !updated.isEmpty() || !removed.isEmpty()) {
            receiver.owner.onChanged(added, updated, removed);
        }
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result delivered on resume is rethrown here, before any list is read.
        kotlin.ResultKt.throwOnFailure(result);
        ChangeScope receiver = this.scope;
        PendingChanges pendingChanges = this.changes;
        List added = pendingChanges.added;
        List updated = pendingChanges.updated;
        List removed = pendingChanges.removed;
        String message = "Item info changed. Added: " + added + " Updated: " + updated + " Removed: "
                + removed;
        if (!added.isEmpty() || !updated.isEmpty() || !removed.isEmpty()) {
            receiver.owner.onChanged(added, updated, removed);
        }
        return Unit.INSTANCE;
    }
}
