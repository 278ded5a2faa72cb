/*
 * Fetches an update descriptor with an HTTP GET, has a native library decrypt it, writes the plain
 * text to external storage and reads it back as key=value lines into a VersionUpdateInfo.
 * getInstance builds one shared instance that holds a Context and a SessionManager, whose access
 * token goes into each request's Authorization header. checkUpdate builds the query URL, and
 * executeGet sends it through the static client that createHttpClient creates once. newHttpClient
 * sets up that client's pooled connections. A failure at any step ends in a null result.
 */
package com.veldafen.util;

import android.content.Context;

import com.veldafen.random.data.IdleConnectionReaper;
import com.veldafen.random.entity.VersionUpdateInfo;
import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class CommunicateProtocol {

	/**
	 * Set by the first getInstance call; the Context passed to later calls is ignored.
	 */
	private static CommunicateProtocol instance = null;
	private SessionManager authManager = null;
	private Context context = null;
	/**
	 * Built on the first createHttpClient call and reused for every later request.
	 */
	public static HttpClient httpClient = null;

	/**
	 * Calling this when the library failed to load throws UnsatisfiedLinkError, which checkUpdate
	 * catches, so the update check yields null.
	 */
	private static native String decryptCipher(String key, String cipherText,
			int bufferLen);

	static {
		// A failed load is swallowed so the class still initialises; the failure only shows when
		// decryptCipher is called.
		try {
			System.loadLibrary("native-decrypt-jni");
		} catch (UnsatisfiedLinkError e) {
			Utility.noOp();
		}
	}

	public static CommunicateProtocol getInstance(Context cx) {
		if (instance == null) {
			instance = new CommunicateProtocol(cx);
		}
		return instance;
	}

	private CommunicateProtocol(Context context) {
		this.context = context;
		this.authManager = SessionManager.getInstance(this.context);
	}

	/**
	 * Queries the update server, decrypts its answer and parses the update
	 * info from it.
	 * 
	 * @return the parsed update info, or null on any failure
	 */
	public final VersionUpdateInfo checkUpdate(final String licenseCode,
			final String orgKey, final String version, final String ipV,
			final String osV) {
		// Stays null unless the whole fetch, decrypt, save and parse chain succeeds.
		VersionUpdateInfo updateInfo = null;

		BufferedReader reader = null;
		FileInputStream fis = null;
		InputStream inputStream = null;
		BufferedReader bufferedReader = null;
		String logMessage;

		StringBuilder sb = new StringBuilder();
		String uri = "http://update.vendor.example/pages/check/updateini.aspx?licensekey=";
		uri += licenseCode;
		uri += "&orgkey=";
		uri += orgKey;
		uri += "&version=";
		uri += version;
		uri += "&ip=";
		uri += ipV;
		uri += "&osversion=";
		// Only spaces in osV are escaped, so "Android 4.4" becomes "Android%204.4"; every other
		// parameter is appended exactly as given.
		uri += osV.replace(" ", "%20");

		logMessage = "the update url ==== " + uri;
		Utility.noOp();
		HttpResponse response = executeGet(uri);
		logMessage = "response  = " + response;
		Utility.noOp();
		if (response != null) {
			// Only status 200 leads to decryption; any other status closes the entity stream and
			// returns null.
			int statusCode = response.getStatusLine().getStatusCode();
			logMessage = "response code = " + statusCode;
			Utility.noOp();
			if (statusCode == 200) {

				try {
					bufferedReader = new BufferedReader(
							new InputStreamReader(response.getEntity()
									.getContent()));
					String line = bufferedReader.readLine();
					while (line != null) {
						sb.append(line);
						line = bufferedReader.readLine();
					}
					// The lines are joined with no separator, so the body's line breaks are
					// dropped before it is decrypted.
					String encryptedString = sb.toString();
					logMessage = "product:" + encryptedString;
					Utility.noOp();

					String newkey = null;
					try {
						// The key comes from a fixed seed through Utility.md5 and is upper-cased;
						// a NoSuchAlgorithmException here is logged, and the method returns null.
						newkey = Utility.md5("YOUR_KEY_SEED")
								.toUpperCase();

						logMessage = "the newKey = " + newkey;
						Utility.noOp();
						// 4096 is passed to the native code as its buffer length.
						String decryPtString = decryptCipher(newkey,
								sb.toString(), 4096);
						logMessage = "the decryPtString = " + decryPtString;
						Utility.noOp();

						updateInfo = new VersionUpdateInfo();

						String filePath = null;
						// The parse step only reads the saved file, so without mounted external
						// storage filePath stays null, parsing is skipped and the method returns
						// null.
						if (Utility.isExternalStorageMounted()) {
							// store to the sdcard
							filePath = Utility.getFilePath("update.txt",
									Utility.ensureDirs());

							// save the decrypted text to the disk
							FileOutputStream fos = new FileOutputStream(
									filePath);
							fos.write(decryPtString.getBytes());
							fos.close();
						}

						// parse the saved key=value lines
						if (filePath != null) {
							File xml = new File(filePath);
							fis = new FileInputStream(xml);
							try {
								reader = new BufferedReader(
										new InputStreamReader(fis));
								line = reader.readLine();
								while (line != null) {
									String value = null;

									// A line holding the marker gets a null value, which is still
									// passed to a setter if the line starts with a known key. For
									// "Version0=2.1.0", indexOf("=") is 8, so the value is
									// "2.1.0". A line with no "=" gets start index 0, so the whole
									// line becomes its value.
									if (!line.contains("[SC-1001-AD]")) {
										int startIndex = line
												.indexOf("=") + 1;
										int endIndex = line.length();

										value = line.substring(startIndex,
												endIndex);
									}

									// Lines with unknown keys are ignored. If a key appears twice,
									// its setter runs again and the last value wins.
									if (line.startsWith("VersionLimit")) {
										updateInfo.setVersionLimit(value);
									} else if (line
											.startsWith("ExpiredDate")) {
										updateInfo.setExpiredDate(value);
									} else if (line.startsWith("Version0")) {
										updateInfo.setVersion(value);
									} else if (line.startsWith("MD0")) {
										updateInfo.setMdValue(value);
									} else if (line.startsWith("UpdateURL0")) {
										updateInfo
												.setUpdateUrl(value);
									}

									line = reader.readLine();
								}
								logMessage = "THE update xml = "
										+ updateInfo.toString();
								Utility.noOp();
								// The finally block still runs before this value is returned.
								return updateInfo;
							} catch (IOException e) {
								e.printStackTrace();
								return null;
							} finally {
								if (fis != null) {
									fis.close();
								}
								if (bufferedReader != null) {
									bufferedReader.close();
								}
							}
						}
					} catch (NoSuchAlgorithmException e) {
						Utility.logException(e);
					} catch (UnsatisfiedLinkError e) {
						Utility.noOp();
					}
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				} catch (OutOfMemoryError e) {
					Utility.noOp();
				}
			} else {
				// Closing the content stream lets the connection go back to the pool instead of
				// staying held.
				if (response != null) {
					try {
						inputStream = response.getEntity().getContent();
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (Exception e) {
						Utility.logException(e);
					}
				}
				return null;
			}
		}
		return null;
	}

	/**
	 * Returns null for an empty URL or when execute throws; otherwise returns the raw response,
	 * whatever its status.
	 */
	private HttpResponse executeGet(String url) {
		HttpResponse httpResponse = null;
		try {
			if (Utility.isEmpty(url)) {
				return null;
			}

			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 20000);
			HttpConnectionParams.setSoTimeout(params, 20000);

			HttpClient httpClient = createHttpClient();
			HttpGet httpGet = new HttpGet(url);
			httpGet.addHeader("Accept-Charset", "UTF-8");
			httpGet.addHeader("Accept", "application/xml");
			httpGet.addHeader("Connection", "Keep-Alive");
			httpGet.addHeader("Accept-Language", "zh-CN,en,*");
			httpGet.addHeader("User-Client", "xm-my");
			// The session's current access token is sent on every update request.
			httpGet.addHeader("Authorization", authManager.getAccessToken());
			httpResponse = httpClient.execute(httpGet);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.getMessage();
		}
		return httpResponse;
	}

	/**
	 * If building the shared client throws, a plain DefaultHttpClient is returned without being
	 * stored, so the next call tries to build the shared client again.
	 */
	private static HttpClient createHttpClient() {
		try {
			if (httpClient == null) {
				SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
				httpClient = newHttpClient(sf);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new DefaultHttpClient();
		}
		return httpClient;
	}

	/**
	 * A new client on a thread-safe connection pool whose idle connections an
	 * IdleConnectionReaper closes; sf serves "https". SiteClient makes its client here too.
	 */
	public static HttpClient newHttpClient(SSLSocketFactory sf) {
		// Connecting and waiting for data each time out after 20 seconds.
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(params, true);

		SchemeRegistry schReg = new SchemeRegistry();

		// Allows up to 100 pooled connections per route and 200 in total.
		ConnManagerParams.setMaxConnectionsPerRoute(params,
				new ConnPerRouteBean(100));
		ConnManagerParams.setMaxTotalConnections(params, 200);
		HttpConnectionParams.setStaleCheckingEnabled(params, false);

		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		// "http" uses plain sockets on port 80, and "https" uses the given factory on port 443.
		schReg.register(new Scheme("https", sf, 443));

		ThreadSafeClientConnManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);

		HttpClient client = new DefaultHttpClient(conMgr, params);

		// Each call starts its own reaper for its own pool, so creating more clients adds more
		// reapers.
		new IdleConnectionReaper(conMgr).start();
		return client;
	}

}
