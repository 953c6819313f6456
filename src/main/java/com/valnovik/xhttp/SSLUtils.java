package com.valnovik.xhttp;

import com.blankj.utilcode.util.Utils;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS settings for the downloaders' HttpsURLConnections: trust the app's own (self-signed)
 * certificate, the same assets/solviza.pem that EasyHttpManager loads, or the system's
 * certificates when the app ships none.
 */
public class SSLUtils {
    private static final String CERTIFICATE_ASSET = "solviza.pem";

    /** Checks host names the system's way, unless the app ships its own certificate, whose self-signed name need not match. */
    public static HostnameVerifier unSafeHostnameVerifier = (hostname, session) ->
            hasAppCertificate() || HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);

    private static boolean hasAppCertificate() {
        try {
            String[] assets = Utils.getApp().getAssets().list("");
            return assets != null && java.util.Arrays.asList(assets).contains(CERTIFICATE_ASSET);
        } catch (Exception e) {
            return false;
        }
    }

    /** The socket factory, or null when TLS cannot be set up. */
    public static SSLSocketFactory getSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, appTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Trust managers for the bundled certificate, or null (system defaults) without one. */
    private static TrustManager[] appTrustManagers() throws Exception {
        String[] assets = Utils.getApp().getAssets().list("");
        if (assets == null || !java.util.Arrays.asList(assets).contains(CERTIFICATE_ASSET)) {
            return null;
        }
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        try (InputStream in = Utils.getApp().getAssets().open(CERTIFICATE_ASSET)) {
            int i = 0;
            for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                keyStore.setCertificateEntry("app" + i++, certificate);
            }
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        return factory.getTrustManagers();
    }
}
