/*
 * Binds images to ImageViews asynchronously, checking ImageCache first. displayImage tags the view
 * with its source and shows a cached drawable at once; on a miss it queues a LoadTask on a
 * four-thread pool. The task loads from the source, resizes when width and height are both set,
 * caches the result under the source's key and posts an ImageSetter to the handler. The view must
 * still be visible and tagged with the same source both before loading and before setting, so a
 * rebound view is not overwritten by a late result.
 */
package app.icon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import brilalin.util.CocktailUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {
    private final Context context;
    private final LoaderExecutor executor;
    private final Resources resources;
    private int height = 0;
    private int width = 0;
    /**
     * Bound to the Looper of the thread that builds the ImageLoader; ImageSetter runs there, so
     * that thread must have a Looper.
     */
    private final Handler handler = new Handler();

    /**
     * Weak references stop queued work from keeping views alive; the view's tag is what keeps the
     * source reachable, so replacing the tag lets the old source be collected and its holder
     * become invalid.
     */
    private static class ImageHolder {
        private final WeakReference<ImageSource> source;
        private final WeakReference<ImageView> view;

        public ImageHolder(ImageView imageView, ImageSource imageSource) {
            imageView.setTag(imageSource);
            this.view = new WeakReference<>(imageView);
            this.source = new WeakReference<>(imageSource);
        }

        // The view must still be visible and still be tagged with this source.
        private boolean isValid() {
            ImageView imageView = this.view.get();
            ImageSource imageSource = this.source.get();
            // Hidden or collected views are skipped.
            if (imageView == null || imageSource == null || imageView.getVisibility() != View.VISIBLE) {
                return false;
            }
            // PanelIconSource does not override equals, so for it only the very same instance
            // passes.
            return imageSource.equals(imageView.getTag());
        }

        private ImageView getView() {
            return this.view.get();
        }

        public ImageSource getSource() {
            return this.source.get();
        }
    }

    private static class ImageSetter implements Runnable {
        Drawable drawable;
        ImageHolder holder;

        public ImageSetter(Drawable drawable, ImageHolder imageHolder) {
            this.drawable = drawable;
            this.holder = imageHolder;
        }

        @Override
        public void run() {
            ImageView view = this.holder.getView();
            ImageSource source = this.holder.getSource();
            if (view == null || source == null) {
                return;
            }
            // Checked again on the handler thread, since the view may have been hidden or rebound
            // while the load ran.
            if (this.holder.isValid()) {
                view.setImageDrawable(this.drawable);
            }
        }
    }

    private class LoadTask implements Runnable {
        ImageHolder holder;

        public LoadTask(ImageHolder imageHolder) {
            this.holder = imageHolder;
        }

        @Override
        public void run() {
            if (!this.holder.isValid()) {
                Log.i("ImageLoader", "run() canceled " + this.holder.getSource());
                return;
            }
            Log.i("ImageLoader", "run() image uri : " + this.holder.getSource().toString());
            Drawable drawable = this.holder.getSource().load(ImageLoader.this.context);
            // Zero in either dimension skips resizing and caches the drawable as loaded; otherwise
            // the result becomes a width-by-height BitmapDrawable.
            if (ImageLoader.this.width != 0 && ImageLoader.this.height != 0) {
                drawable = new BitmapDrawable(ImageLoader.this.resources, ImageLoader.this.cropBitmap(ImageLoader.this.scaleBitmap(CocktailUtils.drawableToBitmap(drawable))));
            }
            // The resized drawable is what gets cached, so later hits in displayImage reuse it
            // whatever the dimensions are then.
            ImageCache.getInstance().put(String.valueOf(this.holder.getSource().getKey()), drawable);
            ImageLoader.this.handler.post(new ImageSetter(drawable, this.holder));
        }
    }

    private static class LoaderExecutor extends ThreadPoolExecutor {
        public LoaderExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit timeUnit, BlockingQueue<Runnable> blockingQueue) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, timeUnit, blockingQueue);
        }

        @Override
        public Future<?> submit(Runnable runnable) {
            return super.submit(runnable);
        }
    }

    public ImageLoader(Context context) {
        this.context = context;
        this.resources = context.getResources();
        // With an unbounded queue the pool never grows past its four core threads, and extra tasks
        // wait in the queue; the 3-second keep-alive only applies to threads above the core size.
        this.executor = new LoaderExecutor(4, 4, 3L, TimeUnit.SECONDS, new LinkedBlockingQueue());
    }

    private Bitmap cropBitmap(Bitmap bitmap) {
        return Bitmap.createBitmap(bitmap, 0, 0, this.width, this.height);
    }

    // Scales to the target width keeping the aspect ratio, then cuts to the target size.
    private Bitmap scaleBitmap(Bitmap bitmap) {
        // Example: width 200, height 100 and a 400x300 bitmap give scale 0.5, a 200x150 scaled
        // bitmap and a 200x100 cut from the top-left; createBitmap requires the cut to lie inside
        // the scaled bitmap, so the scaled height must reach the target height.
        float scale = (float) this.width / bitmap.getWidth();
        return Bitmap.createBitmap(Bitmap.createScaledBitmap(bitmap, this.width, (int) (bitmap.getHeight() * scale), true), 0, 0, this.width, this.height);
    }

    // Shows a cached drawable at once, otherwise loads it on the executor.
    public void displayImage(ImageView imageView, ImageSource imageSource) {
        ImageHolder imageHolder = new ImageHolder(imageView, imageSource);
        // A view that is not VISIBLE gets nothing and keeps its old drawable; a cache hit is set
        // on the calling thread.
        if (imageHolder.isValid()) {
            Drawable drawable = ImageCache.getInstance().get(String.valueOf(imageHolder.getSource().getKey()));
            if (drawable != null) {
                imageHolder.getView().setImageDrawable(drawable);
                return;
            }
            // After a shutdown the request is dropped and no image is set.
            if (!this.executor.isShutdown()) {
                this.executor.submit(new LoadTask(imageHolder));
            }
        }
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
