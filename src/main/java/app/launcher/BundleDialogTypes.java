/*
 * Pairs each dialog type with the string resources for its title and message; ONBOARDING is the
 * only type.
 */
package app.launcher;

/**
 * The explanations that the onboarding cards of the settings open.
 */
public enum BundleDialogTypes {
    ONBOARDING(R.string.onboarding_settings_title, R.string.onboarding_settings_message);

    public final int titleRes, messageRes;

    BundleDialogTypes(int titleRes, int messageRes) {
        this.titleRes = titleRes;
        this.messageRes = messageRes;
    }
}
