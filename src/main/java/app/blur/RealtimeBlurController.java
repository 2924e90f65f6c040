/*
 * Blurs through platform blur info attached to views rather than a captured bitmap. The full
 * background's radius and color curve follow the alpha directly. Per-panel blur is driven by
 * delayed messages keyed by cocktail id, and each message sets a radius proportional to the
 * requested alpha. Whole-window visibility is handed to the app manager's updateBlur, while
 * refresh and initPanel do nothing.
 */
package app.blur;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;

import brilalin.util.DimenUtil;
import brilalin.util.DisplayUtils;

import handler.NamedHandler;

import device.compat.BlurInfoBuilder;
import device.compat.SemPlatformUtils;

public class RealtimeBlurController extends BlurController {
    private final Handler blurHandler;

    public RealtimeBlurController(Context context) {
        super(context);
        // The main looper makes panel blur updates run on the UI thread, whatever thread calls
        // setPanelAlpha.
        blurHandler = new BlurMessageHandler(Looper.getMainLooper());
    }

    @Override
    public float getDimAlpha() {
        return 0.6F;
    }

    @Override
    public int loadDimColor(Context context) {
        return context.getResources().getColor(R.color.cocktail_bar_dim_color, null);
    }

    @Override
    public void initPanel(AbstractCocktailPanel panel) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void hideBlur(View blurBackground) {
        blurBackground.setVisibility(View.GONE);
        SemPlatformUtils.setBlurInfo(blurBackground, null);
    }

    @Override
    public void applyAlpha(View blurBackground, View panelBackground, float alpha) {
        blurBackground.setAlpha(alpha);
        BlurInfoBuilder builder = new BlurInfoBuilder(0);
        // The cast truncates; alpha 0.5 gives radius 150 and alpha 1 gives 300.
        builder.setRadius((int) (alpha * 300.0F));
        builder.setColorCurve(alpha, DisplayUtils.isDarkMode(context));
        SemPlatformUtils.setBlurInfo(blurBackground, builder);
    }

    @Override
    public void showBlur(View blurBackground) {
        blurBackground.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPanelAlpha(AbstractCocktailPanel panel, float alpha) {
        // The blur background's tag must hold the cocktail id as an Integer, which is unboxed
        // here.
        int cocktailId = (int) panel.getBlurBg().getTag();
        // While a message for this panel is pending, intermediate alphas are dropped. Only an
        // alpha of exactly 1.0 is queued alongside the pending one.
        if (blurHandler.hasMessages(cocktailId) && alpha != 1.0f) {
            return;
        }

        Message message = blurHandler.obtainMessage(cocktailId);
        message.obj = panel;

        Bundle bundle = new Bundle();
        bundle.putFloat("blur_alpha_key", alpha);
        message.setData(bundle);

        blurHandler.sendMessageDelayed(message, 10L);
    }

    @Override
    public void updatePanelBlur(AbstractCocktailPanel panel, boolean blurEnabled) {
        // Acts only on a change of state. The flag is set before the full-window check, so outside
        // full-window mode the panel counts as enabled but gets no blur info.
        if (panel.getRealTimeBlurEnabled() && !blurEnabled) {
            panel.setRealTimeBlurEnabled(false);
            SemPlatformUtils.setBlurInfo(panel.getBlurBg(), null);
        } else if (!panel.getRealTimeBlurEnabled() && blurEnabled) {
            panel.setRealTimeBlurEnabled(true);
            if (!DimenUtil.isFullWindow()) {
                Log.i("RealtimeBlurController", "setPartialBlurBg : not full window");
                return;
            }
            BlurInfoBuilder builder = new BlurInfoBuilder(0);
            // Enabling starts the panel at radius 1; later setPanelAlpha messages set the real
            // radius.
            builder.setRadius(1);
            builder.setCornerRadius(panel.getCornerRadius());
            SemPlatformUtils.setBlurInfo(panel.getBlurBg(), builder);
        }
    }

    @Override
    public void setBlurVisible(View blurBackground, View panelBackground, boolean blurEnabled) {
        BrilaLinApplication.getCalvoVoManager(context).updateBlur(blurEnabled);
    }

    private static class BlurMessageHandler extends NamedHandler {
        public BlurMessageHandler(Looper looper) {
            super("blur", looper);
        }

        @Override
        public void onHandleMessage(Message message) {
            AbstractCocktailPanel panel = (AbstractCocktailPanel) message.obj;
            if (panel == null) {
                return;
            }
            // Messages for a panel whose blur was disabled after queuing are dropped.
            if (!panel.getRealTimeBlurEnabled()) {
                return;
            }
            BlurInfoBuilder builder = new BlurInfoBuilder(0);
            // Alpha 0.8 gives radius 100; a missing key gives radius 0.
            builder.setRadius((int) (message.getData().getFloat("blur_alpha_key", 0.0F) * 125.0F));
            builder.setCornerRadius(panel.getCornerRadius());
            SemPlatformUtils.setBlurInfo(panel.getBlurBg(), builder);
        }
    }
}
