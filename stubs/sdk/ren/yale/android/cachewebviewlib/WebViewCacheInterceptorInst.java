// Stand-in for the web cache library: keeps GET resources of the listed extensions (or, in force
// mode, of any) as files under the cache path while they fit its size, serves a kept copy without
// the network, and fetches a missing one with the page's user agent and URL as Referer.
package ren.yale.android.cachewebviewlib;

import android.util.Log;
import android.webkit.MimeTypeMap;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst instance = new WebViewCacheInterceptorInst();
    private volatile WebViewCacheInterceptor.Builder config;
    private volatile String referer = "";
    private volatile String userAgent = "";
    private volatile boolean force;

    public static WebViewCacheInterceptorInst getInstance() {
        return instance;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        config = builder;
        Log.i("CacheWebView", "init " + builder.cachePath + " " + builder.cacheSize);
    }

    public void loadUrl(String url, String userAgent) {
        referer = url;
        this.userAgent = userAgent;
    }

    public void enableForce(boolean force) {
        this.force = force;
    }

    /** The kept or freshly fetched resource, or null to let the WebView load it itself. */
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        WebViewCacheInterceptor.Builder config = this.config;
        String url = request.getUrl().toString();
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (config == null || !"GET".equalsIgnoreCase(request.getMethod())
                || !(force || config.extensionConfig.canCache(extension))) {
            return null;
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        try {
            File dir = new File(config.cachePath, "webviewcache");
            File file = new File(dir, String.format("%032x",
                    new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8")))));
            if (file.exists()) {
                return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(file));
            }
            byte[] body = fetch(url);
            // A resource that would push the folder past cacheSize is served but never stored, and
            // nothing kept is ever evicted, whereas the library hands caching to an OkHttp disk
            // cache that drops old entries to make room.
            if (used(dir) + body.length <= config.cacheSize && (dir.isDirectory() || dir.mkdirs())) {
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(body);
                }
            }
            return new WebResourceResponse(mimeType, "UTF-8", new ByteArrayInputStream(body));
        } catch (Exception e) {
            Log.w("CacheWebView", "not cached: " + url, e);
            return null;
        }
    }

    private byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setRequestProperty("Referer", referer);
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        } finally {
            connection.disconnect();
        }
    }

    private static long used(File dir) {
        long used = 0;
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            used += file.length();
        }
        return used;
    }
}
