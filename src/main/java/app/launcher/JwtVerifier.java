/*
 * Holds only the material a check needs. KeyInfo pairs the expected device id with the public key,
 * both fixed at construction.
 */
package app.launcher;

import java.security.PublicKey;

/**
 * Checks the backend's signed tokens; KeyInfo is what a token is checked against.
 */
public final class JwtVerifier {
    /**
     * did: the device id the token must name; publicKey: the backend's RSA key for the signature.
     */
    public static final class KeyInfo {
        public final String did;
        public final PublicKey publicKey;

        public KeyInfo(String did, PublicKey publicKey) {
            this.did = did;
            this.publicKey = publicKey;
        }
    }
}
