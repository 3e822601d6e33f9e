/*
 * Fetches audio home, category, search and track-detail data and hands each result to the UI
 * through a LiveData. Each method creates a fresh MutableLiveData, starts the request on the io
 * scheduler, switches to the main thread and sets one wrapper value. On a 200 that value holds the
 * body and code; on any other status, the code plus a message parsed from the error body; on a
 * failed request, code 420 with a message picked by exception type. The returned LiveData has no
 * value until then.
 */
package com.vellania.geet.audio;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.audio.entity.AudioLiveData;
import com.vellania.geet.audio.entity.AudioMainData;
import com.vellania.geet.audio.entity.searchdata.SearchData;
import com.vellania.geet.audio.entity.searchdata.SearchLiveData;
import com.vellania.geet.audio.entity.singletrack.SingleTrackData;
import com.vellania.geet.audio.entity.singletrack.SingleTrackLiveData;
import com.vellania.geet.entity.ErrorMessageResponse;
import com.vellania.geet.utils.LinkConfig;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;

public class AudioDataModel {

    /**
     * Set on the first getInstance call; being public, it can also be read or replaced directly.
     */
    public static AudioDataModel audioDataModel;

    public static AudioDataModel getInstance() {
        // Creation is lazy; later calls return the same object, whose methods keep no state
        // between requests.
        if (audioDataModel == null) {
            audioDataModel = new AudioDataModel();
        }
        return audioDataModel;
    }

