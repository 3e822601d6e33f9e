/*
 * Plain holder that ties a song slug and a message string to a Download object; all three come
 * from the constructor and can be replaced by setters.
 */
package com.vellania.geet.audio.entity.downloaddata;

import com.vellania.geet.audio.download.Download;

public class DownloadingQueueItem{

    private String songSlug;
    private String message;
    /**
     * The Download reference is stored as given, so changes made to that object elsewhere show
     * through getDownload.
     */
    private Download download;

    public DownloadingQueueItem(String songSlug, String message, Download download) {
        this.songSlug = songSlug;
        this.message = message;
        this.download = download;
    }

    public Download getDownload() {
        return download;
    }

    public String getMessage() {
        return message;
    }

    public String getSongSlug() {
        return songSlug;
    }

    public void setDownload(Download download) {
        this.download = download;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSongSlug(String songSlug) {
        this.songSlug = songSlug;
    }
}
