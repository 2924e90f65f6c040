package hostprobe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.widget.RemoteViews;
import androidx.appcompat.widget.SeslSwitchBar;
import androidx.appcompat.widget.SeslSeekBar;
import org.robolectric.RuntimeEnvironment;
import com.samsung.android.app.SemUiSupportService;
import com.samsung.android.cocktailbar.*;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import picker.ColorPickerDialog;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class HostProbeTest {
    public static class S extends SemUiSupportService {}

    @Test
    public void probe() {
        S s = Robolectric.buildService(S.class).create().startCommand(0, 1).get();
        assertNotNull(s.getWindow());
        assertTrue(s.getWindow().getDecorView().isAttachedToWindow());
        assertEquals(android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, s.getWindow().getAttributes().type);
        Context c = RuntimeEnvironment.getApplication();
        CocktailBarManager m = CocktailBarManager.getInstance(c);
        List<Cocktail> got = new ArrayList<>();
        m.addCocktailUpdateListener(got::add);
        CocktailProviderInfo pi = new CocktailProviderInfo();
        pi.provider = new ComponentName("a.b", "a.b.C");
        m.addCocktail(new Cocktail(5, 10123, pi, new CocktailInfo().setContentView(new RemoteViews(c.getPackageName(), android.R.layout.simple_list_item_1))));
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        m.requestToUpdateCocktail(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, got.size());
        assertArrayEquals(new int[]{5}, m.getAllCocktailIds());
        CocktailHostView hv = new CocktailHostView(c, got.get(0));
        hv.viewDataChanged(3);
        m.reset();
        SeslSwitchBar bar = new SeslSwitchBar(c, null);
        boolean[] r = {false};
        bar.addOnSwitchChangeListener((sw, on) -> r[0] = on);
        bar.setChecked(true);
        assertTrue(r[0] && bar.isChecked());
        SeslSeekBar sb = new SeslSeekBar(c);
        int[] p = {0};
        sb.setOnSeekBarChangeListener(new SeslSeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeslSeekBar x, int v, boolean u) { p[0] = v; }
            public void onStartTrackingTouch(SeslSeekBar x) {}
            public void onStopTrackingTouch(SeslSeekBar x) {}
        });
        sb.setMax(10); sb.setProgress(4);
        assertEquals(4, p[0]);
        ColorPickerDialog d = new ColorPickerDialog(new android.view.ContextThemeWrapper(c, android.R.style.Theme_DeviceDefault), col -> {}, 0xffff0000, new int[0], false);
        d.show();
        assertTrue(d.isShowing());
        s.onDestroy();
        assertFalse(s.getWindow().getDecorView().isAttachedToWindow());
    }
}
