package app.launcher;

public final class StackTraceRecoveryNames {
    public static final String BASE_CONTINUATION_NAME;
    public static final String STACK_TRACE_RECOVERY_NAME;

    // Each name falls back to a fixed value when the class lookup fails.
    static {
        Object obj;
        Object obj2;
        // Catching Throwable makes any lookup error use the fallback, not only
        // ClassNotFoundException.
        try {
            obj2 = Class.forName("b.wqE2n3I6uGBSUpZX9V1").getCanonicalName();
        } catch (Throwable th) {
            obj2 = new kotlin.Result.Failure(th);
        }
        String str3 = "kotlin.coroutines.jvm.internal.BaseContinuationImpl";
        // failureOrNull is null only on success, so the looked-up name wins. Otherwise the literal
        // name is used.
        BASE_CONTINUATION_NAME = !(obj2 instanceof kotlin.Result.Failure) ? (String) obj2 : str3;
        try {
            obj = Class.forName("b.I7XbZYUiaO").getCanonicalName();
        } catch (Throwable th2) {
            obj = new kotlin.Result.Failure(th2);
        }
        String str4 = "kotlinx.coroutines.internal.StackTraceRecoveryKt";
        STACK_TRACE_RECOVERY_NAME = !(obj instanceof kotlin.Result.Failure) ? (String) obj : str4;
    }
}
