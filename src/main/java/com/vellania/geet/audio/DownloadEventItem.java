/*
 * Mutable holder that carries a list of DownloadRealmData together with an int position as one
 * object.
 */
package com.vellania.geet.audio;

import com.vellania.geet.audio.entity.downloaddata.DownloadRealmData;

import java.util.List;

public class DownloadEventItem {
    private List<DownloadRealmData> downloadData;
    private int position;

    public DownloadEventItem(List<DownloadRealmData> downloadData, int position) {
        // The list is kept by reference, not copied, so later changes to it by the caller show
        // through this holder.
        this.downloadData = downloadData;
        this.position = position;
    }

    public List<DownloadRealmData> getDownloadData() {
        return this.downloadData;
    }

    public void setDownloadData(List<DownloadRealmData> downloadData) {
        this.downloadData = downloadData;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
