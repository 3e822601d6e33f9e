/*
 * Carries an AudioData value, an int position and a from string as one mutable object; the
 * constructor takes them in that order: data, position, from.
 */
package com.vellania.geet.audio.entity;

public class SingleTrackEvent {


    private AudioData audioData;
    /**
     * The position is stored as given, with no range check against the AudioData contents.
     */
    private int position;

    private String from;

    public SingleTrackEvent(AudioData audioData, int position, String from) {
        this.audioData = audioData;
        this.position = position;
        this.from = from;
    }

    public AudioData getAudioData() {
        return audioData;
    }

    public String getFrom() {
        return from;
    }

    public int getPosition() {
        return position;
    }

    public void setAudioData(AudioData audioData) {
        this.audioData = audioData;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
