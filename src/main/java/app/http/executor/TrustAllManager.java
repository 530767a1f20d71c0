/*
 * An X509TrustManager that forwards every check to the platform's default trust manager. That
 * default comes from the default TrustManagerFactory initialised with a null KeyStore, which loads
 * the system's default trust roots. Certificate rejections are rethrown as unchecked
 * IllegalArgumentException, so check methods declare no checked exception.
 */
package app.http.executor;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A trust manager that checks certificates against the platform's default root certificate authorities.
 */

public final class TrustAllManager implements X509TrustManager {
    private final X509TrustManager delegate;

    /**
     * The delegate is looked up once per instance. If no default trust manager can be found,
     * construction fails with IllegalStateException.
     */
    public TrustAllManager() {
        delegate = defaultTrustManager();
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
        try {
            delegate.checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            // The CertificateException is kept as the cause, so callers can still see why the
            // chain was rejected.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) {
        try {
            delegate.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // Returns the first X509TrustManager the factory offers. If there is none, the method
            // falls through to the exception below.
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            // Errors from the factory, such as an unavailable algorithm, are wrapped so the caller
            // sees an unchecked failure.
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no default X509TrustManager");
    }
}
