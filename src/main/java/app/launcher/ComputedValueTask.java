package app.launcher;

public final class ComputedValueTask extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
  public final CertificateSource owner;
  public final ValueProvider provider;
  public final ConfigHolder config;

  public ComputedValueTask(CertificateSource owner, ValueProvider provider, ConfigHolder config) {
    super(0);
    this.owner = owner;
    this.provider = provider;
    this.config = config;
  }

  @Override
  public Object invoke() {
    // Calls the provider on every computation, then fetches through the owner's store with the
    // config's hostname.
    return owner.store.fetch(this.provider.get(), this.config.settings.hostname);
  }
}
