/*
 * Keeps panel bitmaps in an in-memory LRU cache limited to one eighth of the heap limit, with both
 * the limit and each entry measured in kilobytes.
 */
package app.image;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

public class PanelImageCache {
    private final LruCache<String, Bitmap> cache;

    public PanelImageCache() {
        // The limit and sizeOf share the kilobyte unit, so a 256 MB heap gives 262144 KB and a
        // 32768 KB cache.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024L);
        int cacheSize = maxMemory / 8;
        Log.i("PanelImageLruCache", "maxMemory = " + maxMemory + " cacheSize = " + cacheSize);
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public void putBitmap(String key, Bitmap bitmap) {
        // An existing entry is kept rather than replaced, and the lookup also marks it as recently
        // used.
        if (getBitmap(key) == null) {
            cache.put(key, bitmap);
        }
    }

    public void clearAll() {
        cache.evictAll();
    }

    public Bitmap getBitmap(String key) {
        // LruCache rejects null keys, so a null key returns null here instead.
        if (key != null) {
            return cache.get(key);
        } else {
            return null;
        }
    }
}
