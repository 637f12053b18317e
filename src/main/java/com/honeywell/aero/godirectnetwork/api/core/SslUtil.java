/*
 * Replaces the JVM-wide default SSL socket factory and hostname verifier for later
 * HttpsURLConnection use. The factory comes from an SSL context built on a
 * SystemDelegatingTrustManager. The verifier first asks the previous default verifier; failing
 * that, it accepts a few other names only when the certificate would pass that verifier for a
 * HostConfig host. Setup exceptions are swallowed.
 */
package com.honeywell.aero.godirectnetwork.api.core;

import com.honeywell.aero.godirectnetwork.api.HostConfig;
import com.honeywell.aero.godirectnetwork.api.requests.ids.SystemDelegatingTrustManager;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SslUtil {

    public static void installTrustManager() {
        try {
            final TrustManager[] trustAllCerts = new TrustManager[]{new SystemDelegatingTrustManager()};

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key managers mean no client certificate is offered.
            sslContext.init(null, trustAllCerts, new java.security.SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
            // Captured before replacement, so the new verifier delegates to the earlier default
            // rather than to itself.
            final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            // Hosts are checked by the platform verifier; a known device reached by another name (its address,
            // a local name) must present a certificate that the platform verifier accepts for a built-in host
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {

                @Override
                public boolean verify(String hostname, SSLSession session) {
                    if (hostname == null) {
                        return false;
                    }
                    if (platformVerifier != null && platformVerifier.verify(hostname, session)) {
                        return true;
                    }
                    HostConfig hostConfig = HostConfig.getInstance();
                    String host = hostname.toLowerCase();
                    // The fallback covers names HostConfig matches, dotless names containing "sdr"
                    // after lower-casing (for example "SDR-1"), and the literal address
                    // 192.168.0.1. Every other name is rejected.
                    if (hostConfig.matchesHost(hostname)) {
                        return certifiesBuiltInHost(session);
                    } else if (host.indexOf('.') < 0 && host.contains("sdr")) {
                        return certifiesBuiltInHost(session);
                    } else if (host.equals("192.168.0.1")) {
                        return certifiesBuiltInHost(session);
                    } else {
                        return false;
                    }
                }

                private boolean certifiesBuiltInHost(SSLSession session) {
                    // Accepts on the first built-in host the platform verifier passes for this
                    // session. Returns false if none pass or no platform verifier was captured.
                    for (String builtIn : HostConfig.getInstance().getHosts()) {
                        if (platformVerifier != null && platformVerifier.verify(builtIn, session)) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            // Do nothing
        }
    }
}
