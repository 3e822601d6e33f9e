/*
 * Fetches album or artist playlists over the network and reports each outcome to the
 * PlaylistDataListener given at construction. Each method builds a PlaylistApiInterface service
 * from ApiManager's Retrofit adapter and enqueues the call, so it returns before any result
 * arrives. In the callback, an HTTP status or a transport failure is mapped to
 * onFinishedGettingPlaylistData or to onErrorGettingPlaylistData with a message. The two methods
 * use the same mapping and differ only in the endpoint they call.
 */
package com.vellania.geet.audio.musichomefragment.audioplayeractivity;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.entity.ErrorMessageResponse;
import com.vellania.geet.audio.entity.playlistdata.PlaylistData;
import com.vellania.geet.utils.LinkConfig;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class PlaylistDataModel implements PlaylistApiInterface.PlaylistDataInteractor {

    /**
     * Set once in the constructor and called from every branch of both callbacks, with no null
     * check.
     */
    PlaylistApiInterface.PlaylistDataListener listener;

    public PlaylistDataModel(PlaylistApiInterface.PlaylistDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void getAlbumPlaylist(String album_id) {
        PlaylistApiInterface service = ApiManager.getAdapter().create(PlaylistApiInterface.class);

        final Call<PlaylistData> call = service.getAlbumPlaylist(album_id);

        call.enqueue(new Callback<PlaylistData>() {
            @Override
            public void onResponse(Call<PlaylistData> call, Response<PlaylistData> response) {
                Gson gson = new Gson();
                // Only a status equal to LinkConfig.CODE_SUCCESS counts as success, and the body
                // is passed on unchanged.
                if (response.code() == LinkConfig.CODE_SUCCESS) {
                    listener.onFinishedGettingPlaylistData(response.body());
                } else if ((response.code() >= 401 && response.code() <= 404) || response.code() == 422) {
                    // Any failure reading or parsing the error body, including a null parse
                    // result, lands in the catch and is reported as an internal server error.
                    try {
                        ErrorMessageResponse errorMessageResponse = gson.fromJson(response.errorBody().string(), ErrorMessageResponse.class);
                        listener.onErrorGettingPlaylistData(errorMessageResponse.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onErrorGettingPlaylistData(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                    }
                } else if (response.code() == 503 || response.code() == 500) {
                    listener.onErrorGettingPlaylistData(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                } else {
                    listener.onErrorGettingPlaylistData(LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);
                }
            }

            @Override
            public void onFailure(Call<PlaylistData> call, Throwable t) {
                t.printStackTrace();
                if (t instanceof HttpException) {
                    listener.onErrorGettingPlaylistData(LinkConfig.ERROR_HTTP_EXCEPTION);
                } else if (t instanceof UnknownHostException) {
                    listener.onErrorGettingPlaylistData(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                } else if (t instanceof SocketTimeoutException) {
                    listener.onErrorGettingPlaylistData(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                } else if (t instanceof ConnectException) {
                    listener.onErrorGettingPlaylistData(LinkConfig.ERROR_CONNECT_EXCEPTION);
                } else {
                    listener.onErrorGettingPlaylistData(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                }
            }
        });
    }

    /**
     * Same flow as getAlbumPlaylist apart from the endpoint, so a change to the status mapping
     * must be made in both places.
     */
    @Override
    public void getArtistPlaylist(String artist_id) {
        PlaylistApiInterface service = ApiManager.getAdapter().create(PlaylistApiInterface.class);

        final Call<PlaylistData> call = service.getArtistPlaylist(artist_id);

        call.enqueue(new Callback<PlaylistData>() {
            @Override
            public void onResponse(Call<PlaylistData> call, Response<PlaylistData> response) {
                Gson gson = new Gson();
                if (response.code() == LinkConfig.CODE_SUCCESS) {
                    listener.onFinishedGettingPlaylistData(response.body());
                } else if ((response.code() >= 401 && response.code() <= 404) || response.code() == 422) {
                    try {
                        ErrorMessageResponse errorMessageResponse = gson.fromJson(response.errorBody().string(), ErrorMessageResponse.class);
                        listener.onErrorGettingPlaylistData(errorMessageResponse.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onErrorGettingPlaylistData(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                    }
                } else if (response.code() == 503 || response.code() == 500) {
                    listener.onErrorGettingPlaylistData(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                } else {
                    listener.onErrorGettingPlaylistData(LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);
                }
            }

            @Override
            public void onFailure(Call<PlaylistData> call, Throwable t) {
                t.printStackTrace();
                if (t instanceof HttpException) {
                    listener.onErrorGettingPlaylistData(LinkConfig.ERROR_HTTP_EXCEPTION);
                } else if (t instanceof UnknownHostException) {
                    listener.onErrorGettingPlaylistData(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                } else if (t instanceof SocketTimeoutException) {
                    listener.onErrorGettingPlaylistData(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                } else if (t instanceof ConnectException) {
                    listener.onErrorGettingPlaylistData(LinkConfig.ERROR_CONNECT_EXCEPTION);
                } else {
                    listener.onErrorGettingPlaylistData(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                }
            }
        });
    }
}
