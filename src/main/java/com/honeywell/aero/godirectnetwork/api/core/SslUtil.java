/*
 * Sets the process-wide default TLS socket factory and hostname verifier for HttpsURLConnection.
 * The socket factory uses a SystemDelegatingTrustManager, and the verifier adds extra accepted
 * host names to what the platform verifier accepts. Call it before opening HttpsURLConnections
 * that need these defaults.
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
            // A null key-manager array means no client certificate is offered.
            sslContext.init(null, trustAllCerts, new java.security.SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
            // The previous default is captured before it is replaced, so the new verifier can
            // delegate to it.
            final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            // Hosts are checked by the platform verifier, or accepted by matching their name against known devices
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
                    // Matching is done on the original hostname, while the later checks use the
                    // lower-cased copy.
                    if (hostConfig.matchesHost(hostname)) {
                        return true;
                    } else if (host.indexOf('.') < 0 && host.contains("sdr")) {
                        return true;
                    } else if (host.equals("192.168.0.1")) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        } catch (Exception e) {
            // Do nothing
        }
    }
}
