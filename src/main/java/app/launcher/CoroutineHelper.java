/*
 * Lets Java code start a coroutine and build a module of bindings with the defaults filled in
 * here.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * The two calls that Java code makes in Kotlin's default-argument form, which javac cannot reach.
 */
public final class CoroutineHelper {
    /**
     * launch(scope, context, start, block) with defaults; mask bit 1 means the default context.
     */
    public static Job launch(CoroutineScope scope, CoroutineContext context, int start, Function2 block, int mask, Object unused) {
        // Mask bit 1 or a null context gives EmptyCoroutineContext, so only the scope's own
        // context applies. Mask 0 with a non-null context passes that context through.
        final CoroutineContext launchContext = (mask & 1) != 0 || context == null ? EmptyCoroutineContext.INSTANCE : context;
        // CoroutineStart.DEFAULT schedules the block at once.
        return BuildersKt.launch(scope, launchContext, CoroutineStart.DEFAULT, block);
    }

    /**
     * A module of bindings: the declaration callback registers them into the new module.
     */
    public static ModuleScope createModuleScope(boolean createdAtStart, boolean override, Function1 declaration, int mask) {
        final ModuleScope module = new ModuleScope(createdAtStart, override);
        // Runs before the return, so the module already holds its bindings when the caller gets
        // it.
        declaration.invoke(module);
        return module;
    }
}
