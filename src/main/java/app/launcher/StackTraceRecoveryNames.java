/*
 * Resolves two class names once, when the class loads. Each is the canonical name of a looked-up
 * class, or a fixed coroutine class name when that lookup throws. Both fields are final and are
 * set only in the static initializer.
 */
package app.launcher;

public final class StackTraceRecoveryNames {
    public static final String BASE_CONTINUATION_NAME;
    public static final String STACK_TRACE_RECOVERY_NAME;

    // Each name falls back to a fixed value when the class lookup fails.
    static {
        Object recoveryName;
        Object continuationName;
        // Catching Throwable makes any lookup error use the fallback, not only
        // ClassNotFoundException.
        try {
            continuationName = Class.forName("b.wqE2n3I6uGBSUpZX9V1").getCanonicalName();
        } catch (Throwable e) {
            // The Failure serves only as a marker, which the instanceof test below checks.
            continuationName = new kotlin.Result.Failure(e);
        }
        // A lookup that did not fail gives the looked-up name. Otherwise the literal
        // name is used.
        BASE_CONTINUATION_NAME = !(continuationName instanceof kotlin.Result.Failure) ? (String) continuationName : "kotlin.coroutines.jvm.internal.BaseContinuationImpl";
        try {
            recoveryName = Class.forName("b.I7XbZYUiaO").getCanonicalName();
        } catch (Throwable e) {
            recoveryName = new kotlin.Result.Failure(e);
        }
        // Same rule as above. A found class with no canonical name gives null here, not the
        // literal.
        STACK_TRACE_RECOVERY_NAME = !(recoveryName instanceof kotlin.Result.Failure) ? (String) recoveryName : "kotlinx.coroutines.internal.StackTraceRecoveryKt";
    }
}
