/* Stand-in for the photo-effects SDK (no registry serves it): EXIF access over android.media.ExifInterface,
 * written from its callers.
 */
package com.aviary.android.feather.library.media;

import android.media.ExifInterface;

import java.io.IOException;

public final class ExifInterfaceWrapper {
    /** Tags copied from one image to another; the pixel sizes are left to the target's own. */
    private static final String[] TAGS = {
        ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_DATETIME, ExifInterface.TAG_DATETIME_ORIGINAL,
        ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_FLASH, ExifInterface.TAG_FOCAL_LENGTH,
        ExifInterface.TAG_EXPOSURE_TIME, ExifInterface.TAG_F_NUMBER, ExifInterface.TAG_ISO_SPEED_RATINGS,
        ExifInterface.TAG_WHITE_BALANCE, ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
        ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_ALTITUDE,
        ExifInterface.TAG_GPS_ALTITUDE_REF, ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP,
        ExifInterface.TAG_GPS_PROCESSING_METHOD
    };

    private final ExifInterface exif;

    public ExifInterfaceWrapper(String path) throws IOException {
        if (path == null) {
            throw new IOException("no file path");
        }
        exif = new ExifInterface(path);
    }

    /** Copies this image's tags onto target (saved by target.a()). */
    public void a(ExifInterfaceWrapper target) {
        for (String tag : TAGS) {
            String value = exif.getAttribute(tag);
            if (value != null) {
                target.exif.setAttribute(tag, value);
            }
        }
    }

    /** Writes the attributes back to the file. */
    public void a() throws IOException {
        exif.saveAttributes();
    }
}
