/*
 * Loads an icon Drawable from a Uri, choosing a strategy by its scheme: android.resource URIs are
 * resolved against the named package's resources, file and content URIs are decoded with
 * downsampling, http and https URIs are downloaded and decoded, and data URIs are Base64-decoded.
 * For file and content URIs the image bounds are read in a first pass, the stream is reopened, and
 * a sample size aimed at about 500 pixels is applied. Very elongated images are cropped to a
 * central region. When decoding fails, a file path looked up through MediaStore allows a video
 * thumbnail or APK icon instead. Larger results are then shrunk and rotated by their MediaStore
 * orientation. Failures are logged and produce null rather than an exception.
 */
package app.icon;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * Holds only the uri and an optional mimeType; every load call reads the source again, since
 * nothing decoded is kept on the instance.
 */
public class UriLoaderIcon implements ImageSource {
final Uri uri;
/**
 * Null when built through the public constructor; loadContentDrawable then asks the
 * ContentResolver for the type.
 */
final String mimeType;

public UriLoaderIcon(final Uri uri) {
    this(uri, null);
}

/**
 * Doubles the sample size while both halved dimensions still reach the request, so the result is a
 * power of two and is 1 if either side starts below it. Example: 4000x3000 against 500x500 goes to
 * 2000x1500 (2), then 1000x750 (4), then 500x375 (8); 375 < 500 stops the loop and 8 is returned.
 */
private int calculateSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
    final int height = options.outHeight;
    final int width = options.outWidth;
    int sampleSize = 1;

    int w = width;
    int h = height;

    while (w >= reqWidth && h >= reqHeight) {
        w /= 2;
        h /= 2;
        sampleSize *= 2;
    }

    return sampleSize;
}

/**
 * Parses the archive at the path, then draws its icon into a 128x128 bitmap. Null is returned if
 * the archive cannot be parsed or declares no icon. Null is also returned when drawing fails,
 * since any exception or OutOfMemoryError is printed and swallowed.
 */
