/*
 * Connects a PlaylistDataView to a PlaylistDataModel. Requests from the view go straight to the
 * model, and the model's results come back through this object, which forwards them unchanged to
 * the view.
 */
package com.vellania.geet.audio.musichomefragment.audioplayeractivity;

import com.vellania.geet.audio.entity.playlistdata.PlaylistData;

public class PlaylistPresImpl implements PlaylistApiInterface.PlaylistDataListener, PlaylistApiInterface.PlaylistDataPresenter {

    PlaylistApiInterface.PlaylistDataView view;
    PlaylistApiInterface.PlaylistDataInteractor interactor;

    public PlaylistPresImpl(PlaylistApiInterface.PlaylistDataView view) {
        this.view = view;
        // Passing this as the listener routes the model's callbacks back here; each presenter
        // creates and keeps its own model.
        interactor = new PlaylistDataModel(this);
    }

    @Override
    public void getAlbumPlaylist(String album_id) {
        interactor.getAlbumPlaylist(album_id);
    }

    @Override
    public void getArtistPlaylist(String artist_id) {
        interactor.getArtistPlaylist(artist_id);
    }

    @Override
    public void onErrorGettingPlaylistData(String errorMessage) {
        view.onErrorGettingPlaylistData(errorMessage);
    }

    @Override
    public void onFinishedGettingPlaylistData(PlaylistData data) {
        view.onFinishedGettingPlaylistData(data);
    }
}
