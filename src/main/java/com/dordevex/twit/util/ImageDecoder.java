/*
 * Decodes images from Uris at a bounded size, upright by their EXIF orientation, and manages the
 * app's working image files (crops and saved bitmaps under one output folder, the only files that
 * deleteImage removes).
 */
package com.dordevex.twit.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageDecoder {
    /** EXIF can be read and written (android.media.ExifInterface). */
    public static final boolean newApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    /** Crops are cut from the full-size source by region decoding rather than from the shown bitmap. */
    public static boolean supportsHeadless = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
    /** Keeps the source (a card's child layer) where the destination (its mask) is opaque. */
    public static final Xfermode MASK_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    private ImageDecoder() {
    }

    /**
     * Decodes uri so that the bitmap still covers maxWidth x maxHeight (power-of-two sampling, at most
     * four times that area), rotated upright. Returns null when the image can't be read.
     */
    public static DecodedImage decode(Context context, Uri uri, int maxWidth, int maxHeight) {
        if (uri == null || maxWidth <= 0 || maxHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        read(context, uri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int orientation = getOrientation(context, uri);
        boolean turned = orientation == ExifInterface.ORIENTATION_ROTATE_90
                || orientation == ExifInterface.ORIENTATION_ROTATE_270;
        DecodedImage image = new DecodedImage();
        image.width = turned ? options.outHeight : options.outWidth;
        image.height = turned ? options.outWidth : options.outHeight;
        int sample = 1;
        while (image.width / (sample * 2) >= maxWidth && image.height / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        while ((long) (image.width / sample) * (image.height / sample) > 4L * maxWidth * maxHeight) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = read(context, uri, options);
        if (bitmap == null) {
            return null;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180 || turned) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : 270);
            try {
                Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (upright != bitmap) {
                    bitmap.recycle();
                }
                bitmap = upright;
            } catch (OutOfMemoryError e) {
                bitmap.recycle();
                return null;
            }
        }
        image.bitmap = bitmap;
        image.sampleSize = sample;
        return image;
    }

    /** Decodes a whole stream; null when it holds no image. */
    public static Bitmap decode(Context context, InputStream in) {
        try {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private static Bitmap read(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException | OutOfMemoryError e) {
            options.outWidth = -1;
            return null;
        } finally {
            close(in);
        }
    }

    /** A copy of the given area, or null when it lies outside the bitmap or memory runs out. */
    public static Bitmap cropBitmap(Context context, Bitmap bitmap, int x, int y, int width, int height) {
        try {
            return Bitmap.createBitmap(bitmap, x, y, width, height);
        } catch (IllegalArgumentException | OutOfMemoryError e) {
            return null;
        }
    }

    /** Writes bitmap as a JPEG in the output folder; returns its file Uri, or null on failure. */
    public static Uri saveBitmap(Context context, Bitmap bitmap, long userId) {
        File file = new File(getOutputPath(context, true, userId));
        boolean ok;
        try (FileOutputStream out = new FileOutputStream(file)) {
            ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            ok = false;
        }
        if (!ok) {
            file.delete();
        }
        return ok ? Uri.fromFile(file) : null;
    }

    /** A new JPEG path in the output folder, named by user and time; create reserves it as an empty file. */
    public static String getOutputPath(Context context, boolean create, long userId) {
        File dir = outputDir(context);
        dir.mkdirs();
        String name = userId + "_" + System.currentTimeMillis();
        File file = new File(dir, name + ".jpg");
        try {
            for (int n = 1; create ? !file.createNewFile() : file.exists(); n++) {
                file = new File(dir, name + "_" + n + ".jpg");
            }
        } catch (IOException e) {
            // The folder can't be written: the path is still returned and the write reports the failure.
        }
        return file.getAbsolutePath();
    }

    private static File outputDir(Context context) {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return new File(base != null ? base : context.getFilesDir(), "photos");
    }

    /** The file path of a file:// Uri or of a media content:// Uri (its _data column); null otherwise. */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equals(uri.getScheme())) {
            return null;
        }
        String path = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            path = null;
        }
        return path;
    }

    /** The EXIF orientation code (1 normal, 3 upside down, 6 turned right, 8 turned left). */
    public static int getOrientation(Context context, Uri uri) {
        String path = getFilePath(context, uri);
        InputStream in = null;
        try {
            ExifInterface exif;
            if (path != null) {
                exif = new ExifInterface(path);
            } else {
                in = context.getContentResolver().openInputStream(uri);
                exif = new ExifInterface(in);
            }
            return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException | RuntimeException e) {
            return ExifInterface.ORIENTATION_NORMAL;
        } finally {
            close(in);
        }
    }

    /** Deletes a working image; only files in the app's output folder are ever removed. */
    public static void deleteImage(Context context, Uri uri) {
        if (uri == null || !"file".equals(uri.getScheme()) || uri.getPath() == null) {
            return;
        }
        try {
            File file = new File(uri.getPath()).getCanonicalFile();
            if (outputDir(context).getCanonicalFile().equals(file.getParentFile())) {
                file.delete();
            }
        } catch (IOException e) {
            // An unresolvable path is not one of ours.
        }
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // Nothing more to release.
            }
        }
    }
}
