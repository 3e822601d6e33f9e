/*
 * Mutable holder with no logic. Its three fields are set independently, so audioMainData may be
 * null while a message and a code are present.
 */
package com.vellania.geet.audio.entity;

/**
 * Result holder for the home and categories calls: the parsed response, a message and a response
 * code that starts at 0.
 */
public class AudioLiveData {

    private String message;
    private int responseCode;
    private AudioMainData audioMainData;

    public AudioLiveData() {
        // Same as the int default, so a reader sees 0 before any call to setResponseCode.
        this.responseCode = 0;
    }

    public AudioMainData getAudioMainData() {
        return audioMainData;
    }

    public String getMessage() {
        return message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setAudioMainData(AudioMainData audioMainData) {
        this.audioMainData = audioMainData;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
