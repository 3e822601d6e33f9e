/*
 * Sends a password-change request through a Retrofit service built from ApiManager's adapter and
 * hands the outcome back as LiveData. The request runs on the RxJava io scheduler and its result
 * arrives on the Android main thread, where onNext or onError turns it into one
 * NtcPasswordChangeResponse and sets it on the LiveData created for that call. Success, HTTP error
 * statuses and network failures are all folded into the same response type, with responseCode and
 * error telling them apart. The class keeps one lazily created instance reached through
 * getInstance.
 */
package com.vellania.geet.ntcpassword.update;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.entity.ntc.NtcPasswordChangeResponse;
import com.vellania.geet.ntcpassword.NtcPasswordApiInterface;
import com.vellania.geet.utils.LinkConfig;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class MpinUpdateDataModel {

    final String logTag = MpinUpdateDataModel.class.getSimpleName();
    private static MpinUpdateDataModel mpinUpdateDataModel;
    private static int objCount = 0;
    private NtcPasswordApiInterface ntcPasswordApiInterface;


    /**
     * Returns the one shared instance, creating it on the first call; later calls get the same
     * object.
     */
    public static MpinUpdateDataModel getInstance() {

        if (mpinUpdateDataModel == null) {
            mpinUpdateDataModel = new MpinUpdateDataModel();
        }
        return mpinUpdateDataModel;
    }

    /**
     * Returns a new MutableLiveData at once, before the request finishes, so callers must observe
     * it rather than read its value. Each call builds a fresh service from
     * ApiManager.getAdapter(), stores it in ntcPasswordApiInterface and starts its own request, so
     * two calls give two independent LiveData objects.
     */
    public LiveData<NtcPasswordChangeResponse> sendUpdateMpin(String currentPassword, String newPassword, String confirmPassword,String token) {
        Retrofit retrofitAdapter = ApiManager.getAdapter();
        final MutableLiveData<NtcPasswordChangeResponse> userData = new MutableLiveData<>();
        ntcPasswordApiInterface = retrofitAdapter.create(NtcPasswordApiInterface.class);
        ntcPasswordApiInterface
                .getUpdateNtcPassword(currentPassword, newPassword, confirmPassword, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<NtcPasswordChangeResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<NtcPasswordChangeResponse> ntcPasswordResponse) {
                        NtcPasswordChangeResponse data = null;
                        Gson gson = new Gson();
                        Timber.d("responsebody" + ntcPasswordResponse.body());
                        Timber.e(logTag, "onNext: ");
                        // A status equal to LinkConfig.CODE_SUCCESS keeps the parsed body and
                        // stamps it with the numeric status as a decimal string, so the UI can
                        // read the outcome from responseCode alone.
                        if (ntcPasswordResponse.code() == LinkConfig.CODE_SUCCESS) {
                            data = ntcPasswordResponse.body();
                            data.setResponseCode(String.valueOf(ntcPasswordResponse.code()));

                        } else if (ntcPasswordResponse.code() == 500) {
                            data = new NtcPasswordChangeResponse();
                            data.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                            data.setResponseCode(String.valueOf(ntcPasswordResponse.code()));
                        } else {
                            //error code
                            try {
                                // Any other status parses the error body with Gson as the same
                                // response type, keeping the server's own fields. If the body is
                                // absent or not valid JSON, the catch builds a response with the
                                // status code and the could-not-be-fetched text instead, so the
                                // LiveData still gets a value.
                                data = gson.fromJson(ntcPasswordResponse.errorBody().string(), NtcPasswordChangeResponse.class);
                                data.setResponseCode(String.valueOf(ntcPasswordResponse.code()));
                            } catch (Exception e) {
                                e.printStackTrace();
                                data = new NtcPasswordChangeResponse();
                                data.setResponseCode(String.valueOf(ntcPasswordResponse.code()));
                                data.setError(LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);
                            }
                        }
                        // Runs on the main thread because of observeOn, which is what setValue
                        // requires.
                        userData.setValue(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onError covers failures with no HTTP response to inspect, such as
                        // network errors. responseCode is set to the literal "SelfErrorCode"
                        // rather than a number, so callers can tell these apart from server
                        // statuses.
                        NtcPasswordChangeResponse data = new NtcPasswordChangeResponse();
                        data.setResponseCode("SelfErrorCode");
                        e.printStackTrace();
                        // The exception type picks the error text; any type not listed here falls
                        // back to the internal-server error text.
                        if (e instanceof HttpException) {
                            data.setError(LinkConfig.ERROR_HTTP_EXCEPTION);
                        } else if (e instanceof UnknownHostException) {
                            data.setError(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            data.setError(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            data.setError(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else {
                            data.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }
                        userData.setValue(data);
                    }


                    @Override
                    public void onComplete() {

                    }
                });


        return userData;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private MpinUpdateDataModel() {
    }
}
