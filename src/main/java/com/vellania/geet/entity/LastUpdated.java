/*
 * Stores a Realm record with four boolean flags and four double values, each reached through a
 * plain getter and setter. As a RealmObject, an instance managed by Realm reads and writes these
 * fields through the database. New records start with every flag false and every value 0.0 until a
 * setter runs.
 */
package com.vellania.geet.entity;

import io.realm.RealmObject;

public class LastUpdated extends RealmObject {


    /**
     * Fields of primitive type, so they default to false and are never null.
     */
    private boolean updateSong, updateVideos, updateMovie, updateHome;
    /**
     * Doubles that default to 0.0; this code gives them no unit.
     */
    private double  songLast, movieLast, homeLast, musicVideoLast;

    /**
     * Realm needs a public no-argument constructor to build instances when it reads records.
     */
    public LastUpdated() { }

    public boolean isUpdateSong() {
        return updateSong;
    }

    public boolean isUpdateVideos() {
        return updateVideos;
    }

    public boolean isUpdateMovie() {
        return updateMovie;
    }

    public boolean isUpdateHome() {
        return updateHome;
    }

    public double getSongLast() {
        return songLast;
    }

    public double getMovieLast() {
        return movieLast;
    }

    public double getHomeLast() {
        return homeLast;
    }

    public double getMusicVideoLast() {
        return musicVideoLast;
    }

    public void setUpdateSong(boolean updateSong) {
        this.updateSong = updateSong;
    }

    public void setUpdateVideos(boolean updateVideos) {
        this.updateVideos = updateVideos;
    }

    public void setUpdateMovie(boolean updateMovie) {
        this.updateMovie = updateMovie;
    }

    public void setUpdateHome(boolean updateHome) {
        this.updateHome = updateHome;
    }

    public void setSongLast(double songLast) {
        this.songLast = songLast;
    }

    public void setMovieLast(double movieLast) {
        this.movieLast = movieLast;
    }

    public void setHomeLast(double homeLast) {
        this.homeLast = homeLast;
    }

    public void setMusicVideoLast(double musicVideoLast) {
        this.musicVideoLast = musicVideoLast;
    }
}
