package brilalin.util;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Dialogs take a share of the screen's width that falls as the screen widens. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    private static int dialogWidth(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        Window window = new AlertDialog.Builder(RuntimeEnvironment.getApplication()).create().getWindow();
        DialogHelper.resizeDialogWindow(window);
        return window.getAttributes().width;
    }

    @Test
    public void widthShareFollowsTheScreenWidthInDp() {
        assertEquals(479, dialogWidth("w479dp-h900dp-mdpi"));
        assertEquals((int) (480 * 0.63), dialogWidth("w480dp-h900dp-mdpi"));
        assertEquals((int) (800 * 0.55), dialogWidth("w800dp-h900dp-mdpi"));
        assertEquals((int) (1200 * 0.35), dialogWidth("w1200dp-h900dp-mdpi"));
        assertEquals((int) (2000 * 0.25), dialogWidth("w2000dp-h900dp-mdpi"));
    }
}