    /**
     * header is sent as the Authorization value; the result arrives later, so observers must wait
     * for a value instead of reading it at once.
     */
    public LiveData<AudioLiveData> getAudioData(String header) {
        final MutableLiveData<AudioLiveData> audioLiveData = new MutableLiveData<>();

        // subscribeOn(io) keeps the network call off the main thread. observeOn(mainThread) is
        // needed because MutableLiveData.setValue may only be called on the main thread.
        ApiManager.getAudioAdapter().create(AudioApiInterface.class).getAudioData(header, LinkConfig.APP_NAME).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<AudioMainData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<AudioMainData> audioMainDataResponse) {

                        // A new Gson is built for each response; it is only used to parse error
                        // bodies.
                        Gson gson = new Gson();
                        // Stays null for a 200 with no body, in which case observers receive null
                        // rather than a wrapper.
                        AudioLiveData audioData = null;
                        // Only 200 counts as success; a 201 or 204 takes the error branch and gets
                        // a bracketed code message.
                        if (audioMainDataResponse.code() == 200) {
                            if (audioMainDataResponse.body() != null) {
                                audioData = new AudioLiveData();
                                audioData.setResponseCode(audioMainDataResponse.code());
                                audioData.setAudioMainData(audioMainDataResponse.body());
                            }
                        } else {
                            // Any non-200 status, including 3xx and 5xx, lands here, because
                            // Retrofit delivers it through onNext when the call returns Response.
                            audioData = new AudioLiveData();
                            audioData.setResponseCode(audioMainDataResponse.code());
                            try {
                                // The error body is read as a string and parsed into
                                // ErrorMessageResponse; a 404 whose error field is "Not found"
                                // gives the message "[404]Not found".
                                ErrorMessageResponse errorMessageResponse = gson.fromJson(audioMainDataResponse.errorBody().string(), ErrorMessageResponse.class);
                                String message = "[" + audioMainDataResponse.code() + "]" + errorMessageResponse.getError();
                                audioData.setMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                                String message = "[" + audioMainDataResponse.code() + "]" + LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED;
                                audioData.setMessage(message);
                            }
                        }
                        audioLiveData.setValue(audioData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AudioLiveData audioData = new AudioLiveData();

                        // Every failure reaching onError is reported with code 420, since no HTTP
                        // status is available here; the message tells the kinds of failure apart.
                        audioData.setResponseCode(420);
                        e.printStackTrace();
                        // The four named exception types are checked in turn; any other throwable,
                        // such as a parsing error, gets the internal-server message.
                        if (e instanceof HttpException) {
                            audioData.setMessage(LinkConfig.ERROR_HTTP_EXCEPTION);
                        } else if (e instanceof UnknownHostException) {
                            audioData.setMessage(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            audioData.setMessage(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            audioData.setMessage(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else {
                            audioData.setMessage(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }

                        audioLiveData.setValue(audioData);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // Returned at once, before the request finishes; the value appears later on the main
        // thread.
        return audioLiveData;

    }

    /**
     * Same flow and result rules as getAudioData, but against the categories endpoint; the wrapper
     * still carries the data through setAudioMainData.
     */
    public LiveData<AudioLiveData> getCategoriesData(String header) {
        final MutableLiveData<AudioLiveData> audioLiveData = new MutableLiveData<>();

        ApiManager.getAudioAdapter().create(AudioApiInterface.class).getCategoriesData(header, LinkConfig.APP_NAME).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<AudioMainData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<AudioMainData> audioMainDataResponse) {
                        Gson gson = new Gson();
                        // Null here too when a 200 carries no body.
                        AudioLiveData audioData = null;
                        if (audioMainDataResponse.code() == 200) {
                            if (audioMainDataResponse.body() != null) {
                                audioData = new AudioLiveData();
                                audioData.setResponseCode(audioMainDataResponse.code());
                                audioData.setAudioMainData(audioMainDataResponse.body());
                            }
                        } else {
                            audioData = new AudioLiveData();
                            audioData.setResponseCode(audioMainDataResponse.code());
                            try {
                                ErrorMessageResponse errorMessageResponse = gson.fromJson(audioMainDataResponse.errorBody().string(), ErrorMessageResponse.class);
                                String message = "[" + audioMainDataResponse.code() + "]" + errorMessageResponse.getError();
                                audioData.setMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                                String message = "[" + audioMainDataResponse.code() + "]" + LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED;
                                audioData.setMessage(message);
                            }
                        }
                        audioLiveData.setValue(audioData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AudioLiveData audioData = new AudioLiveData();
                        audioData.setResponseCode(420);
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            audioData.setMessage(LinkConfig.ERROR_HTTP_EXCEPTION);
                        } else if (e instanceof UnknownHostException) {
                            audioData.setMessage(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            audioData.setMessage(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            audioData.setMessage(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else {
                            audioData.setMessage(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }

                        audioLiveData.setValue(audioData);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // As with getAudioData, the caller gets an empty LiveData that is filled once.
        return audioLiveData;

    }

    /**
     * Sends searchData as the search query and wraps the returned list in a SearchLiveData; the
     * same status and failure rules as in the other methods apply.
     */
    public LiveData<SearchLiveData> getSearchData(String header, String searchData) {
        final MutableLiveData<SearchLiveData> searchLiveData = new MutableLiveData<>();

        ApiManager.getAudioAdapter().create(AudioApiInterface.class).getSearchData(header,searchData,LinkConfig.APP_NAME).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<List<SearchData>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<List<SearchData>> searchDataListResponse) {
                        Gson gson = new Gson();
                        SearchLiveData searchData = null;
                        if (searchDataListResponse.code() == 200) {
                            if (searchDataListResponse.body() != null) {
                                searchData = new SearchLiveData();
                                searchData.setResponseCode(searchDataListResponse.code());
                                // The list is stored as returned; an empty list still counts as a
                                // success with code 200.
                                searchData.setSearchData(searchDataListResponse.body());
                            }
                        } else {
                            searchData = new SearchLiveData();
                            searchData.setResponseCode(searchDataListResponse.code());
                            try {
                                // Here the error body is parsed from its character stream rather
                                // than a string; the result and the fallback on failure are the
                                // same.
                                ErrorMessageResponse errorMessageResponse = gson.fromJson(searchDataListResponse.errorBody().charStream(), ErrorMessageResponse.class);
                                String message = "[" + searchDataListResponse.code() + "]" + errorMessageResponse.getError();
                                searchData.setMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                                String message = "[" + searchDataListResponse.code() + "]" + LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED;
                                searchData.setMessage(message);
                            }
                        }
                        // For a 200 with no body this sets null, so observers must handle a null
                        // SearchLiveData.
                        searchLiveData.setValue(searchData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        SearchLiveData searchData = new SearchLiveData();
                        // Search failures use the same 420 code and exception-to-message mapping
                        // as the other methods.
                        searchData.setResponseCode(420);
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            searchData.setMessage(LinkConfig.ERROR_HTTP_EXCEPTION);
                        } else if (e instanceof UnknownHostException) {
                            searchData.setMessage(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            searchData.setMessage(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            searchData.setMessage(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else {
                            searchData.setMessage(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }

                        searchLiveData.setValue(searchData);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // Returned immediately; its value is set once the search completes or fails.
        return searchLiveData;
    }


    /**
     * Loads one track by slug, with the same status and failure handling, and delivers a
     * SingleTrackLiveData.
     */
    public LiveData<SingleTrackLiveData> getTrackDetail(String header, String slug) {
        // The variable shares its name with the SingleTrackLiveData type. In declarations the name
        // still means the type, while in SingleTrackLiveData.setValue(...) it resolves to this
        // variable, so renaming it needs care in both the onNext and onError bodies.
        final MutableLiveData<SingleTrackLiveData> SingleTrackLiveData = new MutableLiveData<>();

        ApiManager.getAudioAdapter().create(AudioApiInterface.class).getTrackData(header, slug, LinkConfig.APP_NAME).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<SingleTrackData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<SingleTrackData> singleTrackDataResponse) {
                        Gson gson = new Gson();
                        SingleTrackLiveData audioData = null;
                        if (singleTrackDataResponse.code() == 200) {
                            if (singleTrackDataResponse.body() != null) {
                                audioData = new SingleTrackLiveData();
                                audioData.setResponseCode(singleTrackDataResponse.code());
                                audioData.setSingleTrackData(singleTrackDataResponse.body());
                            }
                        } else {
                            audioData = new SingleTrackLiveData();
                            audioData.setResponseCode(singleTrackDataResponse.code());
                            try {
                                // A 404 gives "[404]" followed by the parsed error text, or by the
                                // could-not-be-fetched text if parsing fails.
                                ErrorMessageResponse errorMessageResponse = gson.fromJson(singleTrackDataResponse.errorBody().string(), ErrorMessageResponse.class);
                                String message = "[" + singleTrackDataResponse.code() + "]" + errorMessageResponse.getError();
                                audioData.setMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                                String message = "[" + singleTrackDataResponse.code() + "]" + LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED;
                                audioData.setMessage(message);
                            }
                        }
                        SingleTrackLiveData.setValue(audioData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        SingleTrackLiveData audioData = new SingleTrackLiveData();

                        audioData.setResponseCode(420);
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            audioData.setMessage(LinkConfig.ERROR_HTTP_EXCEPTION);
                        } else if (e instanceof UnknownHostException) {
                            audioData.setMessage(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            audioData.setMessage(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            audioData.setMessage(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else {
                            audioData.setMessage(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }

                        // Set on the main thread like every other value here, so observers never
                        // get a value from the io thread.
                        SingleTrackLiveData.setValue(audioData);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // Returned before the request completes.
        return SingleTrackLiveData;

    }
}
