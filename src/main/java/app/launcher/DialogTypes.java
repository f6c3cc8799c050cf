/*
 * Each constant pairs a title string resource with a message string resource, both kept in public
 * final int fields.
 */
package app.launcher;

/**
 * The explanations that the onboarding cards open.
 */
public enum DialogTypes {
    ONBOARDING(R.string.onboarding_alphabet_title, R.string.onboarding_alphabet_message);

    public final int titleRes, messageRes;

    DialogTypes(int titleRes, int messageRes) {
        this.titleRes = titleRes;
        this.messageRes = messageRes;
    }
}
