// Stand-in for the web cache library's extension list: common static web types, plus added ones.
package ren.yale.android.cachewebviewlib.config;

import java.util.HashSet;
import java.util.Set;

public class CacheExtensionConfig {
    private final Set<String> extensions = new HashSet<>();

    public CacheExtensionConfig() {
        // Five defaults only; the library also lists jpeg, svg and woff.
        for (String extension : new String[]{"js", "css", "png", "jpg", "gif"}) {
            addExtension(extension);
        }
    }

    public CacheExtensionConfig addExtension(String extension) {
        extensions.add(extension.toLowerCase());
        return this;
    }

    public boolean canCache(String extension) {
        return extensions.contains(extension.toLowerCase());
    }
}
