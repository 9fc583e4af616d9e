/*
 * Copies an image file into the media store in the background and returns whether the insert
 * succeeded. On the newApi path it first opens an ExifInterfaceWrapper on the source file and,
 * after insertion, another on the new entry's file. A media scan of the inserted file is then
 * queued through ImageUploadManager.
 */
package com.dordevex.twit;

import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.aviary.android.feather.library.media.ExifInterfaceWrapper;
import com.dordevex.twit.util.ImageDecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

final class SaveImageTask extends AsyncTask {
    final PostActivity activity;
    private final File file;

    @Override
    protected final Object doInBackground(Object[] params) {
        // The parameters are unused; the file to save comes from the constructor.
        return saveImage((Void[]) params);
    }

    SaveImageTask(PostActivity activity, File file) {
        super();
        this.activity = activity;
        this.file = file;
    }

    private Boolean saveImage(Void... params) {
        String path = file.getAbsolutePath();
        ExifInterfaceWrapper exif;
        try {
        	// If the source EXIF can't be read, the copy still goes ahead without it.
        	exif = ImageDecoder.newApi ? new ExifInterfaceWrapper(path) : null;
        } catch (IOException e) {
        	exif = null;
        }
        try {
        	String insertedUri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), path, activity.getString(R.string.file_photo_name), null);
        	// A null URI from insertImage means the insert failed, so FALSE is returned before any
        	// EXIF or scan work.
        	if (insertedUri == null) {
        		return Boolean.FALSE;
        	} else {
        		if (exif != null && ImageDecoder.newApi) {
        			// The new entry's URI is turned back into a file path with getFilePath so it
        			// can be opened as a file.
        			ExifInterfaceWrapper savedExif = new ExifInterfaceWrapper(ImageDecoder.getFilePath(activity, Uri.parse(insertedUri)));
        			exif.a(savedExif);
        			savedExif.a();
        		}
        		// The scan uses the same resolved path as the EXIF step.
        		ImageUploadManager.getInstance(activity).queueMediaScan(ImageDecoder.getFilePath(activity, Uri.parse(insertedUri)), null);
        		return Boolean.TRUE;
        	}
        } catch (FileNotFoundException e) {
        	// A missing source file reports failure.
        	return Boolean.FALSE;
        } catch (OutOfMemoryError e) {
        	return Boolean.FALSE;
        } catch (IOException e) {
        	return Boolean.TRUE;
        }
    }
}
