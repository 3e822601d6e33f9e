/*
 * Mutable holder with no logic. audioData is one AudioData page, and its own paging fields, such
 * as the next page url and the total pages, tell the caller whether to load more.
 */
package com.vellania.geet.audio.entity;

/**
 * Result holder for one "view all" page: the parsed page, a message and a response code that
 * starts at 0.
 */
public class ViewAllPaginationResponse {

    private String message;
    private int responseCode;
    private AudioData audioData;

    public ViewAllPaginationResponse() {
        // Same as the int default, so a reader sees 0 until setResponseCode runs.
        this.responseCode = 0;
    }

    public AudioData getAudioData() {
        return audioData;
    }

    public String getMessage() {
        return message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setAudioData(AudioData audioData) {
        this.audioData = audioData;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
