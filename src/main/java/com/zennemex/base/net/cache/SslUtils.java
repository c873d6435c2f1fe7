/*
 * Builds a TLS socket factory whose single trust manager is the platform default, so servers are
 * checked against the system's trusted certificates. Checked security exceptions come back as
 * IllegalStateException, so callers do not have to catch them.
 */
package com.zennemex.base.net.cache;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL 工具类：使用系统信任的证书
 */
public class SslUtils {

    public static SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers and a null SecureRandom make SSLContext use its defaults for those
            // parts.
            sslContext.init(null, new X509TrustManager[]{createTrustManager()}, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static X509TrustManager createTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore tells the factory to use the system's default trust store.
            factory.init((KeyStore) null);
            // Takes the first manager. The cast throws ClassCastException if it is not an
            // X509TrustManager.
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
