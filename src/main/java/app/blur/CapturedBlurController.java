/*
 * Blurs by capturing the default display at one eighth of its real size and drawing that bitmap
 * behind views through a shared platform image filter. setBlurVisible captures on the first enable
 * and drops the bitmap on disable. showBlur and hideBlur attach or detach the drawable and filter
 * on the full background. Panel backgrounds are filled asynchronously: updatePanelBlur queues a
 * message keyed by cocktail id, and BlurHandler crops that panel's region out of the same shared
 * bitmap. refresh recomputes the capture size and, while blur is enabled, posts a recapture.
 */
package app.blur;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import capture.CaptureFactory;
import capture.ScreenCapturer;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;
import com.samsung.android.graphics.SemGfxImageFilter;
import com.samsung.android.view.SemWindowManager;

import brilalin.util.BrilaLinUiWrapper;
import brilalin.util.CocktailContextUtils;
import brilalin.util.PanelMetrics;

import device.compat.SemPlatformUtils;

public class CapturedBlurController extends BlurController {
    /**
     * Source rectangle passed to the capturer; updateCaptureSize resets it to empty on every call.
     */
    private final Rect captureRect;

    /**
     * Output size of each capture, one eighth of the display's real size, with the axes swapped in
     * landscape.
     */
    private final Point captureSize;

    /**
     * Posted by refresh; it checks blurEnabled again when it runs, because blur may have been
     * disabled after the post.
     */
    private final Runnable updateTask;

    /**
     * Both handlers use the no-argument Handler constructor, so they run on the looper of the
     * thread that builds this controller. The blurHandler message "what" is the cocktail id.
     */
    private final Handler mainHandler;
    private final Handler blurHandler;

    private final WindowManager windowManager;

    private final SemWindowManager semWindowManager;

    private final SemGfxImageFilter gfxFilter;

    /**
     * Last state accepted by setBlurVisible; repeated requests for the same state are ignored.
     */
    private boolean blurEnabled;

    /**
     * blurBitmap is the latest capture, rotated in landscape, and blurDrawable wraps it for the
     * full background; both are null until the first capture and after a disable.
     */
    private BitmapDrawable blurDrawable;
    private Bitmap blurBitmap;

    public CapturedBlurController(Context context) {
        super(context);

        captureRect = new Rect();
        captureSize = new Point();

        updateTask = new Runnable() {
            @Override
            public void run() {
                if (blurEnabled) {
                    updateBackground();
                }
            }
        };

        mainHandler = new Handler();
        blurHandler = new BlurHandler();

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        semWindowManager = SemWindowManager.getInstance();

        gfxFilter = new SemGfxImageFilter();

        // The filter radius and the capture size must be set before any capture can happen.
        setupBlurFilter();
        updateCaptureSize();
        blurEnabled = false;
    }

    @Override
    public void initPanel(AbstractCocktailPanel panel) {
    }

    @Override
    public float getDimAlpha() {
        return 0.6F;
    }

    /**
     * Accepts only rectangles with a non-negative origin and size that fit inside the bitmap; a
     * 135-wide bitmap accepts x 120 with width 15 but rejects width 16.
     */
    private boolean isValidCrop(Bitmap bitmap, int x, int y, int width, int height) {
        return bitmap.getWidth() >= x + width && bitmap.getHeight() >= y + height && x >= 0 && y >= 0 && width >= 0 && height >= 0;
    }

    // The captured bitmap is one eighth of the display size, so panel coordinates are scaled down the same way.
    private BitmapDrawable cropBlurBitmap(int x, int y, int width, int height) {
        Bitmap bitmap = blurBitmap;
        if (bitmap == null) {
            Log.v("CapturedBlurController", "bitmap is null");
            return null;
        }
        // Each value is rounded to the nearest integer: x 100 gives 12.5 + 0.5 = 13, and x 99
        // gives 12.875, which becomes 12.
        int blurX = (int) (x / 8.0F + 0.5f);
        int blurY = (int) (y / 8.0F + 0.5f);
        int blurWidth = (int) (width / 8.0F + 0.5f);
        int blurHeight = (int) (height / 8.0F + 0.5f);
        // When the scaled rectangle falls outside the bitmap, the whole uncropped capture is
        // returned instead of null.
        if (!isValidCrop(bitmap, blurX, blurY, blurWidth, blurHeight)) {
            Log.e("CapturedBlurController",
                    "Wrong bitmap size " + blurBitmap.getWidth() + " " + blurBitmap.getHeight() + " " + blurX + " " + blurY + " " + blurWidth + " " + blurHeight);
            return new BitmapDrawable(context.getResources(), blurBitmap);
        }
        return new BitmapDrawable(context.getResources(), Bitmap.createBitmap(blurBitmap, blurX, blurY, blurWidth, blurHeight));
    }

