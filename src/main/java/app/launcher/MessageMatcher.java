/*
 * Decides whether a messaging message matches, given whether it is a mirror model.
 */
package app.launcher;

public interface MessageMatcher {
    boolean matches(MessagingMessage model, boolean isMirrorModel);
}
