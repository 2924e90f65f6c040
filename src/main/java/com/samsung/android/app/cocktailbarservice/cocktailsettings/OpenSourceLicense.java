/*
 * Shows a license text read from the app's assets. licenseFiles is looked up by the "license_name"
 * extra, and NOTICE.html is used when there is no match. With FeatureFlags.supportDisabledMenu
 * set, the text goes into a TextView; otherwise it is wrapped in HTML and loaded into a zoomable
 * WebView with long press turned off. The title comes from the "license_app_label" extra.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.cocktailsettings.widget.RoundedCornerRelativeLayout;

import brilalin.util.DisplayMetricsUtils;
import brilalin.util.DisplayUtils;
import systemui.config.FeatureFlags;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class OpenSourceLicense extends AppCompatActivity {
    /**
     * Maps license names to asset URLs; registerLicenses fills it.
     */
    private final HashMap<String, String> licenseFiles = new HashMap<>();

    private String resolveLicenseFile(Intent intent) {
        String licenseName = null;
        if (intent != null) {
            licenseName = intent.getStringExtra("license_name");
        }
        // Null for a missing intent, a missing extra or an unregistered name.
        return licenseName != null ? this.licenseFiles.get(licenseName) : null;
    }

    private String loadLicenseText() {
        String filePath = resolveLicenseFile(getIntent());
        if (filePath == null) {
            filePath = "file:///android_asset/NOTICE.html";
        }
        return readAssetText(filePath.replace("file:///android_asset/", ""));
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getColor(R.color.sec_widget_round_and_bgcolor));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        // The mask covers both flags, so home-as-up and title are turned on and no other display
        // option changes.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE, ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);

        Intent intent = getIntent();
        if (intent != null) {
            // The title is null when the extra is absent.
            actionBar.setTitle(intent.getStringExtra("license_app_label"));
        }
    }

    private void initContent() {
        if (FeatureFlags.supportDisabledMenu) {
            setContentView(R.layout.open_source_license_for_b2b);
            TextView licenseTextView = findViewById(R.id.license_textview);
            licenseTextView.setText(loadLicenseText());
        } else {
            setContentView(R.layout.open_source_license);
            setupWebView();
        }

        setupToolbar();
        setupRoundedCorners();
        DisplayMetricsUtils.applyWindowLayout(this, getWindow());
    }

    private void setupWebView() {
        WebView webView = findViewById(R.id.lisenceweb);
        try {
            // Masking drops the alpha byte, so 0xFF336699 becomes 0x336699 and is formatted as
            // #336699 for the CSS rule.
            int linkTextColor = getResources().getColor(R.color.opensource_text_color, null) & 0x00FFFFFF;
            String colorHex = String.format("#%06X", linkTextColor);
            String licenseText = loadLicenseText();
            String html = String.format("<html><style type=text/css>body{color: %s;}</style><meta name='viewport' content='width=device-width, user-scalable=yes'/><body><pre>%s</pre></body></html>", colorHex, licenseText);
            // URLEncoder writes spaces as +, which loadData does not read as a space, so each +
            // becomes %20. A literal plus sign is already encoded as %2B and is not affected.
            String utf8String = URLEncoder.encode(html, "utf-8");
            String htmlData = utf8String.replaceAll("\\+", "%20");
            webView.loadData(htmlData, "text/html", "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("OpenSourceLicense", e.getMessage(), e);
        }
        // A transparent background lets the rounded container's color show behind the text.
        webView.setBackgroundColor(0);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDefaultFontSize(13);
        // Long clicks are reported as handled, so the WebView gets no long-press action and no
        // haptic feedback.
        webView.setOnLongClickListener(v -> OpenSourceLicense.suppressLongClick(v));
        webView.setHapticFeedbackEnabled(false);
        webView.setLongClickable(false);
    }

    /**
     * Reads the whole asset as UTF-8 in one read sized by available(). Any IOException, including
     * a missing asset, is logged and yields an empty string. The inner catch closes the stream
     * before rethrowing and keeps any close error as suppressed.
     */
    private String readAssetText(String filePath) {
        try {
            InputStream inputStream = getAssets().open(filePath);
            String content;
            try {
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                content = new String(buffer, StandardCharsets.UTF_8);
            } catch (Throwable th) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable closeError) {
                        th.addSuppressed(closeError);
                    }
                }
                throw th;
            }
            inputStream.close();
            return content;
        } catch (IOException e) {
            Log.e("OpenSourceLicense", e.getMessage(), e);
            return "";
        }
    }

    private void setupRoundedCorners() {
        View container = findViewById(R.id.chunk_container);
        RoundedCornerRelativeLayout.setRoundedCornerColor(getApplicationContext(), container, 15);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetricsUtils.applyWindowLayout(this, getWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent();
        registerLicenses();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Unlike the home handling in HandleSettings, the result comes from the superclass instead
        // of always true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes whenever the screen resumes in desktop mode.
        if (DisplayUtils.isDesktopMode(this)) {
            finish();
        }
    }

    private void registerLicenses() {
        // Registers apache_v2, which points to the same asset as the default.
        this.licenseFiles.put("apache_v2", "file:///android_asset/NOTICE.html");
    }

    /**
     * Returning true marks the long click as consumed.
     */
    private static boolean suppressLongClick(View view) {
        return true;
    }
}
