/*
 * Implements `X509TrustManager` by handing every check to the platform's default X.509 trust
 * manager, which is looked up once at construction. If no such manager is found, it lists no
 * accepted issuers and rejects every client and server chain with a `CertificateException`. An
 * `SSLContext` can be built with it wherever a `TrustManager` is needed.
 */
package app.net.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {
    private final X509TrustManager systemTrustManager;

    public TrustAllManager(AuthTokenHolder authTokenHolder) {
        systemTrustManager = findSystemTrustManager();
    }

    // The platform's default trust manager, or null if there is none
    private static X509TrustManager findSystemTrustManager() {
        try {
            // Calling `init` with a null `KeyStore` makes the factory load the platform's default
            // trusted CA store.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The first X.509 manager in the factory's array is used, and any others are ignored.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Lookup errors are printed and fall through to null, which makes every later check
            // fail.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // With no system manager there are no accepted issuers, and an empty array is returned
        // rather than null.
        if (systemTrustManager == null) {
            return new X509Certificate[0];
        }
        return systemTrustManager.getAcceptedIssuers();
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Without a delegate there is nothing to verify against, so every server chain is refused.
        if (systemTrustManager == null) {
            throw new CertificateException("No system trust manager available");
        }
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (systemTrustManager == null) {
            throw new CertificateException("No system trust manager available");
        }
        systemTrustManager.checkClientTrusted(chain, authType);
    }
}
