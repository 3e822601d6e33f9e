/*
 * Declares the Retrofit logout endpoint and the listener, interactor, presenter and view contracts
 * that carry a logout request from a screen to the network and its result back.
 */
package com.vellania.geet.logout;

import com.vellania.geet.entity.login.Logout;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface LogoutApiInterface {
    /**
     * The Authorization value is sent exactly as given; the Response wrapper lets callers read
     * status codes and error bodies instead of receiving an exception.
     */
    @GET("user/logout")
    Observable<Response<Logout>> getLogoutUrl(@Header("Authorization") String authorization);


    interface LogoutListener {
        void onError(String error);

        void takeLogout(Logout logout);
    }

    interface LogoutInteractor {

        void askLogout(String authorization);
    }

    interface LogoutPresenter {
        void getLogout(String authorization);
    }

    interface LogoutView {
        void setLogout(Logout logout);

        void onError(String error);
    }

}
