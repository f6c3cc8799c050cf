/*
 * Evaluates each release comparison once, when the class is initialized, so callers test a
 * constant boolean before using newer platform calls.
 */
package app.launcher;

import android.os.Build;

/**
 * One flag per Android API level that the code checks before using newer platform calls.
 */
public final class SdkLevels {
    /**
     * Each flag holds on its own release and every later one: on API 28, atLeastP and all earlier
     * flags are true, while atLeastQ and atLeastR are false.
     */
    public static final boolean atLeastLMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    public static final boolean atLeastM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean atLeastN = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    public static final boolean atLeastNMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    public static final boolean atLeastO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    public static final boolean atLeastP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    public static final boolean atLeastQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    public static final boolean atLeastR = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
}
