/*
 * Declares the Retrofit calls for avatar upload, profile edit and password change, and four nested
 * contracts for the profile screen. The contracts pair up by shape: the presenter's get methods
 * and the interactor's ask methods take the same arguments, while the listener's take methods and
 * the view's set methods carry the same result types, both sides also having onError.
 * ProfileActivity implements the view contract and drives a presenter through getEditProfile and
 * getImageUpload. Each endpoint returns an Observable of a Retrofit Response, so the caller sees
 * the HTTP status as well as the parsed body.
 */
package com.vellania.geet.profile;

import com.vellania.geet.entity.Upload;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.entity.setting.ChangePassword;

import io.reactivex.Observable;

import java.io.File;

import okhttp3.MultipartBody;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ProfileApiInterface {
    interface EditProfilePresenter {
        void getEditProfile(String token, String name, String email, String phone);

        /**
         * The token comes last here, while getEditProfile and getImageUpload take it first.
         */
        void getChangePassword(String old_password, String new_password, String confirm_password, String token);

        void getImageUpload(String auth, File path);
    }

    interface EditProfileView {
        void setEditProfile(UserData saveLogin);

        void setChangePassword(ChangePassword error);

        void setImageUpload(Upload Imageurl);

        void onError(String message);
    }

    /**
     * Callback side of the interactor; each method matches one view method of the same result
     * type.
     */
    interface EditProfileListener {
        void takeEditProfile(UserData saveLogin);

        void takeChangedPassword(ChangePassword error);

        void takeImageUpload(Upload Imageurl);

        void onError(String message);
    }

    interface EditProfileInteractor {
        void askEditProfile(String token, String name, String email, String phone);

        void askChangePassword(String old_password, String new_password, String confirm_password, String token);

        void askImageUpload(String auth, File path);
    }

    /**
     * Multipart POST with a single part; the caller must build the MultipartBody.Part from the
     * image file itself.
     */
    @Multipart
    @POST("user/profile-image-update")
    Observable<Response<Upload>> uploadProfile(@Header("Authorization") String auth,
            @Part MultipartBody.Part path);

    /**
     * Name, email and phone travel as URL query parameters, not in a request body.
     */
    @PUT("user/profile")
    Observable<Response<UserData>> getEditProfile(@Header("Authorization") String loginToken,
            @Query("name") String name, @Query("email") String email, @Query("phone") String phone);

    /**
     * Form-encoded POST with a fixed X-Requested-With header; the new password goes out under the
     * form field name "password", not "new_password".
     */
    @FormUrlEncoded
    @POST("password/change")
    @Headers("X-Requested-With:XMLHttpRequest")
    Observable<Response<ChangePassword>> getChangePassword(@Header("Authorization") String
                                                                   loginToken,
            @Field("old_password") String oldPassword, @Field("password") String newPassword,
            @Field("confirm_password") String confirmPassowrd
    );

}
