/*
 * Checks DeviceInfo.getCountryCode against system properties set through Robolectric's
 * ShadowSystemProperties. Each override adds a source that ranks higher, and the result is
 * expected to switch to it.
 */
package systemui.config;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceInfoTest {
    @After
    public void tearDown() {
        // Drops the overrides so they don't carry into other tests.
        ShadowSystemProperties.reset();
    }

    @Test
    public void countryCodeFallsBackFromOmcToCscToSalesCode() {
        // Earlier overrides stay set, so each step shows the newly set key winning over the ones
        // before it.
        ShadowSystemProperties.override("ril.sales_code", "CHC");
        assertEquals("CHC", DeviceInfo.getCountryCode());
        ShadowSystemProperties.override("ro.csc.country_code", "China");
        assertEquals("China", DeviceInfo.getCountryCode());
        ShadowSystemProperties.override("persist.omc.country_code", "USA");
        assertEquals("USA", DeviceInfo.getCountryCode());
    }
}
