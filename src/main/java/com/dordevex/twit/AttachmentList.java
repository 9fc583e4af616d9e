/*
 * Holds a post's attachments in insertion order, plus an optional list of integer ids, and carries
 * both across a Parcel. Each attachment is written as type, cached string and id, followed by
 * fields that depend on its type. The Parcel constructor reads them back in exactly that order, so
 * writeToParcel and the constructor must change together. The lookup helpers scan the list in
 * order and return the first match or null.
 */
package com.dordevex.twit;

import android.location.Location;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AttachmentList implements Parcelable {

    /**
     * The framework uses this to rebuild instances; it delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new AttachmentListCreator();
    /**
     * May mix location, text and image attachments, and nothing stops two of the same type being
     * added.
     */
    private final List<Attachment> items;
    /**
     * Stays null unless it is assigned or read from a Parcel with a positive count.
     */
    ArrayList ids;

    public AttachmentList() {
        items = new ArrayList();
    }

    public AttachmentList(Parcel parcel) {
        items = new ArrayList();
        int count = parcel.readInt();
        // Reads are positional: for each item the common header comes first, then the fields for
        // its type.
        for (int j = 0; j < count; j++) {
            int type = parcel.readInt();
            String cached = parcel.readString();
            // The id is read for every type but only passed on for text attachments. Location and
            // image attachments are always built with id 0.
            int id = parcel.readInt();
            switch (type) {
                case 0:
                    LocationAttachment locationAttachment = new LocationAttachment(cached);
                    locationAttachment.setLocation((Location) parcel.readParcelable(null));
                    add(locationAttachment);
                    break;
                case 1:
                    String name = parcel.readString();
                    TextAttachment textAttachment = new TextAttachment(cached, name, id);
                    textAttachment.setNote(parcel.readString());
                    add(textAttachment);
                    break;
                case 2:
                    Uri uri = (Uri) parcel.readParcelable(null);
                    ImageAttachment imageAttachment = new ImageAttachment(cached, uri);
                    imageAttachment.setCaption(parcel.readString());
                    // The status read here overwrites the 2 that the ImageAttachment constructor
                    // sets.
                    imageAttachment.status = parcel.readInt();
                    add(imageAttachment);
                    break;
            }
        }

        count = parcel.readInt();
        // A count of 0 leaves ids null, so an empty list that was written out comes back as null.
        if (count > 0) {
            ArrayList list = new ArrayList(count);
            for (int index = 0; index < count; index++) {
                list.add(Integer.valueOf(parcel.readInt()));
            }
            this.ids = list;
        }
    }

    /**
     * Returns the location of the first location attachment. The result is null when there is none
     * or when its location was never set.
     */
    public final Location getLocation() {
        for (Attachment attachment : items) {
            if (attachment.type == LocationAttachment.LOCATION) {
                return ((LocationAttachment) attachment).location;
            }
        }
        return null;
    }

    public final LocationAttachment getLocationAttachment() {
        for (Attachment attachment : items) {
            if (attachment.type == LocationAttachment.LOCATION) {
                return (LocationAttachment) attachment;
            }
        }
        return null;
    }

    /**
     * Only image attachments are compared. uri must not be null because equals is called on it.
     */
    public final Attachment findByUri(Uri uri) {
        for (Attachment attachment : items) {
            if (ImageAttachment.IMAGE == attachment.type
                    && uri.equals(((ImageAttachment) attachment).uri)) {
                return attachment;
            }
        }
        return null;
    }

    public final void add(Attachment attachment) {
        items.add(attachment);
    }

    public final void remove(Attachment attachment) {
        items.remove(attachment);
    }

    /**
     * Removes only the first attachment with this id. Returning right after the removal keeps the
     * for-each loop from advancing over the changed list.
     */
    public final Attachment removeById(int id) {
        for (Attachment attachment : items) {
            if (attachment.id == id) {
                items.remove(attachment);
                return attachment;
            }
        }

        return null;
    }

    /**
     * Returns the live backing list, so changes made by callers affect this object directly.
     */
    public final List getItems() {
        return this.items;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(items.size());
        for (Attachment attachment : items) {
            // The type field is written here, while the switch uses getType(), which returns that
            // same field.
            parcel.writeInt(attachment.type);
            parcel.writeString(attachment.cachedString);
            parcel.writeInt(attachment.id);
            switch (attachment.getType()) {
                case 0:
                    parcel.writeParcelable(((LocationAttachment) attachment).location, 0);
                    break;
                case 1:
                    TextAttachment textAttachment = (TextAttachment) attachment;
                    parcel.writeString(textAttachment.name);
                    parcel.writeString(textAttachment.note);
                    break;
                case 2:
                    ImageAttachment imageAttachment = (ImageAttachment) attachment;
                    parcel.writeParcelable(imageAttachment.uri, 0);
                    parcel.writeString(imageAttachment.caption);
                    parcel.writeInt(imageAttachment.status);
                    break;
            }
        }

        ArrayList list = ids;
        // Null and empty both write a zero count, which matches the read side.
        if (list == null || list.isEmpty()) {
            parcel.writeInt(0);
        } else {
            int size = list.size();
            parcel.writeInt(size);
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                int value = ((Integer) iterator.next()).intValue();
                parcel.writeInt(value);
            }

        }
    }
}
