/*
 * Defines a payload hierarchy: SelectEvent can be subclassed, ToggleEvent is final and wraps one
 * SelectEvent, possibly null, and INITIAL_PAYLOAD is a bare base Payload.
 */
package app.launcher;

/**
 * The actions an ActionDispatcher takes: a select event, or a toggle that carries one.
 */
public interface Message {
    Payload INITIAL_PAYLOAD = new Payload();

    class Payload {
        public static class SelectEvent extends Payload {
        }

        public static final class ToggleEvent extends Payload {
            public final SelectEvent value;

            public ToggleEvent(SelectEvent value) {
                this.value = value;
            }
        }
    }
}
