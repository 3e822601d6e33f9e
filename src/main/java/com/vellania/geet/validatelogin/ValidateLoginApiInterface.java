/*
 * Declares the Retrofit calls for login validation, auto-login and default ad units, together with
 * the MVP contracts that carry a login check through the app. A view calls a presenter, the
 * presenter calls an interactor, the interactor runs the Retrofit call, and the outcome comes back
 * through a listener that the presenter implements and forwards to the view. Each flow has two
 * outcomes: a parsed ValidateLogin on success or an error string otherwise.
 */
package com.vellania.geet.validatelogin;

import com.vellania.geet.entity.ads.AdUnits;
import com.vellania.geet.entity.login.ValidateLogin;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface ValidateLoginApiInterface {

    /**
     * Returns the whole Response rather than the bare body, so HTTP error statuses reach the
     * subscriber as a value whose code can be inspected.
     */
    @GET("validate-login")
    Observable<Response<ValidateLogin>> getValidateLoginData(@Header("Authorization") String bearer,
                                                            @Query("platform") String platform,
                                                            @Query("version") String version);

    /**
     * Hits the same validate-login path as above but sends a single param query instead of
     * platform and version.
     */
    @GET("validate-login")
    Observable<Response<ValidateLogin>> getAutoLoginData(@Header("Authorization") String bearer,
                                                         @Query("param") String param);

    @GET("users/admob")
    Observable<Response<AdUnits>> getDefaultAdUnits(@Header("Authorization") String bearer);

    //......................Interactor......................//
    interface ValidateLoginInteractor {
        void getValidateLoginData(String bearer, String platform, String version);
    }

    interface AutoLoginInteractor {
        void getAutoLoginData(String bearer, String param);
    }
    //......................presenter......................//
    interface ValidateLoginPresenter {
        void getValidateLoginData(String bearer, String platform, String version);
    }

    interface AutoLoginPresenter {
        void getAutoLoginData(String bearer, String param);
    }

    //......................interface......................//
    interface ValidateLoginView {
        void onFinishedGettingValidateLoginData(ValidateLogin validateLogin);

        void onErrorGettingValidateLoginData(String errorMsg);
    }

    interface AutoLoginView {
        void onFinishedGettingAutoLoginData(ValidateLogin validateLogin);

        void onErrorGettingAutoLoginData(String errorMsg);
    }

    //......................Model......................//
    interface ValidateLoginListener {
        void onFinishedGettingValidateLoginData(ValidateLogin validateLogin);

        void onErrorGettingValidateLoginData(String errorMsg);
    }

    interface AutoLoginListener {
        void onFinishedGettingAutoLoginData(ValidateLogin validateLogin);

        void onErrorGettingAutoLoginData(String errorMsg);
    }
}
