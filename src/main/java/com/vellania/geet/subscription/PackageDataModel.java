/*
 * Turns two REST calls into LiveData that the screens observe. Each method builds an API proxy
 * from the ApiManager adapter, runs the call on the RxJava io scheduler and delivers the result on
 * the main thread. It then maps the HTTP response or failure into a wrapper holding a response
 * code and either the body or an error text. The LiveData is returned at once and gets its value
 * later, exactly once, from onNext or onError. Both methods share one status mapping: 200 with a
 * body is success, 401 to 422 uses the server's error message, 500 and 503 get a fixed
 * internal-server text, any other code gets a generic text, and a transport failure gets code 420
 * with a text chosen by exception type.
 */
package com.vellania.geet.subscription;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.entity.ErrorMessageResponse;
import com.vellania.geet.entity.packagedata.NcellRedirectionUrl;
import com.vellania.geet.entity.packagedata.PackageData;
import com.vellania.geet.entity.packagedata.PackageLiveData;
import com.vellania.geet.entity.packagedata.PurchaseLiveData;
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

public class PackageDataModel {

    /**
     * Shared instance, created on the first getInstance call; it is public and non-final, so other
     * code can also assign it.
     */
    public static PackageDataModel packageDataModel;

    /**
     * Returns the same instance on every call after the first; the instance keeps no state between
     * requests, since each method creates its own LiveData.
     */
    public static PackageDataModel getInstance(){
        if (packageDataModel==null){
            packageDataModel=new PackageDataModel();
        }
        return packageDataModel;
    }

