// Stand-in for CWAC's StreamProvider (com.commonsware.cwac:provider, not served here): a content
// provider that serves, read-only, the files and assets under the roots that its paths XML
// declares (meta-data com.commonsware.cwac.provider.STREAM_PROVIDER_PATHS). Its URIs are
// content://<authority>/<prefix>/<root name>/<path under the root>, where the prefix is a random
// string per authority and process, so that a URI can't be guessed.
// Roots: <files-path>, <cache-path>, <external-path> (a folder, path under it) and <asset> (a
// folder in the app's assets), each with name and path attributes.
package com.commonsware.cwac.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.xmlpull.v1.XmlPullParser;

public class StreamProvider extends ContentProvider {
    private static final String META_DATA_FILE_PROVIDER_PATHS = "com.commonsware.cwac.provider.STREAM_PROVIDER_PATHS";
    private static final Map<String, String> PREFIXES = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> FILE_ROOTS = new ConcurrentHashMap<>();
    private String authority;
    private final Map<String, String> assetRoots = new LinkedHashMap<>();

    public static String getUriPrefix(String authority) {
        return PREFIXES.computeIfAbsent(authority, a -> UUID.randomUUID().toString());
    }

    /** The URI of a file under one of the provider's folder roots, or null when it is under none. */
    public static Uri getUriForFile(String authority, File file) {
        Map<String, String> roots = FILE_ROOTS.get(authority);
        if (roots == null) return null;
        String path = canonical(file);
        for (Map.Entry<String, String> root : roots.entrySet()) {
            String dir = root.getValue();
            if (path.startsWith(dir + "/")) {
                return new Uri.Builder().scheme("content").authority(authority)
                        .appendPath(getUriPrefix(authority)).appendPath(root.getKey())
                        .appendEncodedPath(Uri.encode(path.substring(dir.length() + 1), "/"))
                        .build();
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        authority = info.authority;
        Map<String, String> fileRoots = new LinkedHashMap<>();
        try (XmlResourceParser xml = info.loadXmlMetaData(context.getPackageManager(), META_DATA_FILE_PROVIDER_PATHS)) {
            if (xml == null) throw new IllegalArgumentException("Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data");
            int type;
            while ((type = xml.next()) != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) continue;
                String name = xml.getAttributeValue(null, "name");
                String path = xml.getAttributeValue(null, "path");
                File base = null;
                switch (xml.getName()) {
                    case "files-path": base = context.getFilesDir(); break;
                    case "cache-path": base = context.getCacheDir(); break;
                    case "external-path": base = Environment.getExternalStorageDirectory(); break;
                    case "asset": assetRoots.put(name, path); break;
                    // Any other root tag is skipped here, while CWAC's StreamProvider also serves
                    // further kinds of root, such as raw-resource.
                    default: break;
                }
                if (base != null) fileRoots.put(name, canonical(new File(base, path)));
            }
        } catch (IOException | org.xmlpull.v1.XmlPullParserException e) {
            throw new IllegalArgumentException("Can't read " + META_DATA_FILE_PROVIDER_PATHS, e);
        }
        FILE_ROOTS.put(authority, fileRoots);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!"r".equals(mode)) throw new SecurityException("Read-only: " + uri);
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = fileFor(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        if (projection == null) projection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        MatrixCursor cursor = new MatrixCursor(projection, 1);
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(projection[i])) row[i] = file.getName();
            else if (OpenableColumns.SIZE.equals(projection[i])) row[i] = file.length();
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.getLastPathSegment());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Read-only provider");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read-only provider");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read-only provider");
    }

    /**
     * The file that the URI names. An asset is copied out of the app's package into the cache
     * first, so that it can be opened as a file.
     */
    private File fileFor(Uri uri) throws FileNotFoundException {
        String[] parts = uri.getPath().replaceFirst("^/", "").split("/", 3);
        if (parts.length < 3 || !parts[0].equals(getUriPrefix(authority))) throw new FileNotFoundException(uri.toString());
        String root = FILE_ROOTS.get(authority).get(parts[1]);
        if (root != null) {
            File file = new File(root, parts[2]);
            if (!canonical(file).startsWith(root + "/") || !file.isFile()) throw new FileNotFoundException(uri.toString());
            return file;
        }
        String assetRoot = assetRoots.get(parts[1]);
        if (assetRoot == null || parts[2].contains("..")) throw new FileNotFoundException(uri.toString());
        File copy = new File(getContext().getCacheDir(), "stream_provider/" + parts[1] + "/" + parts[2]);
        copy.getParentFile().mkdirs();
        try (InputStream in = getContext().getAssets().open(assetRoot + "/" + parts[2]);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            throw new FileNotFoundException(uri + ": " + e.getMessage());
        }
        return copy;
    }

    private static String canonical(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }
}
