package com.honeywell.aero.godirectnetwork.api.requests.ids;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Delegates certificate trust judgment to the default `TrustManager` in the system,
 * making sure that the supplied chain builds a valid chain to a trusted root.
 */

public class SystemDelegatingTrustManager implements javax.net.ssl.X509TrustManager {
    private final X509TrustManager delegate;

    public SystemDelegatingTrustManager() throws KeyStoreException, NoSuchAlgorithmException {
        TrustManagerFactory tmf;
        tmf = TrustManagerFactory.getInstance("X509");
        // A null KeyStore makes the factory use the platform's default trusted roots.
        tmf.init((KeyStore) null);
        // Assumes the first manager the factory returns is an X509TrustManager; otherwise the cast
        // throws.
        delegate = (X509TrustManager) tmf.getTrustManagers()[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {/* no-op */ }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            // Every exception, runtime ones included, is wrapped so that callers only ever see
            // CertificateException.
            delegate.checkServerTrusted(chain, authType);
        } catch (Exception ex){
            // didn't build valid path to a root CA
            throw new CertificateException("Certificate is not valid or trusted", ex);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }


}
