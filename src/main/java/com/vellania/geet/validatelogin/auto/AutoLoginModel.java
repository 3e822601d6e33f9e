/*
 * Performs the auto-login request against the validate-login endpoint and reduces its outcome to a
 * listener callback: the parsed ValidateLogin on the success code, or an error string chosen from
 * the HTTP status or the thrown exception. The network call runs on an IO thread and results are
 * delivered on the Android main thread, so the listener, the presenter, can update the UI
 * directly. Only the listener given to the package-private constructor receives results.
 */
package com.vellania.geet.validatelogin.auto;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.entity.ErrorMessageResponse;
import com.vellania.geet.entity.login.ValidateLogin;
import com.vellania.geet.utils.LinkConfig;
import com.vellania.geet.validatelogin.ValidateLoginApiInterface;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;
import retrofit2.Response;

public class AutoLoginModel implements ValidateLoginApiInterface.AutoLoginInteractor {

    private final String TAG = AutoLoginModel.class.getSimpleName();
    private ValidateLoginApiInterface.AutoLoginListener validateLoginListener;

    /**
     * Package-private, so it is built from within this package; AutoLoginPresImpl passes itself
     * here.
     */
    AutoLoginModel(ValidateLoginApiInterface.AutoLoginListener validateLoginListener) {
        this.validateLoginListener = validateLoginListener;
    }

    @Override
    public void getAutoLoginData(String authorization,String param) {
        // A new service proxy is created from the shared adapter on each call; subscribeOn puts
        // the request on an IO thread and observeOn moves the callbacks to the main thread.
        ApiManager.getAdapter()
                .create(ValidateLoginApiInterface.class).getAutoLoginData(authorization,param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<ValidateLogin>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Reached for transport failures, since HTTP statuses arrive in onNext;
                        // each known exception type maps to its own LinkConfig message and
                        // anything else falls back to the internal-server message.
                        if (e instanceof HttpException) {
                            validateLoginListener.onErrorGettingAutoLoginData(LinkConfig.ERROR_HTTP_EXCEPTION);
                        } else if (e instanceof UnknownHostException) {
                            validateLoginListener.onErrorGettingAutoLoginData(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            validateLoginListener.onErrorGettingAutoLoginData(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            validateLoginListener.onErrorGettingAutoLoginData(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else {
                            validateLoginListener.onErrorGettingAutoLoginData(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }
                    }

                    @Override
                    public void onNext(Response<ValidateLogin> validateLoginResponseResponse) {
                        Gson gson = new Gson();
                        // The status decides the branch: the success code hands over the body, 403
                        // or 422 goes to the parsed error message, 500 or 503 to the
                        // internal-server message, and anything else, such as 405 or 502, to the
                        // could-not-be-fetched message.
                        if (validateLoginResponseResponse.code() == LinkConfig.CODE_SUCCESS) {
                            validateLoginListener.onFinishedGettingAutoLoginData(validateLoginResponseResponse.body());
                        } else if (validateLoginResponseResponse.code() >= 401 && validateLoginResponseResponse.code() <= 404 || validateLoginResponseResponse.code() == 422) {
                            try {
                                // Any failure while reading or parsing the error body, including a
                                // missing body or malformed JSON, is caught below and reported as
                                // the internal-server message.
                                ErrorMessageResponse errorMessageResponse = gson.fromJson(validateLoginResponseResponse.errorBody().string(), ErrorMessageResponse.class);
                                validateLoginListener.onErrorGettingAutoLoginData(errorMessageResponse.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                                validateLoginListener.onErrorGettingAutoLoginData(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                            }
                        } else if (validateLoginResponseResponse.code() == 503 || validateLoginResponseResponse.code() == 500) {
                            validateLoginListener.onErrorGettingAutoLoginData(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        } else {
                            validateLoginListener.onErrorGettingAutoLoginData(LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
