/*
 * Fetches a page of audio items or of search results from a URL and turns each reply into a result
 * object published through LiveData. Each call builds a fresh service from ApiManager's audio
 * adapter and runs the request on the io scheduler. The reply is delivered on the main thread, so
 * the LiveData can be set directly. A successful, non-empty reply carries code 200 and the body.
 * Any other status carries that code and the server's error text. A failed request carries code
 * 420 and a message chosen by the kind of failure.
 */
package com.vellania.geet.audio.viewall;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.audio.AudioApiInterface;
import com.vellania.geet.audio.entity.AudioData;
import com.vellania.geet.audio.entity.ViewAllPaginationResponse;
import com.vellania.geet.audio.entity.searchdata.SearchData;
import com.vellania.geet.audio.entity.searchdata.SearchPaginationData;
import com.vellania.geet.entity.ErrorMessageResponse;
import com.vellania.geet.utils.LinkConfig;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;
import retrofit2.Response;

public class ViewAllPaginationDataModel {
    /**
     * Shared instance, created on the first getInstance call and returned by every later call.
     */
    public static ViewAllPaginationDataModel viewAllPaginationDataModel;


    public static ViewAllPaginationDataModel getInstance() {
        if (viewAllPaginationDataModel == null) {
            viewAllPaginationDataModel = new ViewAllPaginationDataModel();
        }
        return viewAllPaginationDataModel;
    }

    /**
     * Returns a new LiveData on each call, so a caller must observe the object returned by this
     * call to see its result. The value arrives later, on the main thread.
     */
    public LiveData<SearchPaginationData> getAudioSearchPagination(String url) {
        final MutableLiveData<SearchPaginationData> liveData = new MutableLiveData<>();
        AudioApiInterface audioApiInterface = ApiManager.getAudioAdapter().create(AudioApiInterface.class);
        final Observable<Response<SearchData>> vInterface = audioApiInterface.getAudioSearchPagination(url, LinkConfig.APP_NAME);
        // subscribeOn moves the network call off the main thread. observeOn brings the callbacks
        // back to it, which setValue below requires.
        vInterface.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<SearchData>>() {
                    // The Disposable is not kept, so the request cannot be cancelled from here and
                    // runs to completion.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<SearchData> searchDataResponse) {
                        Gson gson = new Gson();
                        SearchPaginationData searchPaginationData = null;
                        // A status of 200 with a null body creates nothing, so null is published
                        // and observers must check for it.
                        if (searchDataResponse.code() == 200) {
                            if (searchDataResponse.body() != null) {
                                searchPaginationData = new SearchPaginationData();
                                searchPaginationData.setResponseCode(200);
                                searchPaginationData.setSearchData(searchDataResponse.body());
                            }
                        } else {
                            // Any non-200 status lands here. The object is built and given the
                            // code before parsing, so if the error body is missing or is not JSON,
                            // the caught exception leaves a result with the code and no message.
                            // For example, a 404 whose body is {"error":"not found"} gives code
                            // 404 and message "not found".
                            try {
                                searchPaginationData = new SearchPaginationData();
                                searchPaginationData.setResponseCode(searchDataResponse.code());
                                searchPaginationData.setMessage(gson.fromJson(searchDataResponse.errorBody().string(), ErrorMessageResponse.class).getError());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Publishes a single value per reply; it can be null, as noted above.
                        liveData.setValue(searchPaginationData);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // 420 marks a failure with no usable HTTP reply, apart from the status
                        // codes a server returns. The message is picked by exception type, so an
                        // unknown host, for example, gives 420 with ERROR_UNKNOWN_HOST_EXCEPTION.
                        SearchPaginationData searchPaginationData = new SearchPaginationData();
                        searchPaginationData.setResponseCode(420);
                        e.printStackTrace();
                        if (e instanceof HttpException)
                            searchPaginationData.setMessage(LinkConfig.ERROR_HTTP_EXCEPTION);
                        else if (e instanceof UnknownHostException)
                            searchPaginationData.setMessage(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        else if (e instanceof SocketTimeoutException)
                            searchPaginationData.setMessage(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        else if (e instanceof ConnectException)
                            searchPaginationData.setMessage(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        else
                            searchPaginationData.setMessage(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);

                        liveData.setValue(searchPaginationData);

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        return liveData;
    }

    /**
     * Same flow as the search method, but it calls getAudioPagination and wraps AudioData in a
     * ViewAllPaginationResponse. The null-on-empty-200 and 420-on-failure rules also apply here.
     */
    public LiveData<ViewAllPaginationResponse> getPaginationData(String url){
        final MutableLiveData<ViewAllPaginationResponse> liveData = new MutableLiveData<>();
        AudioApiInterface audioApiInterface = ApiManager.getAudioAdapter().create(AudioApiInterface.class);
        final Observable<Response<AudioData>> vInterface = audioApiInterface.getAudioPagination(url, LinkConfig.APP_NAME);
        vInterface.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<AudioData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<AudioData> audioDataResponse) {
                        Gson gson = new Gson();
                        ViewAllPaginationResponse viewAllPaginationResponse = null;
                        if (audioDataResponse.code() == 200) {
                            if (audioDataResponse.body() != null) {
                                viewAllPaginationResponse = new ViewAllPaginationResponse();
                                viewAllPaginationResponse.setResponseCode(200);
                                viewAllPaginationResponse.setAudioData(audioDataResponse.body());
                            }
                        } else {
                            try {
                                viewAllPaginationResponse = new ViewAllPaginationResponse();
                                viewAllPaginationResponse.setResponseCode(audioDataResponse.code());
                                // If the error body cannot be read or parsed, the catch below
                                // keeps the result with only its code set.
                                viewAllPaginationResponse.setMessage(gson.fromJson(audioDataResponse.errorBody().string(), ErrorMessageResponse.class).getError());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        liveData.setValue(viewAllPaginationResponse);

                    }

                    @Override
                    public void onError(Throwable e) {
                        ViewAllPaginationResponse viewAllPaginationResponse = new ViewAllPaginationResponse();
                        viewAllPaginationResponse.setResponseCode(420);
                        e.printStackTrace();
                        if (e instanceof HttpException)
                            viewAllPaginationResponse.setMessage(LinkConfig.ERROR_HTTP_EXCEPTION);
                        else if (e instanceof UnknownHostException)
                            viewAllPaginationResponse.setMessage(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        else if (e instanceof SocketTimeoutException)
                            viewAllPaginationResponse.setMessage(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        else if (e instanceof ConnectException)
                            viewAllPaginationResponse.setMessage(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        else
                            viewAllPaginationResponse.setMessage(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);

                        liveData.setValue(viewAllPaginationResponse);

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        return liveData;
    }

}
