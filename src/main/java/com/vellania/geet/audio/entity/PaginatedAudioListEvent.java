/*
 * Holds an AudioData value together with a category string, both set by the constructor and
 * changeable through setters.
 */
package com.vellania.geet.audio.entity;

public class PaginatedAudioListEvent {

    /**
     * These fields are package-private, so other classes in this package can read or write them
     * directly, without the accessors.
     */
    AudioData audioData;
    String category;

    public PaginatedAudioListEvent(AudioData audioData, String category) {
        this.audioData = audioData;
        this.category = category;
    }

    public AudioData getAudioData() {
        return audioData;
    }

    public String getCategory() {
        return category;
    }

    public void setAudioData(AudioData audioData) {
        this.audioData = audioData;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
