package app.launcher;

import android.os.Build;

/**
 * One flag per Android API level that the code checks before using newer platform calls.
 */
public final class SdkLevels {
    public static final boolean atLeastLMr1 = Build.VERSION.SDK_INT >= 22;
    public static final boolean atLeastM = Build.VERSION.SDK_INT >= 23;
    public static final boolean atLeastN = Build.VERSION.SDK_INT >= 24;
    public static final boolean atLeastNMr1 = Build.VERSION.SDK_INT >= 25;
    public static final boolean atLeastO = Build.VERSION.SDK_INT >= 26;
    public static final boolean atLeastP = Build.VERSION.SDK_INT >= 28;
    public static final boolean atLeastQ = Build.VERSION.SDK_INT >= 29;
    public static final boolean atLeastR = Build.VERSION.SDK_INT >= 30;
}
