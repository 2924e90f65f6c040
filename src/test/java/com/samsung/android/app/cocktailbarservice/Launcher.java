/*
 * Starts the app under Robolectric and saves pictures of what it draws instead of checking
 * results. It registers two text panels with the shared panel manager and sends the receiver's
 * start broadcast through the application. It then builds the service from the intent that
 * broadcast queued and opens the settings activity. Native graphics mode makes drawing real. The
 * edge window is drawn onto a screen-sized bitmap at the place its layout params give it, the
 * settings decor onto its own bitmap, and both are saved as PNG files under target/.
 */
package com.samsung.android.app.cocktailbarservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.samsung.android.app.cocktailbarservice.cocktailsettings.EdgeScreenSettingsMain;
import com.samsung.android.cocktailbar.Cocktail;
import com.samsung.android.cocktailbar.CocktailBarManager;
import com.samsung.android.cocktailbar.CocktailInfo;
import com.samsung.android.cocktailbar.CocktailProviderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Not a test: starts the program under Robolectric, the host's part only. The Application comes from the
 * manifest; two panels are registered with the platform's panel manager (the stand-in), BrilaLinService is
 * started through BrilaLinReceiver's start action, the settings screen is opened, and PNGs of the edge
 * window and of the settings screen are written under target/. Run with: mvn -Prun test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws IOException {
        addPanel(1, "Weather: 21\u00b0, clear");
        addPanel(2, "Next meeting at 10:30");

        // Sent as a real broadcast so it reaches the receiver the manifest declares. The service
        // it starts is only queued, so the service is built by hand from the recorded intent.
        app.sendBroadcast(new Intent("com.samsung.android.brilalin.intent.action.EDGE_APP_START"));
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        BrilaLinService service = Robolectric.buildService(BrilaLinService.class, started).create().startCommand(0, 1).get();
        idle();
        System.out.println("Launcher: edge window " + writeWindow(service).getAbsolutePath());

        Activity settings = Robolectric.buildActivity(EdgeScreenSettingsMain.class).setup().get();
        idle();
        View decor = settings.getWindow().getDecorView();
        // The bitmap takes the decor's size after the idle has let the activity lay out.
        // createBitmap throws if either size is zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        System.out.println("Launcher: settings screen " + write(decor, bitmap, 0, 0, "launcher-settings.png").getAbsolutePath());
    }

    private void addPanel(int id, String text) {
        CocktailProviderInfo info = new CocktailProviderInfo();
        info.provider = new ComponentName(app.getPackageName(), "panel.Demo" + id);
        info.category = 1;
        RemoteViews views = new RemoteViews(app.getPackageName(), android.R.layout.simple_list_item_1);
        views.setTextViewText(android.R.id.text1, text);
        CocktailBarManager manager = CocktailBarManager.getInstance(app);
        manager.addCocktail(new Cocktail(id, Process.myUid(), info, new CocktailInfo().setContentView(views)));
        // Enabling all registered ids on each call leaves both panels enabled after the second
        // one.
        manager.setEnabledCocktailIds(manager.getAllCocktailIds());
    }

    /** The edge window where the window manager places it on the screen. */
    private File writeWindow(BrilaLinService service) throws IOException {
        View decor = service.getWindow().getDecorView();
        WindowManager.LayoutParams params = service.getWindow().getAttributes();
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // A full-screen bitmap, 720x1280 pixels for the configured 360x640 dp at xhdpi, filled
        // with a dark colour before the window is drawn.
        Bitmap screen = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.rgb(38, 50, 72)); // a dark wallpaper behind the light handle
        // For right gravity, params.x counts in from the right edge. On a 720 px screen, a 40 px
        // wide decor with x 0 lands at 720 - 40 - 0 = 680. Any other horizontal gravity uses
        // params.x as it is, and the vertical offset follows the same rule for bottom gravity.
        int x = (params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT
                ? metrics.widthPixels - decor.getWidth() - params.x : params.x;
        int y = (params.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                ? metrics.heightPixels - decor.getHeight() - params.y : params.y;
        return write(decor, screen, x, y, "launcher-edge-window.png");
    }

    private static File write(View view, Bitmap bitmap, int x, int y, String name) throws IOException {
        Canvas canvas = new Canvas(bitmap);
        // Translating first makes the view draw at (x, y) within the bitmap. With 0, 0 it fills
        // the bitmap from its corner.
        canvas.translate(x, y);
        view.draw(canvas);
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // directory is absent. PNG is lossless, so the quality value of 100 has no effect.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void idle() {
        // 500 ms of main-looper time after each step lets posted layout and start-up work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
