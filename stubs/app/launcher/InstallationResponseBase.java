// Stand-in for Firebase Installations (not served here): the answer of the
// installations service.
package app.launcher;

public abstract class InstallationResponseBase {
    public abstract String getUri();

    public abstract String getFid();

    public abstract String getRefreshToken();

    public abstract AuthToken getAuthToken();

    public abstract ResponseCode getResponseCode();
}
