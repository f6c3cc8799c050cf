/*
 * Example: Integer 3 with kind 3 is true. Long 3L or null is false.
 */
package app.launcher;

/**
 * Reads the adapter's partial-update payloads: each is a kind number.
 */
public final class ValueUtils {
    public static boolean isPayloadType(Object payload, int kind) {
        return payload instanceof Integer && (Integer) payload == kind;
    }
}
