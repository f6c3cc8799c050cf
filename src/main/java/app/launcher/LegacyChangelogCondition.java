package app.launcher;

/**
 * Whether the changelog of version 450 concerns this launcher: it concerns every installation that
 * has not seen it yet.
 */
public enum LegacyChangelogCondition implements Callback<ActionHost, Boolean> {
    INSTANCE;

    @Override
    public Boolean invoke(ActionHost host) {
        return Boolean.TRUE;
    }
}
