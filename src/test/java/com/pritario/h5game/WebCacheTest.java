/*
 * Runs resource requests straight through the game page's WebViewClient and uses the test server's
 * request log to tell which ones are kept and served again without the network. In normal mode
 * JSON resources are kept and HTML passes through. The page's closeWebViewCache call with cache
 * true keeps everything until it is called again with false.
 */
package com.pritario.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.pritario.h5game.activity.MainActivity;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The game page's resource requests through X5WebView's client and the web cache. */
public class WebCacheTest extends AppTestBase {
    private MainActivity main;

    @Before
    public void startGame() {
        // Starts the game only once the web cache's init is logged, so each test begins with the
        // cache in place.
        waitFor(() -> !ShadowLog.getLogsForTag("CacheWebView").isEmpty());
        main = laterLaunch(true);
    }

    /**
     * Returns the intercepted body as UTF-8 text, or null when the client leaves the request to
     * the WebView.
     */
    private String load(String path) throws IOException {
        final Uri url = Uri.parse("https://game.example" + path);
        WebResourceResponse response = shadowOf(systemView(main)).getWebViewClient().shouldInterceptRequest(systemView(main),
                new WebResourceRequest() {
                    public Uri getUrl() {
                        return url;
                    }

                    public boolean isForMainFrame() {
                        return false;
                    }

                    public boolean isRedirect() {
                        return false;
                    }

                    public boolean hasGesture() {
                        return false;
                    }

                    public String getMethod() {
                        return "GET";
                    }

                    public Map<String, String> getRequestHeaders() {
                        return Collections.emptyMap();
                    }
                });
        return response == null ? null : new String(response.getData().readAllBytes(), "UTF-8");
    }

    @Test
    public void keptCopyIsServedWithoutTheNetwork() throws Exception {
        assertEquals("path /res/level.json", load("/res/level.json"));
        // The fetch sends the game page's URL as referer.
        assertTrue(request("GET /res/level.json").endsWith("referer=" + loadedUrl(main)));
        // Clearing the log lets an empty log after the next load prove that load came from the
        // kept copy.
        server.requests.clear();
        assertEquals("path /res/level.json", load("/res/level.json"));
        assertTrue(server.requests.isEmpty());
        assertNull(load("/index.html"));
    }

    @Test
    public void forceModeKeepsEveryResource() throws Exception {
        page(main).closeWebViewCache("{\"cache\":\"true\"}");
        assertEquals("path /page.html", load("/page.html"));
        server.requests.clear();
        assertEquals("path /page.html", load("/page.html"));
        assertTrue(server.requests.isEmpty());
        page(main).closeWebViewCache("{\"cache\":\"false\"}");
        // With force mode off again, a new HTML page passes through.
        assertNull(load("/other.html"));
    }
}
