/*
 * Declares the Retrofit GET calls used for push redirects; each sends the caller's value as the
 * Authorization header and returns the whole Response so callers can branch on its status code.
 */
package com.vellania.geet.pushnotification;

import com.google.gson.JsonObject;
import com.vellania.geet.audio.entity.Item;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface RedirectApiInterface {

    /**
     * Both path parts come from the caller, e.g. type album and id 7 request album/7 relative to
     * the adapter's base URL.
     */
    @GET("{type}/{id}")
    Observable<Response<JsonObject>> getRedirectContent(@Header("Authorization") String authorization,
                                                            @Path("type") String type,
                                                            @Path("id") int id);

    @GET("audios/track/{id}")
    Observable<Response<Item>> getTrackRedirect(@Header("Authorization") String authorization,
                                                      @Path("id") String id);

}
