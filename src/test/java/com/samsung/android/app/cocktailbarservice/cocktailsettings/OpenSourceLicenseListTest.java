/*
 * Opens the licence list, clicks its first entry and follows the started intent into
 * OpenSourceLicense. It checks that the app label travels in the "license_app_label" extra and
 * becomes the action bar title, and that the page loaded into the WebView contains the Apache
 * License 2.0 text.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.samsung.android.app.cocktailbarservice.R;

import java.net.URLDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OpenSourceLicenseListTest {
    @Test
    public void licenceListOpensTheAppLicence() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OpenSourceLicenseList list = Robolectric.buildActivity(OpenSourceLicenseList.class,
                new Intent(app, OpenSourceLicenseList.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView listView = list.findViewById(R.id.open_source_license_listview);
        // The row is built straight from the adapter rather than taken from the laid-out list, so
        // the click only works if the listener sits on the row view itself.
        listView.getAdapter().getView(0, null, listView).performClick();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(OpenSourceLicense.class.getName(), opened.getComponent().getClassName());
        assertEquals(app.getString(R.string.app_name), opened.getCharSequenceExtra("license_app_label").toString());
        // Reuses the captured intent, so the licence screen receives exactly the extras the list
        // sent.
        OpenSourceLicense licence = Robolectric.buildActivity(OpenSourceLicense.class, opened).setup().get();
        WebView web = licence.findViewById(R.id.lisenceweb);
        // Content passed through loadData is percent-encoded, so it is decoded as UTF-8 before the
        // text search.
        String page = URLDecoder.decode(shadowOf(web).getLastLoadData().data, "utf-8");
        assertTrue(page.contains("Apache License, Version 2.0"));
        assertEquals(app.getString(R.string.app_name), licence.getSupportActionBar().getTitle().toString());
    }
}
