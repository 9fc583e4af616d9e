/*
 * Lets the camera app write a shot into the one photo file PostActivity names (a content Uri from
 * uriFor, granted for writing); it serves files of the app's photo folder only.
 */
package com.dordevex.twit.platform;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Only openFile serves data: query and insert return null, delete and update return 0, and getType
 * answers image/jpeg for every Uri.
 */
public final class PhotoFileProvider extends ContentProvider {
    private static final String AUTHORITY = "com.dordevex.twit.photos";

    public static Uri uriFor(File file) {
        // Only the file's name goes into the Uri, so openFile can find the file only if it sits in
        // the photo folder.
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(file.getName()).build();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The served folder is the parent of the path that ImageDecoder.getOutputPath returns.
        File dir = new File(com.dordevex.twit.util.ImageDecoder.getOutputPath(getContext(), false, 0)).getParentFile();
        File file = new File(dir, uri.getLastPathSegment());
        // The named file must sit directly in that folder, so its parent must equal the folder;
        // any other Uri ends in FileNotFoundException.
        if (!dir.equals(file.getParentFile())) {
            throw new FileNotFoundException(uri.toString());
        }
        // The caller's mode string, such as "w" or "rw", becomes the open flags, which lets the
        // camera app write the shot.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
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
