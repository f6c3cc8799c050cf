/*
 * Holds a replaceable Store whose fetch takes a chain and a host and returns an untyped result.
 */
package app.launcher;

/**
 * Where a TLS connection gets its cleaned certificate chain: the store fetches it for a chain
 * and a host.
 */
public class CertificateSource {
    public Store store;

    public interface Store {
        Object fetch(Object chain, Object host);
    }
}
