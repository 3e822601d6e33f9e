/*
 * Verifies an OTP code for a phone number against the server and exposes the result as LiveData.
 * One lazily created instance serves all callers. Each call to sendNtcPhoneNumberForOTP makes a
 * fresh MutableLiveData and returns it at once, and the request fills it in later on the main
 * thread. Every outcome (success, HTTP error status or network exception) arrives as an
 * NtcOTPSuccessResponse with its response code set, so observers tell cases apart by that code and
 * the error field, not by type.
 */
package com.vellania.geet.ntc.otp;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.entity.ntc.NtcOTP;
import com.vellania.geet.entity.ntc.NtcOTPSuccessResponse;
import com.vellania.geet.ntc.NtcApiInterface;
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

public class NtcOTPDataModel {

    /**
     * The shared instance, created on the first getInstance call and returned by every later call.
     */
    private static NtcOTPDataModel ntcLoginWithNumberDataModel;
    final String tag = NtcOTPDataModel.class.getSimpleName();
    private static int objCount = 0;
    private NtcApiInterface ntcApiInterface;
    private Realm realm;

    /**
     * Private constructor for singleton
     */
    private NtcOTPDataModel() {
    }

    /**
     * Method to get instance of NtcOTPDataModel class
     *
     * @return NtcOTPDataModel object instance
     */
    public static NtcOTPDataModel getInstance() {
        if (ntcLoginWithNumberDataModel == null) {
            ntcLoginWithNumberDataModel = new NtcOTPDataModel();
        }
        return ntcLoginWithNumberDataModel;
    }

    /**
     * Sends the OTP code and phone number to the server
     * for verification
     *
     * @param ntcOTP OTP code and phone number
     * @return live data that receives the verification result
     */
    public LiveData<NtcOTPSuccessResponse> sendNtcPhoneNumberForOTP(NtcOTP ntcOTP) {
        realm = Realm.getDefaultInstance();
        Retrofit adapter = ApiManager.getAdapter();
        // Each call gets its own LiveData, so a caller observes only its own request. The LiveData
        // is returned before the reply arrives, so observers see no value until then.
        MutableLiveData<NtcOTPSuccessResponse> ntcOTPSuccessResponseMutableLiveData = new MutableLiveData<>();
        ntcApiInterface = adapter.create(NtcApiInterface.class);


        // The code and phone are sent as separate arguments. The reply is observed on the main
        // thread because LiveData.setValue must be called there.
        ntcApiInterface.verifyNtcOTP(ntcOTP.getCode(), ntcOTP.getPhone())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<NtcOTPSuccessResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<NtcOTPSuccessResponse>
                                               ntcOTPSuccessResponse) {
                        Gson gson = new Gson();
                        Timber.d("responsebody" + ntcOTPSuccessResponse.body());
                        Timber.e(tag, "onNext: ");
                        // On success the body is published with the HTTP status stored as a string
                        // in its response code.
                        if (ntcOTPSuccessResponse.code() == LinkConfig.CODE_SUCCESS) {
                            NtcOTPSuccessResponse ntcOTPSuccessResponse1 = ntcOTPSuccessResponse.body();
                            ntcOTPSuccessResponse1.setResponseCode(String.valueOf(ntcOTPSuccessResponse.code()));
                            ntcOTPSuccessResponseMutableLiveData.setValue(ntcOTPSuccessResponse1);
                        } else {
                            // Because && binds tighter than ||, this reads as "401 to 404, or
                            // 422". The error body is parsed as the same response type and its
                            // response code is replaced with the real status. For example, a 422
                            // with a JSON body gives the parsed fields plus response code "422".
                            // If parsing fails, an empty response carrying that status and the
                            // generic internal-server error is published instead.
                            if (ntcOTPSuccessResponse.code() >= 401 && ntcOTPSuccessResponse.code() <= 404 ||
                                    ntcOTPSuccessResponse.code() == 422) {
                                NtcOTPSuccessResponse ntcOTPSuccessResponse1;
                                try {
                                    ntcOTPSuccessResponse1 = gson.fromJson(ntcOTPSuccessResponse.errorBody()
                                            .string(), NtcOTPSuccessResponse.class);
                                    ntcOTPSuccessResponse1.setResponseCode(String.valueOf(ntcOTPSuccessResponse.code()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ntcOTPSuccessResponse1 = new NtcOTPSuccessResponse();
                                    ntcOTPSuccessResponse1.setResponseCode(String.valueOf(ntcOTPSuccessResponse.code()));
                                    ntcOTPSuccessResponse1.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);

                                }

                                ntcOTPSuccessResponseMutableLiveData.setValue(ntcOTPSuccessResponse1);

                            } else if (ntcOTPSuccessResponse.code() == 503 || ntcOTPSuccessResponse.code() == 500) {
                                NtcOTPSuccessResponse loginErrorResponse1 = new NtcOTPSuccessResponse();
                                loginErrorResponse1.setResponseCode(String.valueOf(ntcOTPSuccessResponse.code()));
                                loginErrorResponse1.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                                ntcOTPSuccessResponseMutableLiveData.setValue(loginErrorResponse1);
                            } else {

                                // All remaining statuses, for example 400 or 405, get the
                                // data-could-not-be-fetched error along with their status.
                                try {
                                    NtcOTPSuccessResponse loginErrorResponse1 = new NtcOTPSuccessResponse();
                                    loginErrorResponse1.setResponseCode(String.valueOf(ntcOTPSuccessResponse.code()));
                                    loginErrorResponse1.setError(LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);
                                    ntcOTPSuccessResponseMutableLiveData.setValue(loginErrorResponse1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // With no HTTP reply there is no status, so the fixed code "SelfErrorCode"
                        // marks a transport failure. This lets observers separate it from server
                        // replies.
                        NtcOTPSuccessResponse NtcOTPSuccessResponse = new NtcOTPSuccessResponse();
                        NtcOTPSuccessResponse.setResponseCode("SelfErrorCode");
                        e.printStackTrace();
                        // Each known network exception type maps to its own error constant. Any
                        // other throwable gets the internal-server error.
                        if (e instanceof HttpException) {
                            NtcOTPSuccessResponse.setError(LinkConfig.ERROR_HTTP_EXCEPTION);

                        } else if (e instanceof UnknownHostException) {
                            NtcOTPSuccessResponse.setError(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);

                        } else if (e instanceof SocketTimeoutException) {
                            NtcOTPSuccessResponse.setError(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            NtcOTPSuccessResponse.setError(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else {
                            NtcOTPSuccessResponse.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }
                        ntcOTPSuccessResponseMutableLiveData.setValue(NtcOTPSuccessResponse);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        return ntcOTPSuccessResponseMutableLiveData;
    }
}
