// Starts the content-server stand-in inside a test and points the app's server prefs at it.
package contentserver;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import config.AppConstants;

public class TestServer {
    private static String baseUrl;

    /** Starts (once per test JVM) a server over stubs/server/data on a free port; returns its base URL. */
    public static synchronized String start(Context context) throws IOException {
        if (baseUrl == null) {
            baseUrl = new ContentServer(ContentServer.defaultData()).start(0);
        }
        AppConstants.setServerUrl(context, baseUrl);
        return baseUrl;
    }

    /** Starts a server of its own over the given data folder and points the prefs at it; stop it after the test. */
    public static ContentServer start(Context context, File data) throws IOException {
        ContentServer server = new ContentServer(data);
        AppConstants.setServerUrl(context, server.start(0));
        return server;
    }
}
