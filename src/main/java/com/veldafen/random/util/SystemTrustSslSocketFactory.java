/*
 * Builds an Apache HttpClient SSL socket factory whose sockets come from its own TLS SSLContext.
 * That context is set up with a single SystemTrustManager that is handed this factory, with no key
 * managers and the default random source. The truststore goes only to the parent constructor. Both
 * createSocket overrides take their sockets from the context's factory, not from the parent.
 */
package com.veldafen.random.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class SystemTrustSslSocketFactory extends SSLSocketFactory {
    /**
     * Field initializers run after super(truststore) returns, so this context already exists when
     * the constructor body initialises it.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public SystemTrustSslSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        SystemTrustManager tm = new SystemTrustManager(this);
        sslContext.init(null, new TrustManager[] { tm }, null);
    }

    public final Socket createSocket() throws IOException {
        return this.sslContext.getSocketFactory().createSocket();
    }

    public final Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
        return this.sslContext.getSocketFactory().createSocket(socket, host,
				port, autoClose);
    }
}
