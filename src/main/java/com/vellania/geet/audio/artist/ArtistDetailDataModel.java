/*
 * Runs the audio API requests behind the artist detail screen and turns each reply into a LiveData
 * wrapper that the UI can observe. Each method builds a fresh MutableLiveData, starts a Retrofit
 * call on the io scheduler, and returns the LiveData at once, before any reply arrives; the value
 * is set later on the main thread. A reply with code 200 is stored with its body. Any other code
 * is stored with the message parsed from the error body. A thrown failure is stored with code 420
 * and a message chosen by exception type. One shared instance is reached through getInstance().
 */
package com.vellania.geet.audio.artist;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.audio.AudioApiInterface;
import com.vellania.geet.audio.entity.artistdata.ArtistData;
import com.vellania.geet.audio.entity.artistdata.ArtistDataMain;
import com.vellania.geet.audio.entity.artistdata.ArtistLiveData;
import com.vellania.geet.audio.entity.composerdata.ComposerResponseData;
import com.vellania.geet.audio.entity.playlistdata.PlaylistDataMain;
import com.vellania.geet.audio.entity.playlistdata.PlaylistLiveData;
import com.vellania.geet.entity.ErrorMessageResponse;
import com.vellania.geet.utils.LinkConfig;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;
import retrofit2.Response;

public class ArtistDetailDataModel {
    /**
     * Created on the first getInstance() call and returned by every later one.
     */
    public static ArtistDetailDataModel artistDetailDataModel;

    public static ArtistDetailDataModel getInstance() {
        if (artistDetailDataModel == null) {
            artistDetailDataModel = new ArtistDetailDataModel();
        }
        return artistDetailDataModel;
    }

