/*
 * Declares the Retrofit endpoints for NTC phone-number OTP requests, OTP verification and the
 * network login check, plus nested callback and contract interfaces for the NTC data flow. Each
 * endpoint wraps its payload in a Retrofit Response inside an RxJava Observable, so callers read
 * the HTTP status and error body themselves instead of receiving an exception for an error status.
 */
package com.vellania.geet.ntc;

import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.entity.ntc.NtcOTPSuccessResponse;
import com.vellania.geet.entity.ntc.NtcPhoneNumberResponse;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface NtcApiInterface {

    @FormUrlEncoded
    @POST("otp/ntc")
    io.reactivex.Observable<Response<NtcPhoneNumberResponse>> sendNtcPhoneNumberForOTP(@Field(value = "phone") String phone);

    @FormUrlEncoded
    @POST("password/forget/ntc")
    io.reactivex.Observable<Response<NtcPhoneNumberResponse>> sendNtcPhoneNumberForOTPToForgotPassword(@Field(value = "phone") String phone);

    /**
     * Both the entered code and the phone it was sent to go in one form-encoded body.
     */
    @FormUrlEncoded
    @POST("otp/verify/ntc")
    io.reactivex.Observable<Response<NtcOTPSuccessResponse>> verifyNtcOTP(@Field(value = "code") String verificationCode,
                            @Field(value = "phone") String phone);


    @GET("login/network/check")
    io.reactivex.Observable<Response<UserData>> getNTCData();


    //NTC Data Listener
    interface NTCDataListener {

        /**
         * The listener pair reports either the fetched UserData or a plain error message string.
         */
        void onFinishedGettingNTCUpdateData(UserData updateUserData);

        void onErrorGettingNTCUpdateData(String errorMsg);
    }

    //NTC Data Interactor
    interface NTCDataInteractor {

        void getNTCData();
    }

    // NTC view and presenter
    interface NTCView {
        void onFinishedGettingNTCData(UserData userData);

        void onErrorGettingNTCData(String errorMsg);

    }

    interface NTCPresenter{


        void getNTCUpdateData();
    }


}