public static Bitmap getApkBitmap(Context context, String certificateApkPath) {
    PackageManager pm = context.getPackageManager();
    PackageInfo info = pm.getPackageArchiveInfo(certificateApkPath, PackageManager.GET_ACTIVITIES);
    Bitmap bitmap = null;
    if (info != null) {
        ApplicationInfo appInfo = info.applicationInfo;
        try {
            Drawable drawable = getApkDrawable(context, appInfo, certificateApkPath);
            if (drawable != null) {
                bitmap = drawableToBitmap(drawable);
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    return bitmap;
}


public static Drawable getApkDrawable(Context context, ApplicationInfo appInfo, String certificateApkPath) {
    // Pointing both source directories at the archive makes loadIcon read the icon resource from
    // that file; appInfo is modified in place.
    appInfo.sourceDir = certificateApkPath;
    appInfo.publicSourceDir = certificateApkPath;
    // An icon id of 0 means the package declares no icon, so null is returned without calling
    // loadIcon.
    return appInfo.icon != 0 ? appInfo.loadIcon(context.getPackageManager()) : null;
}

/**
 * Crops a window centred along the long axis, twice as long as the short side, which is capped at
 * 500. Example: 300x3000 gives roiWidth 300, cy 1500 and rect (0,1200,300,1800); 4000x200 gives
 * rect (1800,0,2200,200). The region is decoded with null options, so the sample size is not
 * applied.
 */
private Bitmap decodeCenterRegion(InputStream is, BitmapFactory.Options options) {
    int outWidth = options.outWidth;
    int outHeight = options.outHeight;
    Rect rect;
    if (outHeight > outWidth) {
        int roiWidth = outWidth;
        if (roiWidth > 500) roiWidth = 500;
        int cy = outHeight >> 1;
        rect = new Rect(0, cy - roiWidth, roiWidth, cy + roiWidth);
    } else {
        int roiHeight = outHeight;
        if (roiHeight > 500) roiHeight = 500;
        int cx = outWidth >> 1;
        rect = new Rect(cx - roiHeight, 0, cx + roiHeight, roiHeight);
    }

    BitmapRegionDecoder decoder = null;
    try {
        decoder = BitmapRegionDecoder.newInstance(is, false);
    } catch (IOException e) {
        e.printStackTrace();
    }

    // A decoder that could not be built returns null; otherwise the finally block recycles it even
    // if decodeRegion throws.
    if (decoder == null) return null;
    try {
        return decoder.decodeRegion(rect, null);
    } finally {
        decoder.recycle();
    }
}

/**
 * Decodes the uri's stream in two passes, then falls back to a video thumbnail or APK icon when
 * the bytes are not an image. The result is wrapped in a BitmapDrawable, or null is returned on
 * any failure.
 */
private Drawable loadContentDrawable(Context context) {
    InputStream is = null;
    Bitmap bitmap = null;
    try {
        is = context.getContentResolver().openInputStream(uri);
        if (is != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels, but
            // consumes the stream, hence the close and reopen below.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(is, null, options);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            is = context.getContentResolver().openInputStream(uri);

            // Example: bounds of 4000x3000 give a sample size of 8, so the decode below yields
            // about 500x375.
            options.inSampleSize = calculateSampleSize(options, 500, 500);
            options.inJustDecodeBounds = false;
            if (is != null) {
                try {
                    if (isExtremeRatio(options)) {
                        // cropped region is used as is, without fallback or post-processing
                        bitmap = decodeCenterRegion(is, options);
                    } else {
                        bitmap = BitmapFactory.decodeStream(is, null, options);

                        // A null bitmap means the stream was not a decodable image, so the file
                        // path and type decide a fallback.
                        if (bitmap == null) {
                            final String path = getFilePath(context, uri);
                            String type = mimeType;
                            if (type == null) {
                                type = context.getContentResolver().getType(uri);
                            }
                            // The .apk suffix is consulted only when no type was given or
                            // reported.
                            if (TextUtils.isEmpty(type) && path != null && path.endsWith(".apk")) {
                                type = "application/apk";
                            }
                            if (path != null && type != null) {
                                if (type.startsWith("video/")) {
                                    bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                                } else if (type.contains("application/vnd.android.package-archive") ||
                                        type.equals("application/apk")) {
                                    bitmap = getApkBitmap(context, path);
                                }
                            }
                        }

                        if (bitmap != null) {
                            // Either side above 1000 triggers scaling to exactly 500x500, ignoring
                            // aspect ratio: 1200x800 becomes 500x500.
                            if (bitmap.getWidth() > 1000 || bitmap.getHeight() > 1000) {
                                bitmap = scaleBitmap(bitmap, 500, 500);
                            }
                            final int orientation = getImageOrientation(context, uri);
                            // getImageOrientation returns -1 when unknown; rotateBitmap also skips
                            // 0.
                            if (orientation >= 0) {
                                bitmap = rotateBitmap(uri, bitmap, orientation);
                            }
                        }
                    }
                } catch (OutOfMemoryError outOfMemoryError) {
                    outOfMemoryError.printStackTrace();
                }
            }
        }
    } catch (FileNotFoundException e) {
        Log.i("UriLoaderIcon", "fail to get drawable: " + uri + ", " + e);
    } catch (NullPointerException e) {
        Log.i("UriLoaderIcon", "fail to get drawable: " + uri + ", " + e);
    } catch (SecurityException e) {
        Log.i("UriLoaderIcon", "fail to get drawable: " + uri + ", " + e);
    } catch (Exception e) {
        Log.i("UriLoaderIcon", "fail to get drawable: " + uri + ", " + e);

    } finally {
        // Closes whichever stream is still held, including when an exception left the first one
        // assigned.
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
}

/**
 * Resolves the uri to a Resources and id pair and loads that drawable; every failure is logged and
 * null is returned.
 */
private Drawable loadResourceDrawable(Context context) {
    Drawable drawable = null;
    try {
        final ResourceRef ref = resolveResource(context, uri);
        if (ref != null) {
            drawable = ref.resources.getDrawable(ref.resId);
        }
    } catch (FileNotFoundException e) {
        Log.e("UriLoaderIcon", "Cannot found file uri : " + uri, e);
    } catch (Resources.NotFoundException e) {
        e.printStackTrace();
    } catch (Exception e) {
        Log.e("UriLoaderIcon", "Unable to open content: " + uri, e);
    }
    return drawable;
}

/**
 * File uris yield their path directly. Other uris use the DATA column of the first row of a query.
 * Null is returned when there is no row or the column is absent, since getColumnIndexOrThrow
 * throws into the catch.
 */
private String getFilePath(Context context, Uri contentUri) {
    String[] proj = {MediaStore.Images.Media.DATA};
    String filePath = null;

    try {
        if (ContentResolver.SCHEME_FILE.equals(contentUri.getScheme())) {
            return contentUri.getPath();
        }
    } catch (Exception e) {
        Log.i("UriLoaderIcon", "fail to get file path: " + this.uri);
    }


    try {
        try (Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                filePath = cursor.getString(columnIndex);
            }
        }
    } catch (Exception exception) {
        Log.i("UriLoaderIcon", "fail to get file path: " + this.uri);
    }
    return filePath;
}

private int getImageOrientation(final Context context, final Uri uri) {
    int orientation = -1;
    try {
        // Only MediaStore uris are queried, and exactly one row is required; otherwise -1 is kept.
        if (uri.toString().startsWith("content://media/")) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.ORIENTATION},
                    null, null, null)) {
                if (cursor != null && cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    orientation = cursor.getInt(0);
                }
            }
        }
    } catch (SQLiteException e) {
    }

    return orientation;
}

