package app.provider;

import android.net.Uri;

/**
 * The navigation-bar settings app's provider, asked whether force-immersive navigation is on.
 */
public final class NavstarProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://navstar.provider");

    private NavstarProvider() {
    }
}
