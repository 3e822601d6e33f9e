/*
 * Retrofit declarations for the audio backend. Every method returns an RxJava Observable of the
 * whole Response. Non-2xx statuses therefore arrive as ordinary emissions whose code and error
 * body the caller inspects, while network failures arrive as errors. Most calls pass an
 * Authorization header and send the app name as the app query parameter.
 */
package com.vellania.geet.audio;

import com.vellania.geet.audio.entity.AudioData;
import com.vellania.geet.audio.entity.AudioMainData;
import com.vellania.geet.audio.entity.albumdata.AlbumDataMain;
import com.vellania.geet.audio.entity.artistdata.ArtistData;
import com.vellania.geet.audio.entity.artistdata.ArtistDataMain;
import com.vellania.geet.audio.entity.playlistdata.PlaylistDataMain;
import com.vellania.geet.audio.entity.searchdata.SearchData;
import com.vellania.geet.audio.entity.singletrack.SingleTrackData;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface AudioApiInterface {

    @GET("audios/home")
    Observable<Response<AudioMainData>> getAudioData(@Header("Authorization") String header, @Query("app") String appName);

    @GET("audios/categories")
    Observable<Response<AudioMainData>> getCategoriesData(@Header("Authorization") String header, @Query("app") String appName);

    @GET("audios/search")
    Observable<Response<List<SearchData>>> getSearchData(@Header("Authorization") String header, @Query("search") String searchData, @Query("app") String app);

    /**
     * The type is fixed in the path and Retrofit appends the rest, e.g.
     * audios/details?type=track&slug=abc&app=name.
     */
    @GET("audios/details?type=track")
    Observable<Response<SingleTrackData>> getTrackData(@Header("Authorization") String header, @Query("slug") String slug, @Query("app") String appName);

    @GET("audios/details?type=artist")
    Observable<Response<ArtistDataMain>> getArtistData(@Header("Authorization") String header, @Query("slug") String slug, @Query("app") String appName);

    /**
     * Unlike the other detail calls, this one sends no Authorization header.
     */
    @GET("audios/details?type=album")
    Observable<Response<AlbumDataMain>> getAlbumData(@Query("slug") String slug, @Query("app") String appName);

    /**
     * The caller supplies type, so this one endpoint can serve any detail kind.
     */
    @GET("audios/details")
    Observable<Response<PlaylistDataMain>> getPlaylistData(@Header("Authorization") String header, @Query("type") String type, @Query("slug") String slug, @Query("app") String appName);

    @GET
    Observable<Response<AudioData>> getAudioPagination(@Url String link, @Query("app") String appName);

    @GET
    Observable<Response<SearchData>> getAudioSearchPagination(@Url String link, @Query("app") String appName);

    /**
     * id is sent as an integer query parameter, and no app name is sent.
     */
    @GET("audios/tracks")
    Observable<Response<ArtistData>> getTrackListData(@Header("Authorization") String header, @Query("type") String contentType, @Query("id") int id);
}
