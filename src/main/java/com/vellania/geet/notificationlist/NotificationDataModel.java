/*
 * Fetches the notification list, a further page of it, or marks one notification seen, through
 * Retrofit interfaces built by ApiManager and run as RxJava streams. Each fetch creates its own
 * MutableLiveData and returns it at once, then fills it later with either the server's
 * NotificationData or a stand-alone instance carrying responseCode and error. Work runs on the io
 * scheduler and results are delivered on the main thread, which MutableLiveData.setValue requires.
 * The two fetch methods share the same mapping of replies and failures, so a change to one should
 * be made to the other.
 */
package com.vellania.geet.notificationlist;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.entity.ErrorMessageResponse;
import com.vellania.geet.utils.LinkConfig;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

public class NotificationDataModel {

    /**
     * Created lazily by getInstance without locking, so the first call is best made from a single
     * thread such as the main thread.
     */
    public static NotificationDataModel notificationDataModel;

    public static NotificationDataModel getInstance() {
        if (null == notificationDataModel) {
            notificationDataModel = new NotificationDataModel();
        }

        return notificationDataModel;
    }

    /**
     * Returns an empty LiveData straight away; it receives exactly one value, from either onNext
     * or onError, after the request finishes.
     */
    public LiveData<NotificationData> getNotificationList(String userId) {
        final MutableLiveData<NotificationData> notificationData = new MutableLiveData<>();
        ApiManager.getAdapter().create(NotificationApiInterface.class).getNotificationData(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<NotificationData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<NotificationData> response) {
                        // Stays null when the server answers 200 with no body, and that null is
                        // what observers receive.
                        NotificationData notificationData1 = null;
                        if (null != response) {
                            if (response.code() == 200) {
                                if (null != response.body()) {
                                    notificationData1 = response.body();
                                    // The body comes from JSON and has no code of its own, so 200
                                    // is stamped on it here for observers to test.
                                    notificationData1.setResponseCode(200);
                                }

                            } else {
                                notificationData1 = new NotificationData();
                                notificationData1.setResponseCode(response.code());
                                Gson gson = new Gson();
                                // A server "error" header takes priority over the fixed texts; for
                                // example a 403 carrying header "Denied" gives "[403]Denied".
                                if (null != response.headers().get("error")) {
                                    notificationData1.setError("[" + response.code() + "]" + response.headers().get("error"));
                                } else if(response.code() == 404){
                                    notificationData1.setError("[404]Error: Not Found");
                                } else if( response.code() == 500){
                                    notificationData1.setError("[500]Error: Internal server");
                                } else {
                                    // Codes other than 200, 404 and 500 without an error header
                                    // read the error body as ErrorMessageResponse JSON, so a 422
                                    // whose body holds error "Bad id" gives "[422]Bad id".
                                    try {
                                        ErrorMessageResponse error = gson.fromJson(response.errorBody().charStream(), ErrorMessageResponse.class);
                                        notificationData1.setError("[" + response.code() + "]" + error.getError());
                                    } catch (Exception ex) {
                                        // On a parse failure only responseCode is set and error
                                        // stays null.
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }

                        // Runs on the main thread because of
                        // observeOn(AndroidSchedulers.mainThread()), which setValue needs.
                        notificationData.setValue(notificationData1);

                    }


                    @Override
                    public void onError(Throwable e) {
                        NotificationData data1 = new NotificationData();
                        // Transport failures carry 800 rather than an HTTP status, so observers
                        // can tell them apart from codes returned by onNext.
                        data1.setResponseCode(800);
                        e.printStackTrace();
                        // Checked from most to least specific; anything unmatched gets the fixed
                        // time-out text.
                        if (e instanceof HttpException) {
                            data1.setError(LinkConfig.ERROR_HTTP_EXCEPTION);
                        } else if (e instanceof UnknownHostException) {
                            data1.setError(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            data1.setError(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            data1.setError(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else {
                            data1.setError("TIME OUT Please check you connection.");

                        }
                        notificationData.setValue(data1);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        return notificationData;
    }

    /**
     * Same reply and failure handling as getNotificationList, but the request also passes url, and
     * each call returns a new LiveData.
     */
    public LiveData<NotificationData> getNotificationPaginatedList(String userId, String url) {
        final MutableLiveData<NotificationData> notificationData = new MutableLiveData<>();
        ApiManager.getAdapter().create(NotificationApiInterface.class).getNotificationPaginatedData(userId, url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<NotificationData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<NotificationData> response) {
                        NotificationData notificationData1 = null;
                        if (null != response) {
                            if (response.code() == 200) {
                                if (null != response.body()) {
                                    notificationData1 = response.body();
                                    notificationData1.setResponseCode(200);
                                }

                            } else {
                                notificationData1 = new NotificationData();
                                notificationData1.setResponseCode(response.code());
                                Gson gson = new Gson();
                                if (null != response.headers().get("error")) {
                                    notificationData1.setError("[" + response.code() + "]" + response.headers().get("error"));
                                } else if(response.code() == 404){
                                    notificationData1.setError("[404]Error: Not Found");
                                } else if( response.code() == 500){
                                    notificationData1.setError("[500]Error: Internal server");
                                }else {
                                    try {
                                        ErrorMessageResponse error = gson.fromJson(response.errorBody().charStream(), ErrorMessageResponse.class);
                                        notificationData1.setError("[" + response.code() + "]" + error.getError());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }

                        notificationData.setValue(notificationData1);

                    }


                    @Override
                    public void onError(Throwable e) {
                        NotificationData data1 = new NotificationData();
                        data1.setResponseCode(800);
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            data1.setError(LinkConfig.ERROR_HTTP_EXCEPTION);
                        } else if (e instanceof UnknownHostException) {
                            data1.setError(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            data1.setError(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            data1.setError(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else {
                            data1.setError("TIME OUT Please check you connection.");

                        }
                        notificationData.setValue(data1);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        return notificationData;
    }

    /**
     * Sends the request and drops every result and error, so callers get no confirmation and the
     * list is not reloaded.
     */
    public void setNotificationSeen(String id){
        ApiManager.getAdapter().create(NotificationApiInterface.class).setNotificationSeen(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<ResponseBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<ResponseBody> responseBodyResponse) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
