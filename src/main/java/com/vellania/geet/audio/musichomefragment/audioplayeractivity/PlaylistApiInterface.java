/*
 * Declares the Retrofit endpoints that fetch a playlist by album or artist id, along with the role
 * interfaces linking view, presenter and model. A presenter forwards a request to an interactor,
 * which reports through PlaylistDataListener. The presenter then relays that result to
 * PlaylistDataView.
 */
package com.vellania.geet.audio.musichomefragment.audioplayeractivity;

import com.vellania.geet.audio.entity.playlistdata.PlaylistData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PlaylistApiInterface {

    public interface PlaylistDataListener {
        void onFinishedGettingPlaylistData(PlaylistData data);

        void onErrorGettingPlaylistData(String errorMessage);
    }

    public interface PlaylistDataView {
        void onFinishedGettingPlaylistData(PlaylistData data);

        void onErrorGettingPlaylistData(String errorMessage);
    }

    public interface PlaylistDataInteractor {
        void getAlbumPlaylist(final String albumId);
        void getArtistPlaylist(final String artistId);
    }

    public interface PlaylistDataPresenter {
        void getAlbumPlaylist(final String albumId);
        void getArtistPlaylist(final String artistId);
    }

    /**
     * The id goes in the album_id query parameter, with the path resolved against the adapter's
     * base URL.
     */
    @GET("audio/album")
    Call<PlaylistData> getAlbumPlaylist(@Query("album_id") String albumId);


    /**
     * Same as the album endpoint, but with an artist_id query parameter.
     */
    @GET("audio/artist")
    Call<PlaylistData> getArtistPlaylist(@Query("artist_id") String artistId);
}
