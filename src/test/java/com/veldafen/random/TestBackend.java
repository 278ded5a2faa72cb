/*
 * Test support that starts one local backend server per JVM, from the backend-data.json resource,
 * and repoints the app at it. server() starts it lazily. use() first replaces the context-holding
 * singletons, then stores the address in preferences, reloads it into SessionManager and rebuilds
 * SiteClient's URLs, so later SiteClient calls reach that server. onWifi fakes a connected Wi-Fi
 * network through Robolectric's ConnectivityManager shadow.
 */
package com.veldafen.random;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veldafen.random.data.CaptureDataManager;
import com.veldafen.random.data.CaptureDataStore;
import com.veldafen.random.data.SiteClient;
import com.veldafen.random.util.ImageLoader;
import com.veldafen.random.util.SessionManager;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/**
 * Test helper: starts the backend stand-in (stubs/backend, backend.BackendServer, with
 * stubs/backend/data/backend-data.json) once per JVM on a free 127.0.0.1 port, and points the app
 * at it. In a Robolectric test:
 *
 * <pre>
 *   &#64;Before public void setUp() { TestBackend.use(RuntimeEnvironment.getApplication()); }
 * </pre>
 *
 * use() stores the stand-in's address in the app's "server_address" setting, reads it with
 * SessionManager.loadServerAddress() and rebuilds SiteClient's URLs with SiteClient.initUrls(), so
 * every SiteClient and FileUploader call of the test reaches the stand-in. The stand-in keeps its
 * state (accounts, files, reports, message states) for the whole JVM: register unique user names.
 */
public final class TestBackend {
    private static BackendServer server;

    /**
     * Synchronized so that two threads asking at once start only one server. A missing resource
     * makes the reader constructor throw, which surfaces as the IllegalStateException. On any
     * failure server stays null, so the next call tries again.
     */
    public static synchronized BackendServer server() {
        if (server == null) {
            try (InputStreamReader data = new InputStreamReader(
                    TestBackend.class.getResourceAsStream("/backend-data.json"), StandardCharsets.UTF_8)) {
                server = BackendServer.start(0, data);
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        return server;
    }

    /** Points the app's server address setting at the stand-in; returns that address. */
    public static String use(Context context) {
        // Runs first, so the SessionManager and SiteClient used below are the new ones built on
        // this context.
        freshSingletons(context);
        String address = "http://127.0.0.1:" + server().port();
        // commit() writes synchronously, so the address is stored before loadServerAddress reads
        // it.
        context.getSharedPreferences("cunnarcloud_preference", Context.MODE_PRIVATE).edit()
                .putString("server_address", address).commit();
        SessionManager.getInstance(context).loadServerAddress();
        SiteClient.getInstance(context);
        SiteClient.initUrls();
        return address;
    }

    /**
     * Robolectric keeps the app's statics from test to test while each test gets a new
     * Application: the context-holding singletons are made anew on this one. They are replaced,
     * never left null, so that a thread left from an earlier test can't make one in between on
     * its own, older context.
     */
    public static void freshSingletons(Context context) {
        for (Class<?> type : new Class<?>[] { SessionManager.class, CaptureDataStore.class, SiteClient.class,
                CaptureDataManager.class, ImageLoader.class }) {
            // Each listed class must have a static field named instance and a constructor taking
            // one Context; otherwise ReflectionHelpers throws and the calling setup fails.
            ReflectionHelpers.setStaticField(type, "instance",
                    ReflectionHelpers.callConstructor(type, ReflectionHelpers.ClassParameter.from(Context.class, context)));
        }
    }

    /** Makes the active network a connected Wi-Fi one. */
    public static void onWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments in order: detailed state, network type Wi-Fi, subtype 0, available, state
        // connected.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
