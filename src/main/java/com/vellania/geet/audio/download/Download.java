/*
 * Parcelable value that holds one download's percent done and its current and total sizes. It is
 * written and read field by field, so it can be placed in an Intent or a Bundle.
 */
package com.vellania.geet.audio.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Progress of one running download as broadcast by DownloadService: percent done and the current
 * and total sizes in megabytes.
 */
public class Download implements Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor. newArray is required by the
     * Parcelable contract.
     */
    public static final Parcelable.Creator<Download> CREATOR = new Parcelable.Creator<Download>() {
        @Override
        public Download createFromParcel(Parcel source) {
            return new Download(source);
        }

        @Override
        public Download[] newArray(int size) {
            return new Download[size];
        }
    };

    private int progress;
    private float currentFileSize;
    private float totalFileSize;

    public Download() {

    }

    /**
     * Reads in the same int, float, float order that writeToParcel writes. Changing one order
     * without the other mixes up the values.
     */
    protected Download(Parcel in) {
        this.progress = in.readInt();
        this.currentFileSize = in.readFloat();
        this.totalFileSize = in.readFloat();
    }

    public float getCurrentFileSize() {
        return currentFileSize;
    }

    public int getProgress() {
        return progress;
    }

    public float getTotalFileSize() {
        return totalFileSize;
    }

    public void setCurrentFileSize(float currentFileSize) {
        this.currentFileSize = currentFileSize;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTotalFileSize(float totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.progress);
        dest.writeFloat(this.currentFileSize);
        dest.writeFloat(this.totalFileSize);
    }
}