/**
 * Always produces a 128x128 ARGB_8888 bitmap; the drawable is stretched to fill it whatever its
 * intrinsic size.
 */
private static Bitmap drawableToBitmap(Drawable drawable) {
    Bitmap mutableBitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(mutableBitmap);
    drawable.setBounds(0, 0, 128, 128);
    drawable.draw(canvas);
    return mutableBitmap;
}

/**
 * Scales to exactly the given size with filtering. The original is recycled only after a
 * successful scale. If createScaledBitmap throws, scaledBitmap is still null and null is returned
 * with the original left unrecycled.
 */
private Bitmap scaleBitmap(final Bitmap bitmap, final int maxWidth, final int maxHeight) {
    if (bitmap == null) return null;

    Bitmap scaledBitmap = null;
    try {
        scaledBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
        if (scaledBitmap == null) {
            return null;
        }
    } catch (Exception exception) {
        return scaledBitmap;
    }
    bitmap.recycle();
    return scaledBitmap;
}

/**
 * Treats the authority as a package name. One path segment must be a numeric id, and two segments
 * are looked up as type then name, e.g. <package>/drawable/icon resolves to getIdentifier("icon",
 * "drawable", package). Other shapes, or a resulting id of 0, throw FileNotFoundException.
 */
private ResourceRef resolveResource(Context context, Uri uri) throws FileNotFoundException {
    String authority = uri.getAuthority();

    // Sanity check
    if (TextUtils.isEmpty(authority)) {
        throw new FileNotFoundException("No authority: " + uri);
    }

    // Find resources
    Resources resources;
    try {
        resources = context.getPackageManager().getResourcesForApplication(authority);
    } catch (PackageManager.NameNotFoundException ex) {
        throw new FileNotFoundException("No package found for authority: " + uri);
    }

    // Lookup resource ID
    final List<String> path = uri.getPathSegments();
    if (path == null) {
        throw new FileNotFoundException("No path: " + uri);
    }
    int size = path.size();
    int resId = 0;
    if (size == 1) {
        // android.resource://<authority>/<id>
        try {
            resId = Integer.parseInt(path.get(0));
        } catch (NumberFormatException ex) {
            throw new FileNotFoundException("Single path segment is not a resource ID: " + uri);
        }
    } else if (size == 2) {
        // android.resource://<authority>/<type>/<name>
        Log.e("UriLoaderIcon", "1 : " + path.get(1) + ", 2 : " + path.get(0) + ", authority : " + authority);
        resId = resources.getIdentifier(path.get(1), path.get(0), authority);
    } else {
        throw new FileNotFoundException("More than two path segments: " + uri);
    }
    if (resId == 0) {
        throw new FileNotFoundException("No resource found for: " + uri);
    }

    // Return result
    ResourceRef ref = new ResourceRef();
    ref.resources = resources;
    ref.resId = resId;
    return ref;
}

