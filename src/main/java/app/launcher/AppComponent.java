/*
 * Holds the chain cleaner used when certificates are pinned; it is fixed at construction and may
 * be null.
 */
package app.launcher;

import okhttp3.internal.tls.CertificateChainCleaner;

/**
 * The certificate pinner's settings: the cleaner that trims a server's chain to the trusted one,
 * or null to check the chain as the server sent it.
 */
public final class AppComponent {
    public final CertificateChainCleaner certificateFilter;

    public AppComponent(CertificateChainCleaner certificateFilter) {
        this.certificateFilter = certificateFilter;
    }
}