    /**
     * Each call makes its own request and its own LiveData, so observers of an earlier call's
     * LiveData do not receive this reply.
     */
    public LiveData<ArtistLiveData> getArtistData(String authorization, String slug) {
        MutableLiveData<ArtistLiveData> artistMutableLiveData = new MutableLiveData<>();
        // A new service proxy is made from the shared audio adapter for each request.
        AudioApiInterface apiService = ApiManager.getAudioAdapter().create(AudioApiInterface.class);
        // Network work runs on the io scheduler and the callbacks on the main thread, where
        // setValue on MutableLiveData must be called.
        apiService.getArtistData(authorization, slug, LinkConfig.APP_NAME)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<ArtistDataMain>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<ArtistDataMain> artistDataMainResponse) {
                        // Stays null when the code is 200 but the body is empty, so observers then
                        // receive null instead of a wrapper.
                        ArtistLiveData artistLiveData = null;
                        Gson gson = new Gson();
                        if (artistDataMainResponse.code() == 200) {
                            if (artistDataMainResponse.body() != null) {
                                artistLiveData = new ArtistLiveData();
                                artistLiveData.setResponseCode(200);
                                artistLiveData.setArtistDataMain(artistDataMainResponse.body());
                            }
                        } else {
                            artistLiveData = new ArtistLiveData();
                            try {
                                // The code is stored before parsing. If the error body is missing
                                // or not the expected JSON, the catch leaves a wrapper with the
                                // code and no message.
                                artistLiveData.setResponseCode(artistDataMainResponse.code());
                                ErrorMessageResponse errorResponse = gson.fromJson(artistDataMainResponse.errorBody().string(), ErrorMessageResponse.class);
                                artistLiveData.setMessage(errorResponse.getError());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs after either branch, so each onNext sets exactly one value.
                        artistMutableLiveData.setValue(artistLiveData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ArtistLiveData artistLiveData = new ArtistLiveData();
                        // Every thrown failure gets code 420; only the message tells which kind it
                        // was.
                        artistLiveData.setResponseCode(420);
                        e.printStackTrace();
                        // Checked in this order. A failure that matches none of the four classes
                        // gets the internal server error message.
                        if (e instanceof HttpException) {
                            artistLiveData.setMessage(LinkConfig.ERROR_HTTP_EXCEPTION);
                        } else if (e instanceof UnknownHostException) {
                            artistLiveData.setMessage(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            artistLiveData.setMessage(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            artistLiveData.setMessage(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else {
                            artistLiveData.setMessage(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }
                        artistMutableLiveData.setValue(artistLiveData);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return artistMutableLiveData;
    }

    /**
     * Same flow as getArtistData, for a playlist. The caller's appName and LinkConfig.APP_NAME are
     * both sent.
     */
    public LiveData<PlaylistLiveData> getPlaylistData(String authorization, String slug, String appName) {
        MutableLiveData<PlaylistLiveData> artistMutableLiveData = new MutableLiveData<>();
        AudioApiInterface apiService = ApiManager.getAudioAdapter().create(AudioApiInterface.class);
        apiService.getPlaylistData(authorization, slug, appName, LinkConfig.APP_NAME)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<PlaylistDataMain>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<PlaylistDataMain> artistDataMainResponse) {
                        // Null for a 200 reply with no body, as in getArtistData.
                        PlaylistLiveData artistLiveData = null;
                        Gson gson = new Gson();
                        if (artistDataMainResponse.code() == 200) {
                            if (artistDataMainResponse.body() != null) {
                                artistLiveData = new PlaylistLiveData();
                                artistLiveData.setResponseCode(200);
                                artistLiveData.setPlaylistDataMain(artistDataMainResponse.body());
                            }
                        } else {
                            artistLiveData = new PlaylistLiveData();
                            try {
                                // Code first, then the parsed error message; if parsing fails,
                                // only the code remains.
                                artistLiveData.setResponseCode(artistDataMainResponse.code());
                                ErrorMessageResponse errorResponse = gson.fromJson(artistDataMainResponse.errorBody().string(), ErrorMessageResponse.class);
                                artistLiveData.setMessage(errorResponse.getError());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        artistMutableLiveData.setValue(artistLiveData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        PlaylistLiveData artistLiveData = new PlaylistLiveData();
                        // As above, every thrown failure maps to code 420 with a message chosen by
                        // exception type.
                        artistLiveData.setResponseCode(420);
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            artistLiveData.setMessage(LinkConfig.ERROR_HTTP_EXCEPTION);
                        } else if (e instanceof UnknownHostException) {
                            artistLiveData.setMessage(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            artistLiveData.setMessage(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            artistLiveData.setMessage(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else {
                            artistLiveData.setMessage(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }
                        artistMutableLiveData.setValue(artistLiveData);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return artistMutableLiveData;
    }

    /**
     * Fetches the tracks of one item (its content type, such as "composer", and its id) through
     * the V2 adapter.
     */
    public LiveData<ComposerResponseData> getTrackListData(String authorization, String contentType, int id) {
        // Unlike the two methods above, the reply type is ArtistData, which is wrapped in a
        // ComposerResponseData, and errors are stored through setError instead of setMessage.
        MutableLiveData<ComposerResponseData> composerResponseDataMutableLiveData = new MutableLiveData<>();
        // Uses the V2 adapter, not the one that the artist and playlist requests use.
        AudioApiInterface apiService = ApiManager.getAudioV2Adapter().create(AudioApiInterface.class);
        apiService.getTrackListData(authorization, contentType, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<ArtistData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<ArtistData> composerMainResponse) {
                        // Null when a 200 reply has no body, so observers must handle a null
                        // value.
                        ComposerResponseData composerResponseData = null;
                        Gson gson = new Gson();
                        if (composerMainResponse.code() == 200) {
                            if (composerMainResponse.body() != null) {
                                composerResponseData = new ComposerResponseData();
                                composerResponseData.setTrackListData(composerMainResponse.body());
                                composerResponseData.setResponseCode(200);
                            }
                        } else {
                            composerResponseData = new ComposerResponseData();
                            try {
                                composerResponseData.setResponseCode(composerMainResponse.code());
                                // The error body is read as a character stream straight into Gson.
                                // A missing body or bad JSON throws into the catch, which leaves
                                // only the code set.
                                ErrorMessageResponse errorResponse = gson.fromJson(composerMainResponse.errorBody().charStream(), ErrorMessageResponse.class);
                                composerResponseData.setError(errorResponse.getError());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        composerResponseDataMutableLiveData.setValue(composerResponseData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ComposerResponseData composerResponseData = new ComposerResponseData();
                        // Same mapping as the other two methods: code 420 and one of five fixed
                        // messages chosen by exception type.
                        composerResponseData.setResponseCode(420);
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            composerResponseData.setError(LinkConfig.ERROR_HTTP_EXCEPTION);
                        } else if (e instanceof UnknownHostException) {
                            composerResponseData.setError(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            composerResponseData.setError(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            composerResponseData.setError(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else {
                            composerResponseData.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }
                        composerResponseDataMutableLiveData.setValue(composerResponseData);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return composerResponseDataMutableLiveData;
    }
}
