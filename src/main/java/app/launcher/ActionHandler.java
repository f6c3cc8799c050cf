/*
 * A contract for handling an action against a target with its arguments.
 */
package app.launcher;

public interface ActionHandler extends ActionLike {
    void handle(ActionTarget actionTarget, ActionSpec.Args args);
}
