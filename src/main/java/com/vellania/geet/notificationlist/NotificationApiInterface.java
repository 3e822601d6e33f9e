/*
 * Retrofit endpoints for the notification list: the first page, a later page fetched by its full
 * next page URL through @Url, and a POST that marks notifications seen. Each returns the raw
 * Response so callers can check the status code.
 */
package com.vellania.geet.notificationlist;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

interface NotificationApiInterface {
    @GET("notifications")
    Observable<Response<NotificationData>> getNotificationData(@Header("Authorization") String AUTHORIZATION);

    @GET
    Observable<Response<NotificationData>> getNotificationPaginatedData(@Header("Authorization") String AUTHORIZATION, @Url String url);

    @POST("notifications/mark/seen")
    Observable<Response<ResponseBody>> setNotificationSeen(@Header("Authorization") String authorization);

}
