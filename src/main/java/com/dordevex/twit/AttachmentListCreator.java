/*
 * Parcelable creator for AttachmentList: it rebuilds an instance from a Parcel through the Parcel
 * constructor and makes typed arrays of the requested size.
 */
package com.dordevex.twit;

import android.os.Parcel;
import android.os.Parcelable;

final class AttachmentListCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new AttachmentList(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AttachmentList[size];
    }
}
