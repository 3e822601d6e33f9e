/*
 * Declares the profile-update endpoint and the view, presenter, listener and interactor contracts
 * that carry one update from the form to the server and back. The view calls the presenter, the
 * presenter calls the interactor, and the interactor reports to the listener, which the presenter
 * also implements.
 */
package com.vellania.geet.profile.update;

import com.vellania.geet.entity.login.Login;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface UpdateProfileApiInterface {

    /**
     * Form-encoded POST relative to the adapter's base URL; wrapping the result in Response keeps
     * non-success statuses as values instead of errors.
     */
    @FormUrlEncoded
    @POST("user/profile-update")
    Observable<Response<Login>> getNewUpdateProfile(
            @Header("Authorization") String bearerToken,
            @Field("id") int userId,
            @Field("first_name") String firstName,
            @Field("last_name") String lastName,
            @Field("address") String address);

    interface UpdateProfileView{
        void onError(String message);
        void setUpdateProfile(Login login);
    }

    interface UpdateProfilePresenter{
        void getUpdateProfile(String bearerToken, int userId, String firstName, String lastName, String address);
    }

    interface UpdateProfileListener{
        void onError(String message);
        void takeUpdateProfile(Login login);
    }

    interface UpdateProfileInteractor{
        void askUpdateProfile(String bearerToken, int userId, String firstName, String lastName, String address);
    }

}
