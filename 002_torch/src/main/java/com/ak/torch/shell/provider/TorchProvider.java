/*
 * A ContentProvider that initialises Core when the app process starts and serves files read-only
 * by absolute path, limited to the app's own data directory and the parent of its external files
 * directory. Query, insert, update and delete do nothing, and getType names apk files so an
 * installer can recognise the package.
 */
package com.ak.torch.shell.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.ak.torch.core.Core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The SDK's provider: it starts the SDK with the app, and lends the system installer read access
 * to the SDK's own files (content://AUTHORITY/ABSOLUTE_PATH).
 */
public class TorchProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // Providers are created before Application.onCreate, so the SDK is initialised before the
        // host app's own startup code runs.
        Core.getInstance().init(getContext());
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(uri.getPath());
        try {
            // Canonical paths resolve .. and symbolic links before the prefix test: a request for
            // ROOT/files/../../other resolves outside ROOT and is refused.
            String own = getContext().getFilesDir().getParentFile().getCanonicalPath();
            File external = getContext().getExternalFilesDir(null);
            String path = file.getCanonicalPath();
            // A file passes when it lies under either root; with no external storage, only the
            // app's own root counts.
            if (!path.startsWith(own) && (external == null || !path.startsWith(external.getParentFile().getCanonicalPath()))) {
                throw new FileNotFoundException("not the SDK's file: " + uri);
            }
        } catch (IOException e) {
            // A failed canonical lookup is reported as FileNotFoundException, the only checked
            // exception openFile may throw.
            throw new FileNotFoundException(e.getMessage());
        }
        // The mode argument is not read; the file always opens read-only.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return uri.getPath() != null && uri.getPath().endsWith(".apk") ? "application/vnd.android.package-archive" : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