/**
 * Scheme comparisons are case-sensitive. A null uri or an unlisted scheme gives UNKNOWN, which
 * load handles with no case, so it returns null.
 */
private UriScheme getScheme() {
    if (uri != null) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return UriScheme.CONTENT;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return UriScheme.FILE;
        }
        if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(uri.getScheme())) {
            return UriScheme.ANDROID_RESORUCE;
        }
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            return UriScheme.HTTP;
        }
        if ("data".equals(uri.getScheme())) {
            return UriScheme.DATA;
        }
    }
    return UriScheme.UNKNOWN;
}

/**
 * Integer division means the longer side must be at least six times the shorter. Example: 3000x500
 * gives 6 > 5 and is extreme, while 2900x500 gives 5 and is not.
 */
private boolean isExtremeRatio(BitmapFactory.Options options) {
    int width = options.outWidth;
    int height = options.outHeight;
    return (height / width > 5) || (width / height > 5);
}

/**
 * Rotates by the orientation in degrees into a new bitmap and recycles the original; for 0 or a
 * null uri the input is returned unchanged.
 */
private Bitmap rotateBitmap(final Uri uri, Bitmap bitmap, final int orientation) {
    if (uri != null && orientation > 0) {
        final Matrix matrix = new Matrix();
        matrix.postRotate(orientation);

        final Bitmap tempBitmap = bitmap;
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        tempBitmap.recycle();
    }
    return bitmap;
}

/**
 * Dispatches on the uri scheme and returns null when the scheme is unknown or loading fails.
 */
@Override
public Drawable load(Context context) {
    Drawable drawable = null;
    switch (getScheme()) {
        case ANDROID_RESORUCE:
            drawable = loadResourceDrawable(context);
            break;

        case FILE:
        case CONTENT:
            drawable = loadContentDrawable(context);
            break;

        case HTTP:
            try {
                URL url = new URL(uri.toString());
                // The connection is opened and read synchronously on the calling thread; only
                // IOException is caught here.
                URLConnection connection = url.openConnection();
                connection.connect();

// Input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(connection.getInputStream());

// Convert the input stream to a bitmap
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                input.close();
                if (bitmap != null) {
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                }
            } catch (IOException e) {
                Log.e("UriLoaderIcon", e.getMessage());
            }
            break;
        case DATA:
            InputStream is = null;
            try {
                String base64 = uri.toString().replaceFirst("data://", "");
                byte[] decoded = Base64.decode(base64, Base64.DEFAULT);
                is = new ByteArrayInputStream(decoded);
                // createFromStream returns null when the bytes do not decode, leaving drawable
                // null.
                drawable = Drawable.createFromStream(is, "dataImage"); // (InputStream is, String srcName)
                is.close();
            } catch (IOException | IllegalArgumentException e) {
                Log.e("UriLoaderIcon", e.getMessage());
            }
            break;
    }
    return drawable;
}

@Override
public String toString() {
    return "UriLoaderIcon{" +
            "uri=" + uri +
            '}';
}

/**
 * Lets callers in the package or subclasses supply a known mimeType, which skips the resolver type
 * lookup on the fallback path.
 */
protected UriLoaderIcon(Uri uri, String mimeType) {
    this.uri = uri;
    this.mimeType = mimeType;
}

@Override
public String getKey() {
    return new StringBuilder()
            .append(uri != null ? uri.toString() : null)
            .append(mimeType != null ? "mimeType=" + mimeType : null)
            .toString();
}

/**
 * Pairs the target package's Resources with an id, since the id is only meaningful within those
 * Resources.
 */
private static class ResourceRef {
    public Resources resources;
    public int resId;
}

private enum UriScheme {
    UNKNOWN,
    CONTENT,
    FILE,
    ANDROID_RESORUCE,
    HTTP,
    DATA
}
}
