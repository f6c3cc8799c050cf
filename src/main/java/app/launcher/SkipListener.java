/*
 * onSkip clears the controller's reference to this listener and its flag 64. It then subscribes
 * the controller itself to ONBOARDING_BUNDLE on the host's event bus.
 */
package app.launcher;

/**
 * Told when the onboarding prompt is closed: the onboarding goes on through its cards, starting
 * with the bundle card.
 */
public final class SkipListener {
    public final ActionHost host;

    public SkipListener(ActionHost host) {
        this.host = host;
    }

    public void onSkip() {
        final OnboardingController onboarding = host.options;
        onboarding.skipListener = null;
        onboarding.setFlag(64L, false);
        host.eventBus.subscribe(LauncherEvent.ONBOARDING_BUNDLE, onboarding);
    }
}
