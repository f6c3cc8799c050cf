package app.launcher;

/**
 * The first constructor argument is actionId and the second is priorityLevel. Callers must keep
 * that order.
 */
public abstract class PrioritizedAction {
    public final int priorityLevel;
    public final int actionId;
    public PrioritizedAction(final int n, final int n2) {
        super();
        this.priorityLevel = n2;
        this.actionId = n;
    }

    public abstract void execute(ActionHost actionContext);
}
