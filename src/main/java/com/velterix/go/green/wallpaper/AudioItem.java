/*
 * Parcelable with no state: writeToParcel writes nothing and the creator returns a new instance,
 * so unparceling always gives an empty item.
 */
package com.velterix.go.green.wallpaper;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    AudioItem() {
    }

    @Override
    public final int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public final AudioItem createFromParcel(Parcel parcel) {
            return new AudioItem();
        }

        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };}
