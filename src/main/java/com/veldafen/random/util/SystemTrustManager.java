/*
 * Trust manager that hands every client and server certificate check and the accepted-issuer list
 * to the platform's default X509 trust manager, found once in the constructor; if none exists,
 * construction throws KeyStoreException.
 */
package com.veldafen.random.util;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class SystemTrustManager implements X509TrustManager {

	SystemTrustManager(SystemTrustSslSocketFactory socketFactory)
			throws NoSuchAlgorithmException, KeyStoreException {
		owner = socketFactory;
		platformTrustManager = findPlatformTrustManager();
	}

	// 使用系统默认的证书校验
	private static X509TrustManager findPlatformTrustManager()
			throws NoSuchAlgorithmException, KeyStoreException {
		TrustManagerFactory factory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory use the platform's default trusted certificates.
		factory.init((KeyStore) null);
		// The first X509TrustManager among the factory's managers is the one used.
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				return (X509TrustManager) manager;
			}
		}
		throw new KeyStoreException("No X509TrustManager available");
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		// Checks pass or throw CertificateException exactly as the platform manager decides.
		platformTrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		platformTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		return platformTrustManager.getAcceptedIssuers();
	}

	final SystemTrustSslSocketFactory owner;
	private final X509TrustManager platformTrustManager;
}
