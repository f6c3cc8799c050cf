// Stand-in for Google DataTransport (not served here): the request and the response of its HTTP
// upload backend.
package app.launcher;

import java.net.URL;

public final class HttpBackend {
    public static final class HttpRequest {
        public final URL url;
        public final Object requestBody;
        public final String apiKey;

        public HttpRequest(URL url, Object requestBody, String apiKey) {
            this.url = url;
            this.requestBody = requestBody;
            this.apiKey = apiKey;
        }
    }

    /**
     * redirectUrl is set when the server answered with a redirect, null otherwise.
     */
    public static final class HttpResponse {
        public final URL redirectUrl;

        public HttpResponse(URL redirectUrl) {
            this.redirectUrl = redirectUrl;
        }
    }
}
