/*
 * Records every dispatched payload in the history and queues select events for later handling,
 * including the select event carried inside a toggle.
 */
package app.launcher;

public class ActionDispatcher implements Message {

  public final ActionHistory<Message.Payload> history = new ActionHistory<>();

  public final java.util.ArrayDeque<Message.Payload.SelectEvent> pendingActions = new java.util.ArrayDeque<>();

  public ActionDispatcher() {
    dispatch(Message.INITIAL_PAYLOAD);
  }

  public void dispatch(Message.Payload action) {
    history.add(action);
    if (action instanceof Message.Payload.SelectEvent) {
      pendingActions.add((Message.Payload.SelectEvent) action);
    } else if (action instanceof Message.Payload.ToggleEvent) {
      Message.Payload.ToggleEvent toggle = (Message.Payload.ToggleEvent) action;
      // ArrayDeque rejects null, so a toggle with no value throws here after it is already
      // recorded in history.
      pendingActions.offer(toggle.value);
    }
  }
}
