/*
 * Keeps icon drawables in one process-wide LRU cache bounded by a byte budget, with each entry
 * measured by its bitmap's byte count. Callers reach it through getInstance and use get and put,
 * which both lock on the cache. When a BitmapDrawable leaves the cache, its bitmap goes into a
 * shared set of soft references, after dead references in that set are pruned.
 */
package app.icon;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.util.LruCache;

import com.samsung.android.graphics.spr.SemPathRenderingDrawable;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ImageCache {
    /**
     * Shared by the cache callbacks; iterating a synchronizedSet needs a manual lock on the set
     * itself, which entryRemoved takes.
     */
    private static Set<SoftReference<Bitmap>> bitmapRefs = Collections.synchronizedSet(new HashSet());
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static ImageCache instance = new ImageCache();
    // 30 MiB, sized in bytes by sizeOf
    LruCache<String, Drawable> cache = new LruCache<String, Drawable>(31457280) {
        // LruCache calls this for evictions (evicted true) and for values replaced by put (evicted
        // false); when put triggers it, the caller still holds the cache lock taken in put.
        @Override
        protected void entryRemoved(boolean evicted, final String key, Drawable oldValue, Drawable newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            if (oldValue instanceof BitmapDrawable) {
                final Bitmap bitmap = ((BitmapDrawable) oldValue).getBitmap();
                Log.i("ImageLruCache", "MEMCHECK entryRemoved : key = " + key + ", evicted = " + evicted);
                if (bitmap != null) {
                    synchronized (ImageCache.bitmapRefs) {
                        // Drops references whose bitmaps were already collected, so the set does
                        // not keep growing with dead entries.
                        Iterator<SoftReference<Bitmap>> it = ImageCache.bitmapRefs.iterator();
                        while (it.hasNext()) {
                            if (it.next().get() == null) {
                                it.remove();
                            }
                        }
                    }
                    ImageCache.bitmapRefs.add(new SoftReference<Bitmap>(bitmap) {
                        // Recycles the bitmap before the reference is cleared.
                        @Override
                        public void clear() {
                            Bitmap cached = get();
                            if (cached != null && !cached.isRecycled()) {
                                cached.recycle();
                                Log.i("ImageLruCache", "MEMCHECK bitmap recycled : key = " + key);
                            }
                            super.clear();
                        }
                    });
                }
            }
        }

        // Counts bytes so the LruCache limit is a byte budget: a 100x100 LayerDrawable counts
        // 100*100*4 = 40000. Drawables with no bitmap count 0, so adding them never triggers
        // trimming.
        @Override
        protected int sizeOf(String key, Drawable drawable) {
            Bitmap bitmap;
            if (drawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) drawable;
                return layerDrawable.getIntrinsicWidth() * layerDrawable.getIntrinsicHeight() * 4;
            }
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable instanceof SemPathRenderingDrawable) {
                bitmap = ((SemPathRenderingDrawable) drawable).getBitmap();
            } else {
                Log.i("ImageLruCache", "Drawable file format cannot specified");
                bitmap = null;
            }
            return bitmap != null ? bitmap.getByteCount() : 0;
        }
    };

    public static ImageCache getInstance() {
        return instance;
    }

    public Drawable get(String key) {
        Drawable drawable;
        // Locks on the shared instance's cache, so a call on any ImageCache object uses the one
        // singleton cache.
        synchronized (getInstance().cache) {
            drawable = getInstance().cache.get(key);
        }
        return drawable;
    }

    public void put(String key, Drawable drawable) {
        Log.i("ImageLruCache", "MEMCHECK put entry : key = " + key);
        synchronized (getInstance().cache) {
            getInstance().cache.put(key, drawable);
        }
    }
}
