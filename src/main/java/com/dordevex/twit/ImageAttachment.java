/*
 * Image attachment of type 2, identified by a content URI. It holds a caption, title, size label,
 * thumbnail, filter settings and a status code that starts at 2. Setting a caption drops the
 * cached string, while the other public fields are written directly, for example by
 * AttachmentInfoTask.
 */
package com.dordevex.twit;

import android.graphics.Bitmap;
import android.net.Uri;

public final class ImageAttachment extends Attachment {

    public Uri uri;
    String caption;
    public String title;
    public int status;
    public Bitmap thumbnail;
    public String sizeLabel;
    public boolean filterEnabled;
    public int filterStrength;
    public boolean filterFlag;

    public ImageAttachment(String cached, Uri uri) {
        super(cached, IMAGE, 0);
        this.uri = uri;
        status = 2;
    }

    public final void setCaption(String caption) {
        this.caption = caption;
        cachedString = null;
    }

    public static final int IMAGE = 2;
}
