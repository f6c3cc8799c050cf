/*
 * invoke ignores the host and always answers true, so the condition holds for every host; INSTANCE
 * is the enum's only value.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;

/**
 * Whether the changelog of version 460 concerns this launcher: it concerns every installation that
 * has not seen it yet.
 */
public enum ModernChangelogCondition implements Function1<ActionHost, Boolean> {
    INSTANCE;

    @Override
    public Boolean invoke(ActionHost host) {
        return Boolean.TRUE;
    }
}
