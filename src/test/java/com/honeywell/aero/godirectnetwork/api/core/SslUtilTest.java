package com.honeywell.aero.godirectnetwork.api.core;

import static org.junit.Assert.assertFalse;

import com.honeywell.aero.godirectnetwork.api.HostConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * The host check that the app installs at its start: a device reached by its discovered address, a
 * local name or the router's usual address passes only with a certificate for a built-in host.
 */
@RunWith(RobolectricTestRunner.class)
public class SslUtilTest {

    /** A self-signed certificate for other.example, a host the app does not know. */
    private static final String OTHER_HOST =
            "-----BEGIN CERTIFICATE-----\n"
            + "MIIBYTCCAQigAwIBAgIJANrjazNFBCJ+MAoGCCqGSM49BAMCMBgxFjAUBgNVBAMT\n"
            + "DW90aGVyLmV4YW1wbGUwHhcNMjYxMjE4MDMzOTEyWhcNMzYxMjE1MDMzOTEyWjAY\n"
            + "MRYwFAYDVQQDEw1vdGhlci5leGFtcGxlMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcD\n"
            + "QgAErx5uhjDv5TmZn1GW8wHw+WcBl8aWLMu7R2cXFuvDk/ILoWqNUOLzBJFUEOx4\n"
            + "Q3/JHrL1cTdV/9ihu8GA9grzzaM7MDkwHQYDVR0OBBYEFPD6I7hvTYWvL1M8LgYu\n"
            + "f9d8yeAKMBgGA1UdEQQRMA+CDW90aGVyLmV4YW1wbGUwCgYIKoZIzj0EAwIDRwAw\n"
            + "RAIgN0kb2pI4BhnG7QaLuPZgonMJVukcEq0chBmMzg2yVnACIDdx/1xYjbpajFBZ\n"
            + "EVNrFEb+okJ88TjiJfCALAbHZNmf\n"
            + "-----END CERTIFICATE-----\n";

    @Test
    public void aDeviceNameDoesNotPassACertificateForAnotherHost() throws Exception {
        Certificate other = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(OTHER_HOST.getBytes(StandardCharsets.US_ASCII)));
        SSLSession session = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SSLSession.class},
                (proxy, method, args) -> method.getName().equals("getPeerCertificates") ? new Certificate[] {other} : null);
        HostConfig.getInstance().setHost("10.0.0.7");
        HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();

        assertFalse(verifier.verify("10.0.0.7", session));
        assertFalse(verifier.verify("sdr", session));
        assertFalse(verifier.verify("192.168.0.1", session));
    }
}