    /**
     * Starts the purchase request and returns its LiveData before any network work happens.
     * isRecurring is passed through unchanged; the fragment sends 0 or 1.
     */
    public LiveData<PurchaseLiveData> buyPackageNcell(String AUTHORIZATION,
                                                      String packageId, int duration, String type, int isRecurring){

        final MutableLiveData<PurchaseLiveData> data=new MutableLiveData<>();
        // A fresh API proxy is created on each call from the shared adapter.
        PackageApiInterface packageApiInterface= ApiManager.getAdapter().create(PackageApiInterface.class);
        // subscribeOn moves the network call off the main thread, and observeOn brings the
        // callbacks back to it, which LiveData.setValue requires.
        packageApiInterface.buyPackageNcell(AUTHORIZATION, packageId, duration, type, isRecurring)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<NcellRedirectionUrl>>() {
                    // The Disposable is not kept, so the request cannot be cancelled from here and
                    // runs to its end even if nobody observes the LiveData.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<NcellRedirectionUrl> response) {
                        // Stays null when the response is null or a 200 has no body, so observers
                        // can receive a null value.
                        PurchaseLiveData responseData =null;
                        // Gson is only needed to parse error bodies in the 401 to 422 branch.
                        Gson gson = new Gson();
                        if (response!=null) {
                            if (response.code() != 200) {
                                // Inclusive range, so 401, 404 and 422 land here while 400 or 423
                                // fall through to the generic branch.
                                if (response.code() >= 401 && response.code() <= 422) {
                                    responseData=new PurchaseLiveData();
                                    // The error body is read as a string and parsed. A null body,
                                    // bad JSON, or an empty body (Gson returns null, so getError
                                    // throws) all end in the catch below.
                                    try{ErrorMessageResponse errorResponse= gson.fromJson(response.errorBody().string(), ErrorMessageResponse.class);
                                        responseData.setResponseCode(response.code());
                                        // The message is prefixed with the code in brackets; for a
                                        // 404 with server text "not found" it becomes "[404]not
                                        // found".
                                        responseData.setError("["+response.code()+"]"+errorResponse.getError());
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        // The code is set again here because an exception in
                                        // fromJson skips the setter above.
                                        responseData.setResponseCode(response.code());
                                        responseData.setError("["+response.code()+"]"+LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);
                                    }
                                } else if (response.code() == 503 || response.code() == 500) {
                                    // 500 and 503 skip body parsing and get a fixed text.
                                    responseData=new PurchaseLiveData();
                                    responseData.setResponseCode(response.code());
                                    responseData.setError("["+response.code()+"]"+"Error: Internal server");

                                } else{
                                    // Every other non-200 code, for example 400 or 502, gets the
                                    // generic text with its code prefix.
                                    responseData=new PurchaseLiveData();
                                    responseData.setResponseCode(response.code());
                                    responseData.setError("["+response.code()+"]"+LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);
                                }
                            } else {
                                // A 200 with an empty body leaves responseData null.
                                if (response.body() != null) {
                                    responseData=new PurchaseLiveData();
                                    responseData.setResponseCode(200);
                                    responseData.setNcellRedirectionUrl(response.body());
                                }
                            }

                        }

                        // Publishes exactly one value for this request, possibly null.
                        data.setValue(responseData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures that produce no response end here. Code 420 is a fixed value
                        // that differs from 200, so the fragment's 200 check treats it as an
                        // error.
                        PurchaseLiveData responseData=new PurchaseLiveData();
                        responseData.setResponseCode(420);
                        // The checks pick a specific text per exception class; anything unmatched
                        // falls to the internal-server text.
                        if (e instanceof HttpException) {
                            responseData.setError(LinkConfig.ERROR_HTTP_EXCEPTION);
                        } else if (e instanceof UnknownHostException) {
                            responseData.setError(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            responseData.setError(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            responseData.setError(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else {
                            responseData.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }

                        // Runs on the main thread because of observeOn, so setValue is allowed
                        // here.
                        data.setValue(responseData);
                    }

                    // Nothing to do here, since the value was already published in onNext.
                    @Override
                    public void onComplete() {

                    }
                });


        return data;
    }

    /**
     * Fetches the package list with the same threading and status mapping as the purchase call,
     * wrapping a successful body as PackageData inside PackageLiveData.
     */
    public LiveData<PackageLiveData> getPackageData(String AUTHORIZATION){

        final MutableLiveData<PackageLiveData> data=new MutableLiveData<>();
        PackageApiInterface packageApiInterface= ApiManager.getAdapter().create(PackageApiInterface.class);
        packageApiInterface.getPackageList(AUTHORIZATION)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<PackageData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<PackageData> response) {
                        // Null unless a wrapper is built below, so a null response or an empty 200
                        // body publishes null.
                        PackageLiveData responseData =null;
                        Gson gson = new Gson();
                        if (response!=null) {
                            if (response.code() != 200) {
                                if (response.code() >= 401 && response.code() <= 422) {
                                    responseData=new PackageLiveData();
                                    // As in the purchase call, any failure to read or parse the
                                    // error body drops to the catch, which uses the generic text.
                                    try{ErrorMessageResponse errorResponse= gson.fromJson(response.errorBody().string(), ErrorMessageResponse.class);
                                        responseData.setResponseCode(response.code());
                                        responseData.setError("["+response.code()+"]"+errorResponse.getError());
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        responseData.setResponseCode(response.code());
                                        responseData.setError("["+response.code()+"]"+LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);
                                    }
                                } else if (response.code() == 503 || response.code() == 500) {
                                    responseData=new PackageLiveData();
                                    responseData.setResponseCode(response.code());
                                    responseData.setError("["+response.code()+"]"+"Error: Internal server");

                                } else{
                                    responseData=new PackageLiveData();
                                    responseData.setResponseCode(response.code());
                                    responseData.setError("["+response.code()+"]"+LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);
                                }
                            } else {
                                if (response.body() != null) {
                                    responseData=new PackageLiveData();
                                    responseData.setResponseCode(200);
                                    // Only a 200 with a non-null body reaches this point, so
                                    // observers can rely on getPackageData being set whenever the
                                    // code is 200.
                                    responseData.setPackageData(response.body());
                                }
                            }

                        }

                        // One value per request; the activity's observer hides the progress bar on
                        // it.
                        data.setValue(responseData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        PackageLiveData responseData=new PackageLiveData();
                        // The same 420 marker as the purchase call, so the activity shows its
                        // retry row for any transport failure.
                        responseData.setResponseCode(420);
                        if (e instanceof HttpException) {
                            responseData.setError(LinkConfig.ERROR_HTTP_EXCEPTION);
                        } else if (e instanceof UnknownHostException) {
                            responseData.setError(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            responseData.setError(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            responseData.setError(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else {
                            responseData.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }

                        data.setValue(responseData);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // Returned before the request completes; callers must observe it to see the result.
        return data;
    }
}
