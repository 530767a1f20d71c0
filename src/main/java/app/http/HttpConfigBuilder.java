/*
 * Holds mutable settings that HttpConfig copies once, in its constructor. Later changes to a
 * builder do not reach a config that was already built.
 */
package app.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public final class HttpConfigBuilder {
    /**
     * Defaults to 10000, and HttpConfig uses it for both timeouts.
     */
    public int timeout = 10000;
    public SSLSocketFactory sslSocketFactory;
    public HostnameVerifier hostnameVerifier;
}
