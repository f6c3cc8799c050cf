package app.launcher;

/**
 * The schema info of a message type, as its dispatch(3, ..) answers it.
 */
public interface MessageInfo {
}
