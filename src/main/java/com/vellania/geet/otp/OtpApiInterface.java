/*
 * Declares the two form-encoded POST endpoints of the OTP flow, one that submits a phone number
 * and one that checks a code along with the user's names, plus the small interfaces that wire a
 * view, presenter and interactor together. A request goes from view to presenter to interactor,
 * and the result comes back through the listener to the view; in this package the presenter
 * implements that listener.
 */
package com.vellania.geet.otp;

import com.vellania.geet.entity.login.Login;
import com.vellania.geet.entity.register.Register;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OtpApiInterface {

    @FormUrlEncoded
    @POST("user/login-ntnet")
    Observable<Response<Register>> sendPhoneNumber(@Field("phone_number") String phoneNumber);

    @FormUrlEncoded
    @POST("user/validate-otp")
    Observable<Response<Login>> verifyOtp(@Field("phone_number") String phoneNumber,
                                          @Field("otp_number") String otpNumber, @Field("first_name") String firstName, @Field("last_name") String lastName);


    interface SendPhoneNumInteractor {
        void sendNumber(String phoneNumber);
    }

    interface SendPhoneNumListener {
        void onError(String error);

        void response(Register response);
    }

    interface SendPhoneNumView {
        void onError(String error);

        void response(Register response);
    }

    interface SendPhoneNumPresenter {
        void sendNumber(String phoneNumber);
    }

    interface OtpVerifyInteractor {
        void sendNumber(String phoneNumber, String otpNumber, String firstName, String lastName);
    }

    interface OtpVerifyListener {
        void onError(String error);

        void response(Login response);
    }

    interface OtpVerifyView {
        void onError(String error);

        void response(Login response);
    }

    interface OtpVerifyPresenter {
        void sendNumber(String phoneNumber, String otpNumber, String firstName, String lastName);
    }
}
