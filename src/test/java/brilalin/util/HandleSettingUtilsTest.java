package brilalin.util;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The handle's settings: written by HandleSettingUtils, observed by key, read back in px. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HandleSettingUtilsTest {
    private Context context;
    private final int[] changes = new int[3];

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        CocktailContextUtils.getInstance(context).reset();
    }

    @After
    public void tearDown() {
        SettingsManager.getInstance().clearListeners();
    }

    private SettingObserver counter(int index) {
        return new SettingObserver(null) {
            @Override
            public void onChange() {
                changes[index]++;
            }
        };
    }

    @Test
    public void positionSizeAndSideReachTheirObserversAndReadBackInPixels() {
        ContentResolver resolver = context.getContentResolver();
        SettingsManager.getInstance().observeSetting(resolver, SettingKeys.HANDLE_POSITION, 0f, counter(0));
        SettingsManager.getInstance().observeSetting(resolver, SettingKeys.HANDLE_SIZE, 0f, counter(1));
        SettingsManager.getInstance().observeSetting(resolver, SettingKeys.EDGE_AREA, 1, counter(2));

        HandleSettingUtils.setHandlePositionSetting(context, 25f);
        HandleSettingUtils.setHandleSizeSetting(context, 10f);
        HandleSettingUtils.setEdgeAreaSetting(context, 0);

        assertEquals(1, changes[0]);
        assertEquals(1, changes[1]);
        assertEquals(1, changes[2]);
        assertEquals(25f, HandleSettingUtils.getSavedPositionPercent(context), 0f);
        assertEquals(0, HandleSettingUtils.getActiveEdgeArea(context));
        // 720x1280 px: the percents are of the 1280 px edge, so 25% is 320 px and 10% is 128 px.
        assertEquals(320, DisplayUtils.percentToPixels(context, HandleSettingUtils.getSavedPositionPercent(context)));
        assertEquals(128, DisplayUtils.percentToPixels(context, HandleSettingUtils.getHandleSizePercent(context)));
        // The handle's top is its centre less half its size.
        assertEquals(256, HandleSettingUtils.getTriggerMargin(context));
    }

    @Test
    public void aNewDisplayKeepsTheSizeWhereItWasInTheRange() {
        HandleSettingUtils.updateHandlePercents(context, true);
        HandleSettingUtils.setHandleSizeSetting(context, HandleSettingUtils.getLargestPercent(context));
        float oldLargest = HandleSettingUtils.getLargestPercent(context);

        RuntimeEnvironment.setQualifiers("w360dp-h800dp-xhdpi");
        HandleSettingUtils.updateHandlePercents(context, true);

        // The largest size stays the largest: 150dp is 300 px of 1600 instead of 1280.
        assertEquals(oldLargest * 1280 / 1600, HandleSettingUtils.getLargestPercent(context), 0.01f);
        assertEquals(HandleSettingUtils.getLargestPercent(context), HandleSettingUtils.getHandleSizePercent(context), 0.01f);
    }
}
