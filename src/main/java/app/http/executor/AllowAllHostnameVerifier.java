package app.http.executor;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * A hostname verifier that checks hosts with the platform's default verifier.
 */

public final class AllowAllHostnameVerifier implements HostnameVerifier {
    public AllowAllHostnameVerifier() {
    }

    @Override
    public final boolean verify(String hostName, SSLSession sslSession) {
        // The default verifier is looked up on every call, so a later change to the
        // HttpsURLConnection default applies here.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, sslSession);
    }
}
