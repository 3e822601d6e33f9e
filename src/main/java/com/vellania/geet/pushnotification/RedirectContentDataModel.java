/*
 * Sends the generic content request and turns each outcome into a RedirectContent delivered
 * through LiveData: a success body, an HTTP error code or a thrown failure. A single shared
 * instance is created on first use by getInstance. Each sendRedirectContent call starts its own
 * request and returns its own LiveData. RedirectContentViewModel reaches it through getInstance.
 */
package com.vellania.geet.pushnotification;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.entity.pushnotification.RedirectContent;
import com.vellania.geet.utils.LinkConfig;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class RedirectContentDataModel {

    final String logTag = RedirectContentDataModel.class.getSimpleName();

    /**
     * Created on the first getInstance call and reused by every later call while the class stays
     * loaded.
     */
    private static RedirectContentDataModel redirectContentDataModel;
    private RedirectApiInterface redirectApiInterface;

    private static int objCount = 0;
    private Realm realm;

    private RedirectContentDataModel() {

    }

    public static RedirectContentDataModel getInstance() {
        if (redirectContentDataModel == null) {
            redirectContentDataModel = new RedirectContentDataModel();
        }
        return redirectContentDataModel;
    }

    /**
     * Each call returns a new LiveData that receives at most one value. A response whose code
     * differs from LinkConfig.CODE_SUCCESS sets a result that carries the error.
     */
    public LiveData<RedirectContent> sendRedirectContent(String authorizationHeader,
                                                          String type,
                                                          int id) {
        realm = Realm.getDefaultInstance();
        Retrofit retrofit = ApiManager.getAdapter();
        final MutableLiveData<RedirectContent> redirectContentMutableLiveData =
                new MutableLiveData<>();
        redirectApiInterface = retrofit.create(RedirectApiInterface.class);
        // Runs the request on the IO scheduler and delivers results on the main thread, which
        // setValue on the LiveData requires.
        redirectApiInterface.getRedirectContent(authorizationHeader, type, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonObject>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Response<JsonObject> jsonObjectResponse) {
                        Gson gson = new Gson();
                        Timber.d("responsebody" +
                                String.valueOf(jsonObjectResponse.body()));
                        Timber.e(logTag, "onNext: ");
                        RedirectContent redirectContent = null;
                        if (jsonObjectResponse.code() == LinkConfig.CODE_SUCCESS) {
                            // Gson maps the JSON body onto RedirectContent; a null body yields
                            // null, so observers can receive a null value. The response code is
                            // not set on this path.
                            redirectContent = gson.fromJson(jsonObjectResponse.body(), RedirectContent.class);
                        } else if ((jsonObjectResponse.code() >= 401 && jsonObjectResponse.code() <= 404) || jsonObjectResponse.code() == 422) {
                                try {
                                    // A missing body, unparseable JSON or a body Gson turns into
                                    // null all throw before or at setResponseCode. The catch then
                                    // replaces the result with the code plus the fixed
                                    // internal-server message.
                                    String jsonString = jsonObjectResponse.errorBody().string();
                                    redirectContent = gson.fromJson(jsonString, RedirectContent.class);
                                    redirectContent.setResponseCode(String.valueOf(jsonObjectResponse.code()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    redirectContent = new RedirectContent();
                                    redirectContent.setResponseCode(String.valueOf(jsonObjectResponse.code()));
                                    redirectContent.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                                }

                            } else if(jsonObjectResponse.code() == 503 || jsonObjectResponse.code() == 500) {
                                // 500 and 503 ignore the body and always carry the internal-server
                                // message.
                                redirectContent = new RedirectContent();
                                redirectContent.setResponseCode(String.valueOf(jsonObjectResponse.code()));
                                redirectContent.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                            } else {
                                try {
                                    // Every code not matched above, e.g. 405, carries the
                                    // could-not-be-fetched message with the code as a string.
                                    redirectContent = new RedirectContent();
                                    redirectContent.setResponseCode(String.valueOf(jsonObjectResponse.code()));
                                    redirectContent.setError(LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            // Every branch above reaches this line, so each response produces
                            // exactly one value on this LiveData.
                            redirectContentMutableLiveData.setValue(redirectContent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures without a response are also delivered to observers, tagged
                        // SelfErrorCode and given a message chosen by exception type;
                        // NoRouteToHostException shares the connect message.
                        RedirectContent redirectContent = new RedirectContent();
                        redirectContent.setResponseCode("SelfErrorCode");
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            redirectContent.setError(LinkConfig.ERROR_HTTP_EXCEPTION);
                        } else if (e instanceof UnknownHostException) {
                            redirectContent.setError(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            redirectContent.setError(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if(e instanceof ConnectException) {
                            redirectContent.setError(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else if(e instanceof NoRouteToHostException) {
                            redirectContent.setError(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else if (e instanceof JsonSyntaxException) {
                            redirectContent.setError(LinkConfig.ERROR_JSON_MALFORMED_EXCEPTION);
                        } else {
                            redirectContent.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }
                        redirectContentMutableLiveData.setValue(redirectContent);

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Returned before the request finishes; the single value arrives later on the main thread.
        return redirectContentMutableLiveData;
    }

}
