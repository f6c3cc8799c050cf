/*
 * An immutable value holding the five fields of an installation response, read through the
 * base-class getters. equals and hashCode cover all five fields and accept nulls in any of them.
 */
package app.launcher;

public final class InstallationResponse
extends InstallationResponseBase {
    public final String uri;
    public final String fid;
    public final String refreshToken;
    public final AuthToken authToken;
    public final ResponseCode responseCode;

    public InstallationResponse(String uri, String fid, String refreshToken, AuthToken authToken, ResponseCode responseCode) {
        this.uri = uri;
        this.fid = fid;
        this.refreshToken = refreshToken;
        this.authToken = authToken;
        this.responseCode = responseCode;
    }

    @Override
    public String getUri() {
        return this.uri;
    }

    @Override
    public String getFid() {
        return this.fid;
    }

    @Override
    public String getRefreshToken() {
        return this.refreshToken;
    }

    @Override
    public AuthToken getAuthToken() {
        return this.authToken;
    }

    @Override
    public ResponseCode getResponseCode() {
        return this.responseCode;
    }

    public String toString() {
        // The fields are written in declaration order, and the values are shown as they are,
        // including the tokens.
        StringBuilder stringBuilder = new StringBuilder("InstallationResponse{uri=").append(this.uri).append(", fid=").append(this.fid).append(", refreshToken=").append(this.refreshToken).append(", authToken=").append(this.authToken).append(", responseCode=").append(this.responseCode);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        // Any InstallationResponseBase can compare equal, because the other side is read only
        // through its getters and not its class.
        if (object instanceof InstallationResponseBase) {
            InstallationResponseBase other = (InstallationResponseBase)object;
            // A null field matches only a null getter result. A non-null field is compared with
            // equals.
            if ((this.uri == null ? other.getUri() == null : this.uri.equals(other.getUri()))
                    && (this.fid == null ? other.getFid() == null : this.fid.equals(other.getFid()))
                    && (this.refreshToken == null ? other.getRefreshToken() == null : this.refreshToken.equals(other.getRefreshToken()))
                    && (this.authToken == null ? other.getAuthToken() == null : this.authToken.equals(other.getAuthToken()))
                    && (this.responseCode == null ? other.getResponseCode() == null : this.responseCode.equals(other.getResponseCode()))) {
                return true;
            }
            return false;
        }
        return false;
    }

    public int hashCode() {
        // The hash starts from the uri hash XORed with 1000003 and multiplied by 1000003. Each
        // later field is XORed in and multiplied again, and the last is XORed without a multiply.
        // A null field adds 0. int overflow wraps silently, which keeps the result in range.
        int hash = ((this.uri == null ? 0 : this.uri.hashCode()) ^ 1000003) * 1000003;
        hash = (hash ^ (this.fid == null ? 0 : this.fid.hashCode())) * 1000003;
        hash = (hash ^ (this.refreshToken == null ? 0 : this.refreshToken.hashCode())) * 1000003;
        hash = (hash ^ (this.authToken == null ? 0 : this.authToken.hashCode())) * 1000003;
        return hash ^ (this.responseCode != null ? this.responseCode.hashCode() : 0);
    }
}
