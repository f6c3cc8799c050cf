/*
 * An action run against an ActionHost, holding an id and a priority level fixed at construction;
 * subclasses supply execute.
 */
package app.launcher;

/**
 * The first constructor argument is actionId and the second is priorityLevel. Callers must keep
 * that order.
 */
public abstract class PrioritizedAction {
    public final int priorityLevel;
    public final int actionId;
    public PrioritizedAction(final int actionId, final int priorityLevel) {
        super();
        this.priorityLevel = priorityLevel;
        this.actionId = actionId;
    }

    public abstract void execute(ActionHost host);
}
