/*
 * Checks an emailed one-time code against the server and exposes the outcome as LiveData. Each
 * call to sendNormalEmailForOTP builds a fresh MutableLiveData, starts the request on the io
 * scheduler and returns that LiveData at once. The result is set later on the main thread. Every
 * outcome, whether success, HTTP error or transport failure, becomes a NormalOTPSuccessResponse
 * that carries a response-code string and, on failure, an error string, so observers only handle
 * one type. One shared instance is handed out by getInstance.
 */
package com.vellania.geet.login.otp_verify;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.entity.login.NormalOTP;
import com.vellania.geet.entity.login.NormalOTPSuccessResponse;
import com.vellania.geet.login.LoginApiInterface;
import com.vellania.geet.utils.LinkConfig;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class NormalOTPDataModel {
    /**
     * Tag passed to Timber when onNext runs.
     */
    final String tag = NormalOTPDataModel.class.getSimpleName();

    /**
     * Shared instance returned by getInstance; the private constructor leaves getInstance as the
     * only way to get one.
     */
    private static NormalOTPDataModel ntcLoginWithNumberDataModel = null;
    private static int objCount = 0;
    /**
     * Retrofit service proxy, created again on every call to sendNormalEmailForOTP.
     */
    private LoginApiInterface ntcApiInterface;
    private Realm realm;

    private NormalOTPDataModel() {
    }


    /**
     * Every call after the first returns the same object, so all callers share its realm and
     * service fields.
     */
    public static NormalOTPDataModel getInstance() {
        // lazily created, not synchronized
        if (ntcLoginWithNumberDataModel == null)
        {
            ntcLoginWithNumberDataModel = new NormalOTPDataModel();
        }


        return ntcLoginWithNumberDataModel;
    }


    /**
     * @return live data that receives the verification result
     */
    public LiveData<NormalOTPSuccessResponse> sendNormalEmailForOTP(NormalOTP normalOTP) {
        realm = Realm.getDefaultInstance();
        Retrofit ApiAdapter = ApiManager.getAdapter();
        // A new LiveData is made per call, so a caller must observe the object returned by this
        // call; observers of an earlier call's LiveData never see this result.
        final MutableLiveData<NormalOTPSuccessResponse> data = new MutableLiveData<>();
        ntcApiInterface = ApiAdapter.create(LoginApiInterface.class);
        // The code and the email are passed in that order as the two request arguments.
        ntcApiInterface.verifyNormalOTP(normalOTP.getCode(), normalOTP.getEmail())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<NormalOTPSuccessResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<NormalOTPSuccessResponse> normalOTPSuccessResponseResponse) {
                        Gson gson = new Gson();
                        Timber.d("responsebody" + normalOTPSuccessResponseResponse.body());
                        Timber.e(tag, "onNext: ");
                        NormalOTPSuccessResponse normalOTPSuccessResponse;

                        // On the success code the parsed body is returned with its own HTTP code
                        // stored as text, so observers can tell success from failure by that
                        // string.
                        if (normalOTPSuccessResponseResponse.code() == LinkConfig.CODE_SUCCESS) {
                            normalOTPSuccessResponse = normalOTPSuccessResponseResponse.body();
                            normalOTPSuccessResponse.setResponseCode(String.valueOf(normalOTPSuccessResponseResponse.code()));

                        } else {

                            // For 401 to 404 and 422 the server's JSON error body is parsed
                            // straight into the success type, and the HTTP code is then written
                            // onto it; a 422 with a valid body yields that body with response code
                            // "422".
                            if ((normalOTPSuccessResponseResponse.code() >= 401 && normalOTPSuccessResponseResponse.code() <= 404) || normalOTPSuccessResponseResponse.code() == 422) {
                                try {
                                    // If reading or parsing throws, or an empty body parses to
                                    // null and setResponseCode fails on it, a blank response is
                                    // built instead with the same code and the generic internal
                                    // server error string.
                                    normalOTPSuccessResponse = gson.fromJson(normalOTPSuccessResponseResponse.errorBody().string(), NormalOTPSuccessResponse.class);
                                    normalOTPSuccessResponse.setResponseCode(String.valueOf(normalOTPSuccessResponseResponse.code()));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    normalOTPSuccessResponse = new NormalOTPSuccessResponse();
                                    normalOTPSuccessResponse.setResponseCode(String.valueOf(normalOTPSuccessResponseResponse.code()));
                                    normalOTPSuccessResponse.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);

                                }
                            } else if (normalOTPSuccessResponseResponse.code() == 503 || normalOTPSuccessResponseResponse.code() == 500) {
                                // 500 and 503 never read the body; a 503 gives response code "503"
                                // with the internal server error string.
                                normalOTPSuccessResponse = new NormalOTPSuccessResponse();
                                normalOTPSuccessResponse.setResponseCode(String.valueOf(normalOTPSuccessResponseResponse.code()));
                                normalOTPSuccessResponse.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);

                            } else {
                                // Any other code, such as 400 or a 2xx other than the success
                                // code, gets its code plus the could-not-be-fetched string.
                                normalOTPSuccessResponse = null;
                                try {
                                    normalOTPSuccessResponse = new NormalOTPSuccessResponse();
                                    normalOTPSuccessResponse.setResponseCode(String.valueOf(normalOTPSuccessResponseResponse.code()));

                                    normalOTPSuccessResponse.setError(LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // setValue must run on the main thread, which the
                        // observeOn(AndroidSchedulers.mainThread()) above guarantees.
                        data.setValue(normalOTPSuccessResponse);

                    }

                    @Override
                    public void onError(Throwable e) {

                        // Transport failures have no HTTP code, so the literal "SelfErrorCode"
                        // marks them and lets observers tell them apart from server replies.
                        NormalOTPSuccessResponse normalOTPSuccessResponse = new NormalOTPSuccessResponse();
                        normalOTPSuccessResponse.setResponseCode("SelfErrorCode");

                        e.printStackTrace();

                        // The exception type picks the error string with the same mapping as the
                        // login and logout models; any other Throwable becomes the internal server
                        // error string.
                        if (e instanceof HttpException) {
                            normalOTPSuccessResponse.setError(LinkConfig.ERROR_HTTP_EXCEPTION);
                        }else if (e instanceof UnknownHostException) {
                            normalOTPSuccessResponse.setError(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            normalOTPSuccessResponse.setError(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            normalOTPSuccessResponse.setError(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else {

                            normalOTPSuccessResponse.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }
                        data.setValue(normalOTPSuccessResponse);

                    }

                    @Override
                    public void onComplete() {

                    }
                });


        return data;
    }
}
