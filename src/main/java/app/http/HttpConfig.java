/*
 * Collects connection settings from an HttpConfigBuilder and acts as the starting point for
 * requests. post() creates an HttpRequest that shares this config and uses the POST method.
 */
package app.http;

import app.http.core.HttpMethod;
import app.http.request.HttpRequest;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class HttpConfig {
    public int connectTimeout;// 链接时间
    public int readTimeout;
    public SSLSocketFactory sslSocketFactory;
    public HostnameVerifier hostnameVerifier;


    public HttpConfig(HttpConfigBuilder builder) {
        // A single builder timeout sets both the connect and the read timeout, so the two always
        // start out equal.
        connectTimeout = readTimeout = builder.timeout;
        this.sslSocketFactory = builder.sslSocketFactory;
        this.hostnameVerifier = builder.hostnameVerifier;
    }

    public HttpRequest post(){
        return new HttpRequest(this, HttpMethod.POST);
    }


}