    private boolean isKeyguardLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardLocked();
    }

    @Override
    public int loadDimColor(Context context) {
        return context.getResources().getColor(R.color.cocktail_bar_dim_color, null);
    }

    /**
     * Rotates with filtering; a 90 or 270 degree rotation swaps the width and height, so a 135 by
     * 300 bitmap becomes 300 by 135.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, float rotationAngle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationAngle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Captures synchronously on the calling thread.
     */
    private void captureBackground() {
        int displayId = windowManager.getDefaultDisplay().getDisplayId();
        // While the keyguard is locked, the timeout comes from the capture config; otherwise it is
        // a fixed 2000.
        int timeout = isKeyguardLocked() ? CaptureFactory.getCaptureConfig().timeout : 2000;
        ScreenCapturer screenCapturer = CaptureFactory.getScreenCapturer();
        blurBitmap = screenCapturer.capture(semWindowManager, displayId, timeout, false, captureRect, captureSize.x, captureSize.y, true, 0, true);
        // On failure blurBitmap is null, but blurDrawable keeps any earlier capture.
        if (blurBitmap == null) {
            Log.v("CapturedBlurController", "bitmap is null");
            return;
        }
        // captureSize was given in swapped order for landscape, so the rotation for the current
        // display rotation brings the bitmap back to landscape proportions.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            blurBitmap = rotateBitmap(blurBitmap,
                    getRotationAngle(windowManager.getDefaultDisplay().getRotation()));
        }
        blurDrawable = new BitmapDrawable(context.getResources(), blurBitmap);
    }

    /**
     * Recaptures first, then calls the app manager's updateBlur with false and then with true, in
     * that order.
     */
    private void updateBackground() {
        Log.i("CapturedBlurController", "updateBackground");
        captureBackground();
        BrilaLinApplication.getCalvoVoManager(context).updateBlur(false);
        BrilaLinApplication.getCalvoVoManager(context).updateBlur(true);
    }

    /**
     * (int) truncates. A real size of 1080 by 2400 in portrait gives 135 by 300. In landscape,
     * 2400 by 1080 also gives 135 by 300 because the axes are swapped.
     */
    private void updateCaptureSize() {
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            captureSize.x = (int) (point.y / 8.0F);
            captureSize.y = (int) (point.x / 8.0F);
        } else {
            captureSize.x = (int) (point.x / 8.0F);
            captureSize.y = (int) (point.y / 8.0F);
        }
        captureRect.set(0, 0, 0, 0);
    }

    @Override
    public void refresh() {
        updateCaptureSize();
        // Clears every pending callback on mainHandler before the optional repost, so back-to-back
        // refreshes lead to at most one queued recapture.
        mainHandler.removeCallbacksAndMessages(null);
        if (blurEnabled) {
            mainHandler.post(updateTask);
        }
    }

    @Override
    public void hideBlur(View blurBackground) {
        // Only the view is cleared here; blurBitmap and blurDrawable stay, so showBlur can
        // reattach them.
        SemPlatformUtils.setGfxImageFilter(blurBackground, null);
        blurBackground.setBackground(null);
        blurBackground.setVisibility(View.GONE);
    }

    @Override
    public void applyAlpha(View blurBackground, View panelBackground, float alpha) {
        blurBackground.setAlpha(alpha);
        // The dim color's RGB is kept, and only its alpha channel follows computeColor; alpha 1
        // gives (int) (0.6 × 255) = 153.
        panelBackground.setBackgroundColor(Color.argb(
                computeColor(alpha),
                Color.red(dimColor),
                Color.green(dimColor),
                Color.blue(dimColor)
        ));
    }

    @Override
    public void showBlur(View blurBackground) {
        SemPlatformUtils.setGfxImageFilter(blurBackground, gfxFilter);
        // If nothing has been captured yet, the background is set to null.
        blurBackground.setBackground(blurDrawable);
        blurBackground.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPanelAlpha(AbstractCocktailPanel panel, float alpha) {
        panel.getBlurBg().setAlpha(alpha);
    }

    @Override
    public void updatePanelBlur(AbstractCocktailPanel panel, boolean blurEnabled) {
        int cocktailId = panel.getCocktail().getCocktailId();
        // A crop is queued only for an enabled panel whose blur background is still empty. A
        // pending message for the same cocktail id blocks a second one.
        if (panel.getBlurBg().getBackground() == null && blurEnabled) {
            if (blurHandler.hasMessages(cocktailId)) {
                Log.i("CapturedBlurController", panel.getLabel() + " already has blur bg");
                return;
            }
            Message message = blurHandler.obtainMessage(cocktailId);
            // The panel travels as message.obj; handleMessage ignores messages without it.
            message.obj = panel;
            blurHandler.sendMessage(message);
        } else if (!blurEnabled) {
            if (blurHandler.hasMessages(cocktailId)) {
                Log.i("CapturedBlurController", "removeMessages " + panel.getLabel() + " already has blur bg");
                blurHandler.removeMessages(cocktailId);
            }
            panel.getBlurBg().setBackground(null);
            SemPlatformUtils.setGfxImageFilter(panel.getBlurBg(), null);
        }
    }

    @Override
    public void setBlurVisible(View blurBackground, View panelBackground, boolean blurEnabled) {
        Log.i("CapturedBlurController", "updateBlurBackground: " + blurEnabled + " " + this.blurEnabled);
        // Because repeats are ignored, a capture happens at most once per off-to-on change.
        if (this.blurEnabled == blurEnabled) {
            return;
        }
        if (blurEnabled) {
            // Captures only when nothing is kept from before. Since a disable clears both
            // references, the next enable always recaptures. This branch does not call showBlur.
            if (blurDrawable == null && blurBitmap == null) {
                captureBackground();
            }
            panelBackground.setVisibility(View.VISIBLE);
        } else {
            hideBlur(blurBackground);
            panelBackground.setVisibility(View.GONE);
            blurDrawable = null;
            blurBitmap = null;
        }
        this.blurEnabled = blurEnabled;
    }

    private SemGfxImageFilter getBlurFilter() {
        return gfxFilter;
    }

    private float getRotationAngle(int rotation) {
        // Display rotation 90° maps to 270, 180° to 180 and 270° to 90. Any other value maps
        // to 0.
        if (rotation == Surface.ROTATION_90) {
            return 270.0f;
        }
        if (rotation != Surface.ROTATION_180) {
            return rotation != Surface.ROTATION_270 ? 0.0f : 90.0f;
        }
        return 180.0f;
    }

    private void setupBlurFilter() {
        // Radius 80 applies to the single filter shared by showBlur and every panel background.
        gfxFilter.setBlurRadius(80.0f);
    }

    private class BlurHandler extends Handler {
        public BlurHandler() {
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            AbstractCocktailPanel panel = (AbstractCocktailPanel) message.obj;
            if (panel == null) return;
            // The default crop is the full panel area from PanelMetrics.
            int width = PanelMetrics.getInstance().getWidth();
            int x = PanelMetrics.getInstance().getX();
            // If the panel reports a changeable width and its security view is not visible, the
            // width becomes that value times the context scale: 300 × 1.5 = 450. Unless the edge
            // area is hidden, x moves so the crop keeps its right edge: x 500 and width 600 give
            // 500 + 600 − 450 = 650.
            if (panel.getChangablePanelWidth() != 0 && panel.getSecurityPanelView().getVisibility() != View.VISIBLE) {
                width = (int) (panel.getChangablePanelWidth() * CocktailContextUtils.getInstance(panel.getContext()).scale);
                if (!BrilaLinUiWrapper.isEdgeAreaHidden()) {
                    x = PanelMetrics.getInstance().getX() + PanelMetrics.getInstance().getWidth() - width;
                }
            }
            // The crop uses whatever blurBitmap holds at handling time; if it is null, the panel
            // background becomes null.
            panel.getBlurBg().setBackground(cropBlurBitmap(x, PanelMetrics.getInstance().getY(), width, PanelMetrics.getInstance().getHeight()));
            SemPlatformUtils.setGfxImageFilter(panel.getBlurBg(), getBlurFilter());
        }
    }
}
