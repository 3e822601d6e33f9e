/*
 * Keeps the LiveData for the artist detail screen across configuration changes and hands each
 * request to the shared ArtistDetailDataModel. A request method starts a call and stores the
 * LiveData it gets back; the matching sendXToObserver method returns it, so the request must come
 * first.
 */
package com.vellania.geet.audio.artist;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.vellania.geet.audio.entity.artistdata.ArtistLiveData;
import com.vellania.geet.audio.entity.composerdata.ComposerResponseData;
import com.vellania.geet.audio.entity.playlistdata.PlaylistLiveData;

public class ArtistDetailViewModel extends AndroidViewModel {
    private LiveData<ArtistLiveData> artistLiveDataLiveData;
    private LiveData<PlaylistLiveData> playlistLiveData;
    private LiveData<ComposerResponseData> trackListLiveData;

    public ArtistDetailViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Each call replaces the stored LiveData, so observers attached to the previous one get no
     * later replies; observe again after calling.
     */
    public void getArtistData(String authorization, String slug) {
        artistLiveDataLiveData = ArtistDetailDataModel.getInstance().getArtistData(authorization, slug);
    }

    public void getPlaylistData(String authorization, String slug, String appName) {
        playlistLiveData = ArtistDetailDataModel.getInstance().getPlaylistData(authorization, slug, appName);
    }

    public void getTrackListData(String authorization, String contentType, int id) {
        trackListLiveData = ArtistDetailDataModel.getInstance().getTrackListData(authorization, contentType, id);
    }

    /**
     * Returns null until getArtistData has been called.
     */
    public LiveData<ArtistLiveData> sendArtistDataToObserver() {
        return artistLiveDataLiveData;
    }

    public LiveData<PlaylistLiveData> sendPlaylistDataToObserver() {
        return playlistLiveData;
    }

    /**
     * Null until getTrackListData runs; the playlist getter likewise stays null until
     * getPlaylistData runs.
     */
    public LiveData<ComposerResponseData> sendTrackListDataToObserver() {
        return trackListLiveData;
    }
}
